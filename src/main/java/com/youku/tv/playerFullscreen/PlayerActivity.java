/*
 * Runs full-screen playback for several kinds of content, chosen from the launch intent. onCreate
 * reads the first path segment of the intent's data URI, or, when there is no URI, a serialized
 * program list in the extras. From that it fills the fields for one play type and builds one video
 * manager: PlayerVideoManager for live, playback and small videos, FullscreenVideoManager for a
 * direct URL, or YingshiVideoManager for a program list. Lifecycle callbacks, the screen-saver
 * receiver, the network listener and key dispatch then pause, resume, retry or release that
 * manager. A handler-driven idle timer shows a prompt after long inactivity. Every path that
 * cannot play goes through onIdle, which stops the manager and finishes the screen.
 */
package com.youku.tv.playerFullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.c_2;
import com.ut.mini.e;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.tracker.ExitTracker;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.entity.RecommendVideoInfo;
import com.youku.tv.detail.manager.PlayerVideoManager;
import com.youku.tv.detail.menu.MenuFocusType;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.playerFullscreen.danmaku.DanmakuController;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.MTopPlayerTrackInfo;
import com.yunos.tv.entity.PlaybackInfo;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.WatchBuyManager;
import com.yunos.tv.playvideo.projection.ProjectionManager;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/*
 * 全屏播放Activity
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Program picked by program_id in the zixun branch of startByVideoType. finish() returns its
     * lastplayFileName as the result, and notifyPlayerStatus sends it with each broadcast.
     */
    public ProgramRBO currentProgram = null;
    /**
     * Built either from the zixun program_list JSON in the URI or from the program_list extra when
     * the intent has no URI; each Program is converted with ProgramRBO.toProgramRBO.
     */
    private ArrayList<ProgramRBO> programList = null;
    /**
     * Parsed from the URI for the live and playback paths; a null result ends the screen before
     * any manager is built.
     */
    private PlaybackInfo playbackInfo = null;
    /**
     * Direct stream address for the uri path. It comes from the videoUrl extra first and falls
     * back to the URL-decoded videoUrl query parameter. When non-empty it is also reported as
     * play_url in tracking events.
     */
    private String playUrl = null;
    private String videoName = null;
    private String fromSource = null;
    /**
     * Read from the URI for small videos and read again in reInitProjection. resumePlay applies it
     * once, together with fileId, and then clears it so later resumes do not reapply it.
     */
    private String checkSum = null;
    /**
     * Defaults to -1 when the startPosition extra is absent; createLoadingBar passes it on as
     * PlayConfig.playIndex.
     */
    private int startPosition = 0;
    /**
     * Set to 2 when the video_type extra is exactly "2", in which case the live room and track are
     * also read. Any other value, including a missing one, gives 3.
     */
    private int videoTypeCode = 3;
    /**
     * Holds the reason for the most recent early exit; it is only logged.
     */
    private String errorMessage = null;
    private String programId = null;
    /**
     * Single small-video id from the fileId query parameter. When set it becomes the only initial
     * list entry and is also passed to the recommendation lookup and reported as video_id.
     */
    private String fileId = null;

    protected String showId;
    protected String videoId;

    /**
     * First entry of videoList, chosen in playVideoList; its fileId must be non-empty or the
     * screen exits.
     */
    public RecommendVideoInfo currentVideoInfo = null;
    /**
     * Small-video playlist, filled from fileId or fileId_list in onCreate and then extended by
     * loadRecommendVideos when a showId is present.
     */
    private ArrayList<RecommendVideoInfo> videoList = null;

    /**
     * 播放类型
     */
    VideoPlayType videoPlayType = VideoPlayType.none;
    /**
     * From the isBackYingHome query flag. When true, onBackPressed sends exit tracking and does
     * not call onActivityBackPressed on the manager.
     */
    private boolean backYingHome = false;
    /**
     * Either this id or the next one makes handleMessage exit through onIdle.
     */
    private int msgExitPlayer = 10002;
    private int msgExitPlayerAlt = 10003;
    /**
     * Created only in createLoadingBar, so only the uri path has a menu; togglePlayerMenuDialog
     * does nothing while this is null.
     */
    private PlayerMenuDialog playerMenuDialog = null;

    /**
     * 5 × 60 × 60 × 1000 = 18,000,000 ms. This is how long after the last key press or resume the
     * message that shows the long-time prompt is delivered.
     */
    final long idleTimeout = 5 * 60 * 60 * 1000; // 5小时

    /**
     * Cleared and set to null in onDestroy, which cancels a pending idle prompt and any delayed
     * status broadcast; resetIdleTimeout checks for null for that reason.
     */
    protected UiHandler handler = new UiHandler(this);

    /**
     * Null until one of the play paths builds a concrete manager. Every lifecycle method checks
     * for null, because the early-exit paths call onIdle before any manager exists.
     */
    protected VideoManager videoManager;

    /**
     * Looked up from the layout by whichever method builds the manager; dispatchKeyEvent sends
     * small-video keys to it first.
     */
    TVBoxVideoView videoView;

    /**
     * Set by onBackPressed through markMKeyPressed. The following onPause then stops playback
     * fully instead of only pausing, and clears the flag.
     */
    private boolean pressedMKey = false;

    /**
     * 1 for the "video" path and 7 for the "youku" path; playVideoList passes it to setVideoFrom.
     */
    private int smallVideoType = 0;
    // 是否播放小视频
    private boolean isSmallVideo = false;
    // 小视频 showId
    private String smallShowId = "";
    /**
     * From the isPlayExit query flag. When true, the completion listener in playVideoList exits on
     * completion whatever the play type.
     */
    private boolean isPlayExit = false;
    /**
     * First URI path segment, sent as "path" by trackEnterPage; it stays null when the intent
     * carries no URI.
     */
    private String prePath;

    /**
     * This field and the ones below it come from the uri-path extras and are copied unchanged into
     * the PlayConfig in createLoadingBar.
     */
    private String drmType;
    private String projSeq;
    private String projMode;
    private String projOs;
    private String liveRoom;
    private String liveTrack;
    private String copyrightKey;
    /**
     * From the openDanmaku extra; passed to setDanmakuEnabled on the direct-URL manager.
     */
    private boolean openDanmaku; // 打开弹幕

    /**
     * Set only when the play4K value is exactly "1"; applyQualityFlags then calls
     * setDefaultPlay4K.
     */
    public boolean isPlay4K = false;
    /**
     * Set only when hideQuality is exactly "1"; applyQualityFlags copies it into hideHuazhiList.
     */
    public boolean isHideQuality = false;

    /**
     * Receives onResume, onPause and onDestroy forwarding only when non-null.
     */
    protected DanmakuController lifecycleHelper;

    /**
     * 覆写trackMap的方法
     */
    @Override
    public Map getTrackMap() {

        // Tracking map requests are answered with the TBS parameters, which this class takes
        // unchanged from the superclass.
        return getTbsParams();
    }

    @Override
    public void handleMessage(Message msg) {
        // 258 is the idle message scheduled by onResume and resetIdleTimeout. It opens the
        // long-time prompt rather than exiting.
        if (msg.what == 258) { // 长时间无操作
            showLongtimeTipDialog();
        } else if (msg.what == msgExitPlayer || msg.what == msgExitPlayerAlt) {
            onIdle();
        }

    }

    /**
     * Looked up in createLoadingBar for the direct-URL path.
     */
    ViewGroup danmakuHolder;

    /**
     * Called when a screen saver or daydream starts. Playback the user already paused is left
     * alone. Otherwise the manager pauses and marks the pause as screen-lock caused, so
     * playScreenOff can tell it apart from a user pause.
     */
    private void playScreenOn() {
        if (videoManager != null) {
            Logger2.debug("PlayerActivity", "playScreenOn mYingshiVideoManager.isVideoViewPause() =" + videoManager.isVideoPaused());
            // 如果当前已经暂停，不再处理
            if (!videoManager.isVideoPaused()) {
                videoManager.screenLockPause();
                videoManager.setScreenLockPause(true);
            }
        }
    }

    /**
     * Resumes only a pause that playScreenOn caused, then clears the mark, so a video the user
     * paused stays paused after the screen saver ends.
     */
    private void playScreenOff() {
        if (videoManager != null) {
            Logger2.debug("PlayerActivity", "playScreenOff mYingshiVideoManager.isScreenLockPause() =" + videoManager.isScreenLockPause());
            // 当前屏保已经暂停，不再处理
            if (videoManager.isScreenLockPause()) {
                videoManager.screenLockResume();
                videoManager.setScreenLockPause(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The empty preInit hook runs before super.onCreate, so it sees no content view or
        // superclass setup.
        preInit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_fullscreen);
        Logger2.info("PlayerActivity", "onCreate");
        // The activity's handler is given to the UI delegate as well.
        if (uiDelegate != null) {
            uiDelegate.setHandler(handler);
        }

        Intent intent = getIntent();
        // With a URI, the first path segment selects the play type. Without one, the else branch
        // at the end reads extras.
        Uri uri = intent.getData();
        if (uri != null) {
            Logger2.debug("PlayerActivity", "onCreate uri:" + uri.toString());
            List<String> pathIds = uri.getPathSegments();
            // A URI with no path segments cannot select a type, so the screen exits at once.
            if (pathIds == null || pathIds.size() == 0) {
                errorMessage = "uri error: path is null";
                Logger2.error("PlayerActivity", errorMessage);
                onIdle();
                return;
            }
            // Both flags default to false when the query parameter is absent.
            backYingHome = uri.getBooleanQueryParameter("isBackYingHome", false);
            isPlayExit = uri.getBooleanQueryParameter("isPlayExit", false);

            // For a URI whose path is /live/…, this segment is "live" and the playback branch
            // below handles it; an unknown segment reaches the final else and exits.
            String curPath = pathIds.get(0);
            Logger2.debug("PlayerActivity", "prePath : " + curPath);
            prePath = curPath;
            if ("zixun".equals(curPath)) {
                videoPlayType = VideoPlayType.zixun;
                String jsonAllData = uri.getQueryParameter("program_list");
                programId = uri.getQueryParameter("program_id");

                // The zixun path needs both the JSON list and the id of the program to start on;
                // either one missing ends the screen.
                if (TextUtils.isEmpty(jsonAllData) || TextUtils.isEmpty(programId)) {
                    errorMessage = "uri error! zixun param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    return;
                }
                try {
                    // Each array element is parsed to a Program and converted. One malformed
                    // element raises JSONException and abandons the whole list.
                    JSONArray jsonArray = new JSONArray(jsonAllData);
                    programList = new ArrayList<ProgramRBO>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Program program = Program.parseFromJson(jsonObj);
                        programList.add(ProgramRBO.toProgramRBO(program));
                    }
                } catch (JSONException e) {
                    errorMessage = "uri error! zixun json invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    e.printStackTrace();
                    onIdle();
                    return;
                }
            } else if ("live".equals(curPath)) {
                videoPlayType = VideoPlayType.live;
                // The live and playback branches differ only in the type passed to the parser; a
                // null parse result means required parameters were missing.
                playbackInfo = PlaybackInfo.parseFromUri(uri, VideoPlayType.live);
                if (playbackInfo == null) {
                    errorMessage = "uri error! live param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    return;
                }
            } else if ("playback".equals(curPath)) {
                videoPlayType = VideoPlayType.playback;
                playbackInfo = PlaybackInfo.parseFromUri(uri, VideoPlayType.playback);
                if (playbackInfo == null) {
                    errorMessage = "uri error! playback param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    return;
                }
            } else if ("uri".equals(curPath)) {// 直接播放Url
                if (intent == null) {
                    errorMessage = "uri error! mPlayUrl param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    trackPlayFinish(PlayerActivityErr.URI_NULL_INTENT);
                    return;
                }
                videoPlayType = VideoPlayType.uri;
                playUrl = intent.getStringExtra("videoUrl");
                videoName = intent.getStringExtra("name");
                fromSource = intent.getStringExtra("from");

                showId = intent.getStringExtra("showId");
                videoId = intent.getStringExtra("vid");

                // -1 marks "no position given", as opposed to 0.
                startPosition = intent.getIntExtra("startPosition", -1);
                openDanmaku = intent.getBooleanExtra("openDanmaku", false);

                this.copyrightKey = intent.getStringExtra("copyright_key");
                this.drmType = intent.getStringExtra("drm_type");
                String videoType = intent.getStringExtra("video_type");
                // Only the exact string "2" counts as live. For example, "3" or null gives code 3
                // and leaves liveRoom and liveTrack null.
                if ("2".equals(videoType)) {
                    videoTypeCode = 2;
                    liveRoom = intent.getStringExtra("live_room");
                    liveTrack = intent.getStringExtra("live_track");
                } else {
                    videoTypeCode = 3; // 非直播
                }
                projSeq = intent.getStringExtra("proj_seq");
                projMode = intent.getStringExtra("proj_mode");
                projOs = intent.getStringExtra("proj_os");

                isPlay4K = "1".equals(intent.getStringExtra("play4K")) ? true : false;
                isHideQuality = "1".equals(intent.getStringExtra("hideQuality")) ? true : false;
                Logger2.info("PlayerActivity", "PlayUrl=" + playUrl + ",StartPosition=" + startPosition + ",Name="
                        + videoName + ",From=" + fromSource + " mCopyrightKey:"
                        + (TextUtils.isEmpty(copyrightKey) ? copyrightKey : "***") + " mDrmType:"
                        + drmType + " videoType:" + videoType + " mLiveRoom:" + liveRoom + " liveTrack:" + liveTrack
                        + " mProjSeq:" + projSeq + " mProjMode:" + projMode + " mProjOS:" + projOs);

                // When the videoUrl extra is missing, the query parameter is used and URL-decoded.
                // If that parameter is also missing, decoding null throws, the empty catch leaves
                // playUrl null, and the next check exits.
                if (TextUtils.isEmpty(playUrl)) {
                    try {
                        playUrl = uri.getQueryParameter("videoUrl");
                        playUrl = URLDecoder.decode(playUrl, "UTF-8");
                    } catch (Exception e) {
                    }
                }

                if (TextUtils.isEmpty(playUrl)) {// 如果PlayUrl为空 直接finish
                    errorMessage = "uri error! mPlayUrl param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    trackPlayFinish(PlayerActivityErr.EMPTY_URL);
                    return;
                }
                // 投屏 跳转直播间
                String live_projection_jump_to_room = ConfigManager.getInstance().getValue("live_projection_jump_to_room", "");
                // A live cast that carries a room id, with the live_projection_jump_to_room config
                // set, opens the live room instead of playing the stream here. This screen then
                // closes.
                if (videoTypeCode == 2 && !TextUtils.isEmpty(liveRoom) && !TextUtils.isEmpty(live_projection_jump_to_room)) {
                    String live_projection_jump_to_room_tabId = ConfigManager.getInstance().getValue("live_projection_jump_to_room_tabId", "");
                    String live_projection_jump_to_room_backHome = ConfigManager.getInstance().getValue("live_projection_jump_to_room_backHome", "");
                    String live_projection_jump_to_room_fullBack = ConfigManager.getInstance().getValue("live_projection_jump_to_room_fullBack", "");
                    String live_projection_jump_to_room_deeplink_log = "live_projection_jump_to_room:" + live_projection_jump_to_room
                            + " tabId:" + live_projection_jump_to_room_tabId
                            + " backHome:" + live_projection_jump_to_room_backHome
                            + " fullBack:" + live_projection_jump_to_room_fullBack;
                    errorMessage = live_projection_jump_to_room_deeplink_log;
                    Logger2.error("PlayerActivity", live_projection_jump_to_room_deeplink_log);
                    // Only a config value equal to "fullScreen", ignoring case, requests full
                    // screen. For example, "FULLSCREEN" gives true and "room" gives false.
                    boolean fullScreen = "fullScreen".equalsIgnoreCase(live_projection_jump_to_room);
                    // The deep link uses the app key as scheme and "live_room" as authority, and
                    // carries the room, tab, full-screen choice, source tag and live track.
                    Uri.Builder uriBuilder = new Uri.Builder()
                            .scheme(MiscUtils.getAppKey())
                            .authority("live_room")
                            .appendQueryParameter("roomId", liveRoom)
                            .appendQueryParameter("tabId", live_projection_jump_to_room_tabId)
                            .appendQueryParameter("fullScreen", String.valueOf(fullScreen))
                            .appendQueryParameter("from", "live_projection_jump")
                            .appendQueryParameter("liveTrack", liveTrack);
                    // The backHome and fullBack parameters are added only when their config values
                    // are non-empty.
                    if (!TextUtils.isEmpty(live_projection_jump_to_room_backHome)) {
                        uriBuilder.appendQueryParameter("backHome", live_projection_jump_to_room_backHome);
                    }
                    if (!TextUtils.isEmpty(live_projection_jump_to_room_fullBack)) {
                        uriBuilder.appendQueryParameter("fullBack", live_projection_jump_to_room_fullBack);
                    }
                    try {
                        // The activity is started from the application context, so
                        // FLAG_ACTIVITY_NEW_TASK is required; MULTIPLE_TASK is added alongside it.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        BusinessConfig.getAppContext().startActivity(mIntent);
                    } catch (Exception e) {
                        Logger2.error("PlayerActivity", "live_projection_jump_to_room error:" + e.toString());
                        e.printStackTrace();
                    }
                    // The screen exits whether or not the live-room activity started; a start
                    // failure is only logged.
                    onIdle();
                    trackPlayFinish(PlayerActivityErr.LIVE_PROJECTION_JUMP);
                    return;
                }
            } else if ("yingshi".equals(curPath)) {
                Logger2.debug("PlayerActivity", "uri start yingshi.");
                programId = uri.getQueryParameter("program_id");
                String mmsrc = uri.getQueryParameter("subItem");
                // Only a missing program_id is rejected; an empty value is passed on.
                if (programId == null) {
                    errorMessage = "uri error! yingshi param invalid!";
                    Logger2.error("PlayerActivity", errorMessage);
                    onIdle();
                    return;
                }
                Logger2.debug("PlayerActivity", "/play/yingshi/ uri. mprogramid=" + programId);
                try {
                    // A copy of the current TBS info is made so that changing tbsFrom does not
                    // alter this activity's own instance.
                    TBSInfo tbsInfo = new TBSInfo(getTBSInfo());
                    tbsInfo.tbsFrom = "PlayerActivity";
                    ExitTracker.with(this).setProgramId(programId).setSubItem(mmsrc).setAutoPlay(true)
                            .setTbsInfo(tbsInfo).start();
                    Logger2.debug("PlayerActivity", "onCreate: DetailStarter start Activity success.");
                } catch (Exception e) {
                    Logger2.debugException("PlayerActivity", "onCreate: DetailStarter start Activity error", e);
                    onIdle();
                    return;
                }
            } else if ("video".equals(curPath) || "youku".equals(curPath)) {
                Logger2.debug("PlayerActivity", "uri start video.");
                // Both video and youku paths are small videos and differ only in smallVideoType.
                videoPlayType = VideoPlayType.small_video;
                isSmallVideo = true;
                if ("video".equals(curPath)) {
                    smallVideoType = 1;
                } else if ("youku".equals(curPath)) {
                    smallVideoType = 7;
                }
                smallShowId = uri.getQueryParameter("showId");
                fileId = uri.getQueryParameter("fileId");
                checkSum = uri.getQueryParameter("checkSum");
                String name = uri.getQueryParameter("name");

                videoList = new ArrayList<>();
                isPlay4K = "1".equals(uri.getQueryParameter("play4K")) ? true : false;
                isHideQuality = "1".equals(uri.getQueryParameter("hideQuality")) ? true : false;
                // A single fileId gives a one-entry list and takes priority over fileId_list. With
                // no name parameter, the default resource name is used.
                if (fileId != null) {
                    RecommendVideoInfo vInfo = new RecommendVideoInfo();
                    vInfo.fileId = fileId;
                    if (name != null) {
                        vInfo.name = name;
                    } else {
                        vInfo.name = ResUtil.getString(R.string.catelog_name_zixun);
                    }

                    videoList.add(vInfo);
                } else {
                    // Without fileId the list must come from fileId_list JSON. An empty value
                    // exits, and so does a parse error.
                    String data = uri.getQueryParameter("fileId_list");
                    if (TextUtils.isEmpty(data)) {
                        errorMessage = "uri error! video param invalid!";
                        Logger2.error("PlayerActivity", errorMessage);
                        onIdle();
                        return;
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            RecommendVideoInfo vInfo = new RecommendVideoInfo();
                            vInfo.praseJson(jsonObj);
                            // Unnamed entries get the default name plus their 1-based position;
                            // for example, the third unnamed entry gets the default name followed
                            // by "3".
                            if (TextUtils.isEmpty(vInfo.name)) {
                                vInfo.name = ResUtil.getString(R.string.catelog_name_zixun) + (i + 1);
                            }
                            videoList.add(vInfo);
                        }
                    } catch (JSONException e) {
                        errorMessage = "uri error! zixun json invalid!";
                        Logger2.error("PlayerActivity", errorMessage);
                        e.printStackTrace();
                        onIdle();
                        return;
                    }
                }
            } else {
                errorMessage = "uri error! playback param invalid!";
                Logger2.error("PlayerActivity", errorMessage);
                onIdle();
                return;
            }
        } else {
            // Without a URI, the caller must pass a non-empty serialized Program list and a
            // program id; the screen then plays it as zixun.
            ArrayList<Program> plist = (ArrayList<Program>) intent.getSerializableExtra("program_list");
            programId = intent.getStringExtra("program_id");
            // Any one of a null list, a null id or an empty list ends the screen.
            if (plist == null || programId == null || plist.size() <= 0) {
                Logger2.warn("PlayerActivity", "error param, mProgramId=" + programId + ", plist=" + programList);
                onIdle();
                return;
            }
            programList = new ArrayList<ProgramRBO>();
            for (int i = 0; i < plist.size(); i++) {
                programList.add(ProgramRBO.toProgramRBO(plist.get(i)));
            }
            videoPlayType = VideoPlayType.zixun;
        }
        // A small video with a showId first fetches recommendations in the background and builds
        // its manager afterwards. Without a showId, the manager is built at once from the list
        // already parsed.
        if (isSmallVideo) {
            if (!TextUtils.isEmpty(smallShowId)) {
                loadRecommendVideos();
            } else {
                playVideoList(smallVideoType);
            }
        } else {
            startByVideoType();
        }
        Logger2.debug("PlayerActivity", " isPlay4K : " + isPlay4K);
        Logger2.debug("PlayerActivity", " isHideHuazhiListView : " + isHideQuality);
        // These settings apply only if a manager exists at this point. The small-video path with a
        // showId creates its manager later and applies them there, in loadRecommendVideos.
        applyQualityFlags();
        // The device property decides whether danmaku is closed. In debug builds the system
        // property replaces that result entirely, even when it is unset.
        String is_danmaku_close_str = DeviceInfo.getProperty("is_danmaku_close", "");
        Logger2.info("PlayerActivity", "is_danmaku_close:" + is_danmaku_close_str);
        isDanmakuClose = "true".equalsIgnoreCase(is_danmaku_close_str);
        if (BusinessConfig.debugEnabled) {
            isDanmakuClose = "true".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.detail.danmaku.close"));
        }
        Logger2.info("PlayerActivity", "mIsDanmakuClose:" + isDanmakuClose);
        // Entry tracking is sent even for paths that have already called onIdle.
        trackEnterPage();
    }

    /**
     * Empty hook called at the very start of onCreate.
     */
    private void preInit() {
    }

    /**
     * Builds the small-video manager and always starts on the first list entry. A null list exits.
     */
    private void playVideoList(int type) {
        if (videoList == null) {
            Logger2.error("PlayerActivity", "videoList is null . so finish()");
            onIdle();
            return;
        }

        Logger2.info("PlayerActivity", "play videoList.size:" + videoList.size());

        currentVideoInfo = videoList.get(0);
        // An entry without a fileId cannot be played, so the screen exits.
        if (TextUtils.isEmpty(currentVideoInfo.fileId)) {
            Logger2.error("PlayerActivity", "onCreate error! server data error, fileId is null");
            onIdle();
            return;
        }

        // The view and center view come from the shared fullscreen layout used by every play path.
        videoView = (TVBoxVideoView) findViewById(R.id.player_videoview);
        videoView.setIsFullScreen(true);

        YingshiMediaCenterView centerView = (YingshiMediaCenterView) findViewById(R.id.player_video_center);
        PlayerVideoManager videoManager = new PlayerVideoManager(this,
                videoView,
                centerView);
        videoManager.selectPosition(0);

        videoManager.setCurrentVideo(currentVideoInfo);
        videoManager.setRecommendVideos(videoList);

        videoManager.setVideoFrom(type);

        // ready is true only when a showId was given, meaning the recommendation list has already
        // been fetched by the time this runs.
        if (!TextUtils.isEmpty(smallShowId)) {
            ((PlayerVideoManager) videoManager).ready = true;
        } else {
            (videoManager).ready = false;
        }
        this.videoManager = videoManager;
        this.videoManager.setPlayType(videoPlayType);
        // A small video exits on completion when isPlayExit is set; for live or playback types it
        // exits as well, and otherwise it stays on screen.
        this.videoManager.setCompleteListener(new VideoManager.CompleteListener() {

            @Override
            public void onComplete() {
                Logger2.debug("PlayerActivity", isPlayExit + "==onComplete videoPlayType:" + videoPlayType);
                if(isPlayExit == true || videoPlayType == VideoPlayType.playback || videoPlayType == VideoPlayType.live){
                    onIdle();
                }
            }
        });
        // The player is bound to the center view before the view takes the manager's media
        // controller.
        this.videoManager.bindPlayerToCenter();
        videoView.setMediaController(videoManager.getMediaController());
        // An empty playback listener is attached, so none of its callbacks do anything here.
        this.videoManager.setPlaybackListener(new VideoManager.PlaybackListener() {
        });

    }

    /**
     * Builds the manager for the live, playback, uri and zixun types and then wires it up in one
     * place. Any other type exits in the default case before the shared wiring below.
     */
    private void startByVideoType() {

        switch (videoPlayType) {
            case live:
            case playback: // 直播回放
                playPlaybackInfo(playbackInfo);
                break;

            case uri:
                createLoadingBar();
                break;

            case zixun:

                if (programList == null) {
                    Logger2.error("PlayerActivity", "pList is null . so finish()");
                    onIdle();
                    return;
                }

                // Linear search for programId. For example, with ids [a, b, c] and programId b,
                // the loop stops with selectPos 1; with programId d it ends at 3, equal to the
                // size.
                int selectPos = 0;
                for (ProgramRBO p : programList) {
                    // A null entry or one without an id ends the screen even if the wanted program
                    // appears later in the list.
                    if (p == null || p.getProgramId() == null) {
                        Logger2.error("PlayerActivity", "for p is null . so finish()! p:" + p);
                        onIdle();
                        return;
                    }
                    if (p.getProgramId().equals(programId)) {
                        break;
                    }
                    selectPos++;
                }

                // selectPos equal to the list size means the loop ran to the end without a match.
                if (selectPos == programList.size()) {
                    Logger2.warn("PlayerActivity", "onCreate error! not find program_id:" + programId);
                    onIdle();
                    return;
                }
                Logger2.info("PlayerActivity",
                        "play pid:" + programId + ", pList.size:" + programList.size() + ", selectPos:" + selectPos);

                currentProgram = programList.get(selectPos);
                // Only programs with showType 0 are accepted here.
                if (currentProgram.getShow_showType() != 0) {
                    Logger2.error("PlayerActivity", "onCreate error! server data error, showType=" + currentProgram.getShow_showType());
                    onIdle();
                    return;
                }

                // The chosen program needs a fileId to play; an empty one is treated as bad server
                // data.
                if (TextUtils.isEmpty(currentProgram.fileId)) {
                    Logger2.error("PlayerActivity", "onCreate error! server data error, fileId is null");
                    onIdle();
                    return;
                }

                playProgramList(selectPos, currentProgram, programList);
                break;
            default:
                Logger2.error("PlayerActivity", "onCreate error! default : videoPlayType:" + videoPlayType);
                onIdle();
                return;
        }

        // Shared wiring applied to the manager that the chosen case just stored in
        // this.videoManager.
        this.videoManager.setPlayType(videoPlayType);
        this.videoManager.setCompleteListener(new VideoManager.CompleteListener() {

            @Override
            public void onComplete() {
                Logger2.debug("PlayerActivity", "onComplete videoPlayType:" + videoPlayType);
                // Live and playback exit through onIdle when the stream ends. A direct URL only
                // finishes once the manager reports the ad as complete, so the end of a pre-roll
                // does not close the screen.
                if (videoPlayType == VideoPlayType.playback || videoPlayType == VideoPlayType.live) {
                    onIdle();
                } else if (videoPlayType == VideoPlayType.uri && videoManager != null && videoManager.isAdComplete()) {
                    finish();
                }
            }
        });
        this.videoManager.bindPlayerToCenter();
        videoView.setMediaController(videoManager.getMediaController());
        this.videoManager.setPlaybackListener(new VideoManager.PlaybackListener() {
        });

    }

    /**
     * 播放资讯列表
     */
    void playProgramList(final int pos, final ProgramRBO currentProgram,
                         final List<ProgramRBO> pList) {
        // Builds a YingshiVideoManager for the program list, positioned on the selected program
        // and using that program's show_from as the source.
        videoView = (TVBoxVideoView) findViewById(R.id.player_videoview);
        videoView.setIsFullScreen(true);

        YingshiMediaCenterView centerView = (YingshiMediaCenterView) findViewById(R.id.player_video_center);
        YingshiVideoManager videoManager = YingshiVideoManager.create(
                this,
                videoView,
                centerView);
        videoManager.setSelectPosition(pos);
        videoManager.setProgram(currentProgram);
        videoManager.setPrograms(pList);
        videoManager.setVideoFrom(currentProgram.getShow_from());
        this.videoManager = videoManager;

        // A fixed track-info object is attached to every program-list manager.
        MTopPlayerTrackInfo mTopPlayerTrackInfo = new MTopPlayerTrackInfo();
        mTopPlayerTrackInfo.pp = "2";
        mTopPlayerTrackInfo.pt = "0";

        this.videoManager.setTrackInfo(mTopPlayerTrackInfo);
    }

    /**
     * 播放直播或者回放
     */
    void playPlaybackInfo(PlaybackInfo playbackInfo) {
        // Builds a PlayerVideoManager for the parsed live or playback info, with source 1.
        videoView = (TVBoxVideoView) findViewById(R.id.player_videoview);
        videoView.setIsFullScreen(true);

        YingshiMediaCenterView centerView = (YingshiMediaCenterView) findViewById(R.id.player_video_center);
        PlayerVideoManager videoManager = new PlayerVideoManager(this,
                videoView,
                centerView);
        videoManager.setPlaybackInfo(playbackInfo);
        videoManager.setVideoFrom(1);
        this.videoManager = videoManager;
    }

    /**
     * Builds the FullscreenVideoManager for a direct URL, together with its config, menu dialog
     * and MENU-key handling. It checks playUrl and the video view again and calls finish, not
     * onIdle, when either is missing.
     */
    public void createLoadingBar() {
        if (TextUtils.isEmpty(playUrl)) {// 如果PlayUrl为空 直接finish
            finish();
            Logger2.warn("PlayerActivity", "initUriPlayManager mPlayUrl=" + playUrl);
            trackPlayFinish(PlayerActivityErr.EMPTY_URL_2);
            return;
        }

        videoView = (TVBoxVideoView) findViewById(R.id.player_videoview);
        danmakuHolder = (ViewGroup) findViewById(R.id.player_page_danmuku_hoder_view);
        if (videoView == null) {
            finish();
            Logger2.warn("PlayerActivity", "initUriPlayManager mVideoView is null, mPlayUrl=" + playUrl);
            trackPlayFinish(PlayerActivityErr.VIDEO_VIEW_NULL);
            return;
        }

        Logger2.warn("PlayerActivity", "initUriPlayManager mPlayUrl=" + playUrl);

        videoView.setIsFullScreen(true);

        YingshiMediaCenterView centerView = (YingshiMediaCenterView) findViewById(R.id.player_video_center);
        // Every launch parameter is copied into a PlayConfig that the manager receives in a single
        // call.
        FullscreenVideoManager fullscreenVideoManager = new FullscreenVideoManager(this,
                videoView,
                centerView);
        final FullscreenVideoManager.PlayConfig config = new FullscreenVideoManager.PlayConfig();

        config.uri = playUrl;
        config.title = videoName;
        config.vpmToken = fromSource;
        config.playIndex = startPosition;

        config.drmKey = copyrightKey;
        config.drmType = drmType;

        config.videoType = videoTypeCode;
        // The live room id goes into fieldId and the live track into extraTrackJson.
        config.fieldId = liveRoom;
        config.extraTrackJson = liveTrack;

        config.projSeq = projSeq;
        config.projMode = projMode;
        config.projOs = projOs;

        fullscreenVideoManager.setPlayConfig(config);
        // Direct-URL playback always uses source 7.
        fullscreenVideoManager.setVideoFrom(7);
        fullscreenVideoManager.setDanmakuEnabled(openDanmaku);
        this.videoManager = fullscreenVideoManager;

        this.videoManager.setHuazhiSupported(HuazhiPlayUtils.isHuazhiSupported());
        // Success is tracked as soon as the manager is configured, before any playback has
        // happened.
        trackPlaySuccess(videoPlayType);

        // 菜单弹框
        playerMenuDialog = new PlayerMenuDialog(this, this.videoManager, MenuFocusType.FOCUS_TYPE_RATIO);
        // MENU only toggles the dialog while the controller is visible, hiding the controller
        // first. Returning false lets the key continue to other handlers.
        this.videoManager.getMediaController().setOnKeyEventListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (videoManager.getMediaController().isShowing()) {
                        videoManager.getMediaController().hide();
                        togglePlayerMenuDialog();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Coming back from a stopped state re-attaches the projection listener.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reInitProjection();
    }

    /**
     * Only runs when the manager has projection enabled. It re-reads checkSum from the URI so the
     * next resumePlay applies it again. Any exception is logged and ignored.
     */
    private void reInitProjection() {
        try {
            Logger2.warn("PlayerActivity", "reInitProjection ");
            if (getIntent() != null && videoManager != null && videoManager.isProjectionEnabled()) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    checkSum = uri.getQueryParameter("checkSum");
                }
                videoManager.setProjectionListener(ProjectionManager.getInstance());
            }
        } catch (Exception e) {
            Logger2.exception("PlayerActivity", "reInitProjection e=", e);
        }
    }

    /**
     * Set once in onCreate from the device and debug properties.
     */
    protected boolean isDanmakuClose;

    /**
     * The first onResume does not resume playback; the first window focus gain in
     * onWindowFocusChanged does that instead.
     */
    boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume restarts the 5-hour idle timer from zero.
        handler.removeMessages(258);
        handler.sendEmptyMessageDelayed(
                258,
                idleTimeout);

        Logger2.debug("PlayerActivity", "onResume firstResume:" + firstResume
                + ", mOnWindowFocusChangedReceivered:"
                + windowFocusReceived);

        // Registered here and removed in onPause, so screen-saver and network events reach the
        // player only while it is in the foreground.
        registerReceivers();

        if (videoManager != null) {
            videoManager.setScreenSaverOn(false);
        }

        Logger2.debug("PlayerActivity", "onResume mVideoManager:" + (videoManager instanceof FullscreenVideoManager));

        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }

        // Status broadcasts are sent only for program-list playback; here the broadcast is delayed
        // by 100 ms.
        notifyPlayerStatus("onresume", 100);
        if (firstResume) {
            firstResume = false;
        } else {
            // Later resumes restart playback only if focus was seen before. Otherwise the pending
            // first focus gain will start it.
            if (windowFocusReceived) {
                resumePlay();
                onFocusGained();
            }
            HuazhiPlayUtils.checkLoginActivities();
        }
    }

    /**
     * Pauses the manager and drops the receivers. If back was just pressed, it stops playback
     * fully instead of leaving it paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Logger2.debug("PlayerActivity", "onPause");

        handler.removeMessages(258);

        unregisterReceivers();
        if (videoManager != null) {
            Logger2.info("PlayerActivity", "isPressedMKey:");
            videoManager.setPlayState("pause");
            videoManager.onPause();
            // When tvtaobaoDialog is set, markMKeyPressed never sets the flag, so this stop is
            // skipped.
            if (!BusinessConfig.tvtaobaoDialog) {
                if (pressedMKey) {
                    videoManager.stopPlaybackSafely();
                    pressedMKey = false;
                }
            }
            videoManager.setForeground(false);
        }
        notifyPlayerStatus("onpause", 0);

        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
        }
    }

    /**
     * Stops the manager, resets its media controller and has WatchBuyManager release its state for
     * this manager.
     */
    @Override
    protected void onStop() {
        super.onStop();

        Logger2.info("PlayerActivity", "onStop");
        if (videoManager != null) {
            videoManager.onStop();
        }
        if (videoManager != null && videoManager.getMediaController() != null) {
            videoManager.getMediaController().reset();
        }
        Logger2.debug("PlayerActivity", "WatchingAndBuyManger release handler.");
        WatchBuyManager.getInstance().release(videoManager);
    }

    /**
     * Only YingshiVideoManager states are broadcast. A timeout of zero or less sends at once. A
     * positive timeout posts the send, which then reads mute and progress when it runs, not when
     * it was scheduled.
     */
    private void notifyPlayerStatus(final String eventName, int timeout) {
        if (videoManager != null && (videoManager instanceof YingshiVideoManager)) {
            final YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoManager;
            if (timeout <= 0) {
                VideoBroadcastSender.sendActivityState(eventName, yingshiVideoManager, currentProgram,
                        yingshiVideoManager.isMuted(),
                        yingshiVideoManager.getProgress());
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoBroadcastSender.sendActivityState(eventName, yingshiVideoManager, currentProgram,
                                yingshiVideoManager.isMuted(),
                                yingshiVideoManager.getProgress());
                    }
                }, timeout);
            }
        }
    }

    /**
     * Common exit used by every error path and by completion. It runs onStop first, records
     * position 0 for program-list playback, then finishes. It is safe to call before any manager
     * exists.
     */
    public void onIdle() {
        onStop();
        if (videoManager != null && (videoManager instanceof YingshiVideoManager)) {
            ((YingshiVideoManager) videoManager).onRecordAt(
                    0, "PlayerActivityOnComplete");
        }
        finish();

    }

    /**
     * When a program was chosen, its last-played file name is returned to the caller as the result
     * before the normal finish.
     */
    @Override
    public void finish() {
        if (currentProgram != null) {
            Intent result = new Intent();
            result.putExtra("program_name", currentProgram.lastplayFileName);
            Logger2.debug("PlayerActivity", "program_name=" + currentProgram.lastplayFileName);
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    /**
     * Becomes true on the first window focus gain and is never reset; onResume uses it to decide
     * whether to resume itself.
     */
    protected boolean windowFocusReceived = false;

    @Override
    public void onWindowFocusChanged(boolean hasFoucs) {
        super.onWindowFocusChanged(hasFoucs);

        Logger2.debug("PlayerActivity", "onWindowFocusChanged---hasFoucs=" + hasFoucs
                + ", mOnWindowFocusChangedReceivered:"
                + windowFocusReceived);

        if (hasFoucs) {
            // Playback starts on the first focus gain only if the activity is already resumed.
            // Later focus gains just call onFocusGained.
            if (!windowFocusReceived && state == STATE_RESUMED) {
                resumePlay();
            }
            windowFocusReceived = true;

            onFocusGained();
        }
    }

    /**
     * Applies a pending checksum once, only when both checkSum and fileId are present. It then
     * resumes, marks the manager as foreground and focused, and posts state 1 to WatchBuyManager.
     */
    private void resumePlay() {
        Logger2.debug("PlayerActivity", "resumePlay");
        if (videoManager != null) {
            if (!TextUtils.isEmpty(checkSum) && !TextUtils.isEmpty(fileId)) {
                ((PlayerVideoManager) videoManager).setVideoCheckSum(null, fileId, checkSum);
                checkSum = null;
            }
            videoManager.resumeVideo();
            videoManager.setForeground(true);
            videoManager.setHasFocus(true);
        }

        Logger2.debug("PlayerActivity", "WatchingAndBuyManger post thread 1");
        WatchBuyManager.getInstance().postState(1);
    }

    /**
     * 焦点获得
     */
    public void onFocusGained() {
    }

    /**
     * Teardown order: forwarding helper, then handler messages (which drops pending idle prompts
     * and status broadcasts), then the prompt dialog, the WatchBuyManager state, and finally the
     * manager. Everything is inside one try, so a failure skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        Logger2.debug("PlayerActivity", "onDestroy");

        super.onDestroy();

        try {
            if (lifecycleHelper != null) {
                lifecycleHelper.onDestroy();
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (longtimeTipDialog != null) {
                longtimeTipDialog.dismiss();
                longtimeTipDialog = null;
            }

            Logger2.debug("PlayerActivity", "WatchingAndBuyManger post thread 0");
            WatchBuyManager.getInstance().postState(0);
            if (videoManager != null) {
                // A program-list manager also hides its loading view and resumes playback before
                // it is released.
                if(videoManager instanceof YingshiVideoManager){
                    ((YingshiVideoManager)videoManager).hideLoading();
                    ((YingshiVideoManager) videoManager).resumePlayback();
                }
                videoManager.releaseHandler();
                videoManager.release();
                videoManager.releaseHandler();
                videoManager.onDestroy();
                videoManager = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the idle timer on every key and routes keys by play type. BACK and ESCAPE always
     * take the default path. MENU key-down on the uri path also toggles the menu. Small videos let
     * the video view handle a key first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isInjectedKeyEvent = true;
        Logger2.debug("PlayerActivity", "dispatchKeyEvent event=" + KeyEvent.keyCodeToString(event.getKeyCode()));

        // Keys that arrive while finishing are reported as consumed without being dispatched.
        if (isFinishingOrDestroyed()) {
            Logger2.error("PlayerActivity", "dispatchKeyEvent when activityIsOver! event=" + KeyEvent.keyCodeToString(event.getKeyCode()));
            return isInjectedKeyEvent;
        }
        resetIdleTimeout();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            isInjectedKeyEvent = super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN && videoPlayType == VideoPlayType.uri) {
            togglePlayerMenuDialog();
            isInjectedKeyEvent = super.dispatchKeyEvent(event);
        } else if (isSmallVideo && videoView != null) {
            // If the video view consumes the key, the activity's default dispatch is skipped.
            isInjectedKeyEvent = videoView.dispatchKeyEvent(event);
            Logger2.error("PlayerActivity", "dispatchKeyEvent mVideoView:" + isInjectedKeyEvent);
            if (isInjectedKeyEvent) {
                return isInjectedKeyEvent;
            }
            isInjectedKeyEvent = super.dispatchKeyEvent(event);
        } else
            isInjectedKeyEvent = super.dispatchKeyEvent(event);
        return isInjectedKeyEvent;
    }

    /**
     * Closes the menu when it is showing. Otherwise it opens the menu and resets focus to the
     * initial option.
     */
    private void togglePlayerMenuDialog() {
        if (playerMenuDialog != null) {
            if (playerMenuDialog.isShowing()) {
                playerMenuDialog.dismiss();
            } else {
                playerMenuDialog.show();
                playerMenuDialog.resetFocus();
            }
        }
    }

    /**
     * Records the back press before the default handling, so the coming onPause stops playback.
     * The manager is told about the back press only when not returning to home.
     */
    @Override
    public void onBackPressed() {
        Logger2.debug("PlayerActivity", "onBackPressed...");
        if (backYingHome) {
            new ExitTracker()
                    .trackExit(this,
                            getSimpleClassName(this),
                            getSimpleClassName(this));
        }
        markMKeyPressed();
        super.onBackPressed();
        if (videoManager != null && !backYingHome) {
            videoManager.onActivityBackPressed();
        }
    }

    /**
     * Does nothing when tvtaobaoDialog is set.
     */
    private void markMKeyPressed() {
        if (!BusinessConfig.tvtaobaoDialog) {
            pressedMKey = true;
        }
    }

    /**
     * Handles the custom ACTION_SCREEN_SAVER broadcast, where state 1 means on and 0 means off,
     * and the daydream start and stop broadcasts, which map to the same pause and resume helpers.
     */
    protected BroadcastReceiver screenSaverReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("ACTION_SCREEN_SAVER".equals(action)) {
                int state = intent.getIntExtra(
                        "screen_saver_state", -1);

                Logger2.debug("PlayerActivity", "ACTION_SCREEN_SAVER state:"
                        + state
                        + ", mVideoManager.isScreenLockPause():"
                        + (videoManager == null ? "null"
                        : videoManager.isScreenLockPause()));

                if (videoManager != null) {
                    // The manager's screen-saver flag is updated before pausing or resuming, for
                    // any state value.
                    videoManager.setScreenSaverOn(state == 1);
                }

                if (state == 0) {
                    playScreenOff();
                } else if (state == 1) {
                    playScreenOn();
                } else {
                    Logger2.warn("PlayerActivity",
                            "ACTION_SCREEN_SAVER unknow screen state:"
                                    + state);
                }

            } else if (Intent.ACTION_DREAMING_STARTED.equals(action)) {
                playScreenOn();
            } else if (Intent.ACTION_DREAMING_STOPPED.equals(action)) {
                playScreenOff();
            } else {
                Logger2.warn("PlayerActivity", "onReceive error action:" + action);
            }

        }
    };

    /**
     * Called from onResume; each call is paired with unregisterReceivers in onPause.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SCREEN_SAVER");
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        filter.addAction(Intent.ACTION_DREAMING_STARTED);
        filter.addAction(Intent.ACTION_DREAMING_STOPPED);

        registerReceiver(screenSaverReceiver, filter);
        NetworkMonitor.getInstance()
                .addListener(networkListener);
    }

    /**
     * Exceptions are caught, so a receiver that was never registered does not crash onPause.
     */
    private void unregisterReceivers() {
        try {
            NetworkMonitor.getInstance()
                    .removeListener(networkListener);
            if (screenSaverReceiver != null) {
                unregisterReceiver(screenSaverReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any connected report dismisses the shared alert dialog. Only a change from disconnected to
     * connected retries playback, and only when the video was not paused; the retry counter is
     * reset first.
     */
    NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {

        @Override
        public void onNetworkChanged(boolean isConnected, boolean lastConnected) {
            Logger2.debug("PlayerActivity", "onNetworkChanged isConnected:" + isConnected + ", lastConnected:"
                    + lastConnected);
            if (isConnected) {
                AlertDialogHelper.dismiss();
            }
            if (isConnected && !lastConnected) {
                if (videoManager != null && !videoManager.isVideoPaused()) {
                    Logger2.debug("PlayerActivity", "onNetworkChanged resumePlay. isAdComplete="
                            + videoManager.isAdComplete());
                    videoManager.resetVideoRetryCounter("onNetworkConnectedPA");
                    videoManager.retryWithBusiness();
                }
            }
        }
    };

    /**
     * Kept so that only one prompt exists at a time and onDestroy can dismiss it.
     */
    private AlertDialog2 longtimeTipDialog;

    /**
     * Does nothing while a prompt is already showing. Otherwise it replaces any old prompt, pauses
     * playing video (or stops it when not playing) and shows the prompt. Dismissing the prompt
     * resumes the video and restarts the idle timer.
     */
    private void showLongtimeTipDialog() {
        Logger2.debug("PlayerActivity", "showLongtimeTipDialog enter");
        if (longtimeTipDialog == null || !longtimeTipDialog.isShowing()) {
            if (longtimeTipDialog != null) {
                longtimeTipDialog.dismiss();
                longtimeTipDialog = null;
            }

            longtimeTipDialog = new AlertDialog2.Builder(this)
                    .setMessage(ResUtil.getString(R.string.longtime_tip))
                    .setPositiveButton(ResUtil.getString(R.string.longtime_confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            longtimeTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (videoManager != null) {
                        videoManager.resumeVideo();
                    }
                    resetIdleTimeout();
                }
            });

            if (videoManager != null) {
                if (videoManager.isVideoPlaying()) {
                    Logger2.debug("PlayerActivity", "showLongtimeTipDialog to show");
                    videoManager.setPlayState("pause");
                    videoManager.onPauseHdmi();
                } else {
                    videoManager.stopPlaybackSafely();
                }
            }

            longtimeTipDialog.show();
        }
    }

    /**
     * Restarts the idle countdown; the null check covers keys that arrive after onDestroy has set
     * the handler to null.
     */
    private void resetIdleTimeout() {
        if (handler != null) {
            handler.removeMessages(258);
            handler.sendEmptyMessageDelayed(
                    258,
                    idleTimeout);
        }
    }

    /**
     * 对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Logger2.warn("PlayerActivity", "=onCreateDialog mProgramId:" + programId);

        // For id 1001 the dialog is built and shown here. Dismissing it deletes the favorite and
        // last-play records for programId and finishes; other ids return null.
        AlertDialog2 dialog = null;
        switch (id) {
            case 1001:
                dialog = new AlertDialog2.Builder(this)
                        .setMessage(R.string.fail_get_detail)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SqlFavorDao.deleteById(programId);
                        SqlLastplayDao.deleteById(programId);
                        finish();
                    }

                });
                dialog.show();

                break;
            default:
                break;

        }
        return dialog;
    }

    /**
     * Fixed page identifier reported for this screen.
     */
    @Override
    public String getPageName() {
        return "a2o4r.8527619.0.0";
    }

    /**
     * Sent as the "page" value by trackEnterPage.
     */
    public String b() {
        return "PlayerActivity";
    }

    /**
     * Reasons sent as err_code by trackPlayFinish.
     */
    private static enum PlayerActivityErr {
        NULL_PATH, URI_NULL_INTENT, EMPTY_URL, EMPTY_URL_2, VIDEO_VIEW_NULL, LIVE_PROJECTION_JUMP
    }

    /**
     * Sends the success event with the play type's enum name and any id or URL properties.
     */
    private void trackPlaySuccess(VideoPlayType type) {
        Properties properties = buildTrackProperties();
        properties.setProperty("play_type", type.name());
        sendTrackEvent("tp_player_activity_succ", properties);
    }

    /**
     * Logs the reason and sends the finish event with the reason's enum name as err_code.
     */
    private void trackPlayFinish(@NonNull PlayerActivityErr err) {
        Logger2.info("PlayerActivity", "notifyPlayerFinishEvent: " + err);
        Properties properties = buildTrackProperties();
        properties.setProperty("err_code", err.name());
        sendTrackEvent("tp_player_activity_finish", properties);

    }

    // 构造UT事件属性
    private Properties buildTrackProperties() {
        // Adds only non-empty values, so an event may carry video_id, play_url, both or neither.
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(fileId)) {
            properties.setProperty("video_id", fileId);
        }
        if (!TextUtils.isEmpty(playUrl)) {
            properties.setProperty("play_url", playUrl);
        }
        return properties;
    }

    // 发送UT 事件
    private void sendTrackEvent(String evt, Properties properties) {
        // Each property name and value is passed in turn. An IllegalArgumentException thrown
        // anywhere in the block is logged and the event is dropped.
        try {
            e.b builder = new e.b(evt);
            builder.a("PlayerActivity");

            if (properties != null) {
                for (String p : properties.stringPropertyNames()) {
                    String value = properties.getProperty(p);
                    builder.a(p, value);
                }
            }

            c_2.a().e().a(builder.a());
        } catch (IllegalArgumentException e) {
            Logger2.error("PlayerActivity", "evt: " + evt + ", IllegalArgumentException: " + e.toString());
        }
    }

    /** Applies the URI's 4K and hide-quality flags to the current manager, if there is one. */
    private void applyQualityFlags() {
        // setDefaultPlay4K is called only when the flag is true, while hideHuazhiList is always
        // overwritten, so false clears an earlier true.
        if (videoManager != null) {
            if (isPlay4K) {
                videoManager.setDefaultPlay4K();
            }
            videoManager.hideHuazhiList = isHideQuality;
        }
    }

    /**
     * 小视频 加载showId对应推荐列表数据 这些 video 只传fileId
     */
    private void loadRecommendVideos() {
        // Fetches recommendations for smallShowId in the background and appends them to videoList,
        // after any entries parsed in onCreate. Fetch errors are swallowed, so playback still
        // starts with the list already held. The result value is not used.
        try {
            new AsyncTask<Void, Void, ArrayList<RecommendVideoInfo>>() {
                @Override
                protected ArrayList<RecommendVideoInfo> doInBackground(Void... params) {
                    try {
                        JSONArray data = PlayListMTopDao.getReservationInfoList(smallShowId, fileId);
                        if (data != null) {
                            int len = data.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObj = data.optJSONObject(i);
                                if (jsonObj != null) {
                                    RecommendVideoInfo vInfo = new RecommendVideoInfo();
                                    vInfo.fileId = jsonObj.optString("extVideoStrId");
                                    vInfo.name = jsonObj.optString("title");
                                    if (!TextUtils.isEmpty(vInfo.fileId)) {
                                        // Entries without an extVideoStrId are skipped, because
                                        // playVideoList needs a fileId.
                                        videoList.add(vInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }


                @Override
                protected void onPostExecute(ArrayList<RecommendVideoInfo> recommendVideos) {
                    // The activity may have finished while the fetch ran; building a manager then
                    // would be pointless.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    // Order matters here: the manager must exist before the flags can be applied.
                    // resumePlay is called because an earlier focus-driven resume found no manager
                    // to start.
                    playVideoList(smallVideoType);
                    applyQualityFlags();
                    resumePlay();
                    // 给ut数据埋点
                    try {
                        // With more than one video, the showId is appended to tbsFrom; for
                        // example, a tbsFrom of "home" and showId "abc" becomes "home_abc".
                        if (videoList.size() > 1) {
                            TBSInfo tbsInfo = getTBSInfo();
                            tbsInfo.tbsFrom = tbsInfo.tbsFrom + "_" + smallShowId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the page-entry event with the small-video showId (default "null"), the first path
     * segment and the page name. Failures are ignored.
     */
    private void trackEnterPage() {
        try {
            Map<String, String> args = new HashMap<>();
            MapUtils.putWithDefault(args, "from_id", smallShowId, "null");
            args.put("path", prePath);
            args.put("page", b());
            UtManager.getInstance().sendTbsEventWithInfo("player_enter_page", args, getTBSInfo());
        } catch (Exception e) {

        }
    }

    @Override
    public ConcurrentHashMap<String, String> getTbsParams() {
        return super.getTbsParams();
    }

    /**
     * Drops a trailing "activity", in any letter case, by cutting the last 8 characters. For
     * example, "PlayerActivity" becomes "Player", and a name such as "Foo" is returned unchanged.
     */
    public static String getSimpleClassName(Object obj) {
        String clsName = obj.getClass().getSimpleName();
        return clsName.toLowerCase().endsWith("activity") ? clsName.substring(0, clsName.length() - 8) : clsName;
    }

}
