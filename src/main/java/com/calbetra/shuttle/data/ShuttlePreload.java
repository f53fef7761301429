package com.calbetra.shuttle.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.shuttle.data.presenter.VidDataImpl;
import com.calbetra.shuttle.data.presenter.VidPresenter;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.proxy.MediaPreloadProxy;

import org.json.JSONObject;

/**
 * Starts the player's preloads ahead of a screen: the play data of the program a URI or a history
 * entry opens (the "his" preload), a play request's UPS data, and the detail screen's video.
 */
public class ShuttlePreload {

    private static final String TAG = "ShuttlePreload";
    private static final String KEY_PRELOAD_ENABLE = "shuttle_preload_enable";

    private static ShuttlePreload sInstance;

    private VidPresenter mVidPresenter;

    public static synchronized ShuttlePreload getInstance() {
        if (sInstance == null) {
            sInstance = new ShuttlePreload();
        }
        return sInstance;
    }

    private static boolean isEnabled() {
        return "true".equalsIgnoreCase(ShuttleUtils.getProperties(KEY_PRELOAD_ENABLE, "true"));
    }

    /**
     * Preloads the UPS data of the program that the request's "uri" opens: its video is the
     * request's "defaultVideoId", else the uri's, else the one last played in the history, from
     * the position it was left at.
     */
    public void startPreloadHis(Context context, String source, JSONObject request, String requestString) {
        if (!isEnabled() || request == null || MediaPreloadProxy.getInstance() == null) {
            return;
        }
        Uri uri = Uri.parse(request.optString("uri"));
        String programId = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        String vid = request.optString("defaultVideoId");
        if (TextUtils.isEmpty(vid) && uri.isHierarchical()) {
            vid = uri.getQueryParameter("video_id");
            if (TextUtils.isEmpty(vid)) {
                vid = uri.getQueryParameter("defaultVideoId");
            }
        }
        int position = 0;
        Program history = TextUtils.isEmpty(programId) ? null : HistoryCacheDataManager.getInstance().getHisCacheProgram(programId);
        if (history != null && (TextUtils.isEmpty(vid) || vid.equals(history.lastFileId))) {
            vid = history.lastFileId;
            position = history.lastplayPosition;
        }
        Log.i(TAG, "startPreloadHis source=" + source + " program=" + programId + " vid=" + vid);
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.putString("program_id", programId);
        playbackInfo.putString("filed_id", vid);
        playbackInfo.putInt("position", position);
        playbackInfo.putInt("definition", ShuttleInfo.getInstance().getDefinition());
        String language = ShuttleInfo.getInstance().getEnvLanguage();
        playbackInfo.putString("language", TextUtils.isEmpty(language) ? "default" : language);
        MediaPreloadProxy.getInstance().preloadUps(playbackInfo, false, null);
    }

    /** Preloads the UPS data of a play request. */
    public void startPreloadHis(Context context, PlaybackInfo playbackInfo) {
        if (!isEnabled() || playbackInfo == null || MediaPreloadProxy.getInstance() == null) {
            return;
        }
        MediaPreloadProxy.getInstance().preloadUps(playbackInfo, false, null);
    }

    /** The detail screen's program: its video is preloaded when it is to be played. */
    public void setPreloadPlayInfo(String showId, String videoId, ProgramRBO program, boolean needPlay) {
        if (!needPlay || program == null || !isEnabled()) {
            return;
        }
        if (mVidPresenter == null) {
            mVidPresenter = new VidDataImpl(com.yunos.tv.config.BusinessConfig.getAppContext());
        }
        mVidPresenter.preloadVideoData(program, TextUtils.isEmpty(videoId) ? showId : videoId, false);
    }
}
