package com.calbetra.shuttle.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.shuttle.data.presenter.VidDataImpl;
import com.calbetra.shuttle.data.presenter.VidPresenter;
import com.yunos.tv.entity.ProgramRBO;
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
     * Preloads the program that the request opens (its "uri" and the default vid): the request
     * goes to the player's preloader under the source name.
     */
    public void startPreloadHis(Context context, String source, JSONObject request, String userIp) {
        if (!isEnabled() || request == null || MediaPreloadProxy.getInstance() == null) {
            return;
        }
        Log.i(TAG, "startPreloadHis source=" + source);
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        java.util.Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, request.optString(key));
        }
        MediaPreloadProxy.getInstance().preload(context, source, request.optString("defaultVideoId"), userIp,
                ShuttleInfo.getInstance().getDefinition(), params);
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
