/*
 * Collects playback telemetry for a TV video player in one process-wide instance and sends it as
 * UT events. startPlaySession resets the per-session state and stamps a new session; player
 * callbacks (state changes, buffering, seeks, definition changes, ts downloads) then update
 * counters and timestamps. The ending callbacks (onBufferingState with no duration left,
 * onPlayStopped, onPlayerError) send the pending play start, the play end summary and the related
 * statistics. Every report fills shared UtPublicInfo fields, notifies registered listeners and
 * goes through dispatchUtEvent, which moves sends made on the main thread onto utHandler when one
 * is set. Alongside, live and lunbo heartbeats repeat on the player handler, and a
 * self-rescheduling task reports DNS statistics.
 */
package com.yunos.tv.player.ut;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.ut.mini.c_2;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.dns.HttpDns;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.util.HashUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * ott播放器UT统计
 */
public class OttUtManager {
    /**
     * log_type values for reportAtcEvent, sent only for live sessions. onBufferChanged sends 1
     * when buffering ends and 3 when it begins, and onBufferingState sends 2 when buffering
     * starts.
     */
    public static final int EVENT_ATC_AD_END = 2;
    public static final int EVENT_ATC_AD_START = 1;
    public static final int EVENT_ATC_VIDEO_START = 3;

    /**
     * Read once when the class loads, so the byte-count logs in updateTsSpeedInfo and
     * fillSpeedInfo follow the debug flag as it was then. Other methods call isDebug on each use.
     */
    private static final boolean debugEnabled = OTTPlayer.getInstance().isDebug();
    /**
     * Set to true only by onPlayStopped while a session is open. It is sent as complete=1 in the
     * play end and stop-playback events and cleared by resetState.
     */
    public boolean complete;
    /**
     * Milliseconds from startTime to the first onPrepared of the session. onPrepared only writes
     * it while it is 0 or less, so later prepared callbacks keep the first value. It is sent as
     * cost in the play start event and as buffer_time_len in the play end event.
     */
    public int prepareCost;
    /**
     * Taken from the view when a stall starts (onCatonStart) and sent as http_header in the play
     * end event.
     */
    public String httpHeader;
    /**
     * Playback position captured by the first playing, final-buffering, error or stop callback
     * that finds it at 0 or below. Later callbacks keep that first value.
     */
    public int videoTime;

    /**
     * Starts true before any session. resetState clears it, then startPlaySession and
     * onBufferChanged set it. It gates the end-of-play reports and live heartbeat sending, and the
     * ending callbacks clear it so a session is closed only once.
     */
    private boolean inPlaySession = true;
    /**
     * Cleared inside reportPlayStart. The play start event therefore goes out at most once per
     * startPlaySession, from whichever playing, error, stop or final buffering callback arrives
     * first.
     */
    private boolean playStartPending = true;

    /**
     * Last definition code from startPlaySession or onDefinitionChanged. resetState leaves it
     * unchanged, and getDefinitionName turns it into the bitrate name.
     */
    private int definition = 0;
    /**
     * Set when onDefinitionChanged receives a code different from the stored one. onPlayingStatus
     * consumes it only while closing a stall, sending the VPM definition-change end event and then
     * clearing it.
     */
    private boolean definitionChanged = false;
    public String videoCodec; // h265 h264

    /**
     * playingReported limits the playing-status event to one per session. hasPrepared and hasError
     * become has_onprepared and has_onerror in the end events.
     */
    private boolean playingReported = false;
    private boolean hasPrepared = false;
    private boolean hasError = false;

    /**
     * Set by startPlaySession and cleared by onStopPlayback, so the stop-playback event is sent
     * once per session.
     */
    private boolean playStopPending = false;

    /**
     * A value of -1 means no ts data has arrived since reset; the first updateTsSpeedInfo call
     * sets all six counters to 0. fillSpeedInfo sets them back to 0 after each live heartbeat, so
     * they hold only the bytes and times since the previous heartbeat.
     */
    private long cdnBytes = -1, pcdnBytes = -1, pp2pBytes = -1;
    private long cdnTime = 0, pcdnTime = 0, pp2pTime = 0;

    /**
     * When true, dispatchUtEvent logs the page, event id, ARG1, ARG2 and every parameter of each
     * event it sends.
     */
    public static boolean logUtParams = false;
    /**
     * The single instance returned by getInstance.
     */
    private static OttUtManager instance;
    /**
     * If set, sends requested on the main thread are posted to this handler instead of running
     * inline.
     */
    private Handler utHandler = null;
    /**
     * 0 means no window state has been recorded this session. updateWindowState uses 1 for the
     * small window, 2 for full screen and 3 for the floating window.
     */
    private int windowState = 0;

    /**
     * Creates the instance on the first call. Because the constructor schedules the DNS task, that
     * first call also starts the timer for the first DNS report.
     */
    public static OttUtManager getInstance() {
        if (instance == null) {
            instance = new OttUtManager();
        }
        return instance;
    }

    private OttUtManager() {
        // The first DNS report runs 60 seconds after construction; each run then schedules the
        // next one itself.
        TaskExecutor.schedule(dnsInfoCommitTask, 60L, TimeUnit.SECONDS);
    }

    /**
     * Clears all per-session counters, timestamps, strings and UtPublicInfo. It leaves
     * inPlaySession and playStartPending false, so startPlaySession must set them afterwards. It
     * does not touch utPage, definition, definitionChanged, tsState, lastStartTime, the heartbeat
     * counters or the listeners.
     */
    private void resetState() {
        UtPublicInfo.getInstance().reset();
        adStats.reset();
        tsStats.reset();

        startTime = 0;
        openTime = 0;
        infoTime = 0;
        startedTime = 0;
        preparedTime = 0;
        bufferStartTime = 0;
        playStartTime = 0;
        playEndTime = 0;

        draftTime = 0;
        draftCount = 0;

        paused = false;
        pauseStartTime = 0;
        pauseTime = 0;
        pauseCount = 0;

        catonStarted = false;
        catonStartTime = 0;
        totalCatonTime = 0;
        catonCount = 0;
        catonArea = "";

        sdPlayCount = 0;
        hdPlayCount = 0;
        hd2PlayCount = 0;
        playerInfo = "";
        windowState = 0;

        retryTimes = 0;

        seekInfo = "";
        sdDuration = 0;
        hdDuration = 0;
        hd2Duration = 0;
        seeking = false;
        seekStartTime = 0;
        seekDuration = 0;
        complete = false;
        prepareCost = 0;
        videoTime = 0;

        inPlaySession = false;
        playStartPending = false;

        sdStartTime = 0;
        hdStartTime = 0;
        hd2StartTime = 0;

        httpHeader = "";
        // Resetting to h264 means a codec set by updateStreamType before startPlaySession is lost.
        // updateStreamType has to run after the session starts for h265 names to appear.
        videoCodec = "h264";
        playingReported = false;
        hasPrepared = false;
        hasError = false;

        playStopPending = false;
        avSyncCount = 0;
        avSyncPos = "";
        avSyncInfo = null;

        cdnBytes = -1;
        pcdnBytes = -1;
        pp2pBytes = -1;
        cdnTime = 0;
        pcdnTime = 0;
        pp2pTime = 0;
        spmUrl = "";
        scmInfo = "";
    }

    /**
     * Both are reset per session. tsStats is filled by onRequestTs and sent by reportDownTs;
     * adStats supplies the ad fields for the ad-block reports.
     */
    public AdStats adStats = new AdStats();
    public TsStats tsStats = new TsStats();

    public String utPage; // 当前ut页面
    public long startTime; // 开始播放的时间（判断播放花费多久）
    public long openTime; // 打开播放器的时间
    public long infoTime; // 更新视频信息的时间
    public long startedTime; // onStarted回调的时间
    public long preparedTime; // onPrepared回调的时间
    public long bufferStartTime; // 缓冲开始的时间
    public long playStartTime; // 视频播放的时间
    public long playEndTime; // 视频结束的时间
    public int draftTime; // 拖拽时间
    public int draftCount; // 拖拽次数
    /**
     * Set to startTime in startPlaySession and to the current time whenever onBufferingState
     * reports that buffering begins. resetState does not clear it.
     */
    public long lastStartTime = 0;

    boolean paused = false; // 当前是否暂停
    long pauseStartTime = 0; // 暂停的时间点
    public int pauseTime; // 暂停时间
    public int pauseCount; // 暂停次数

    boolean catonStarted = false; // 当前是否开始卡顿
    long catonStartTime = 0; // 卡顿的开始时间
    public int totalCatonTime; // 总共卡顿时间
    public int catonCount; // 卡顿次数
    public String catonArea; // 卡顿所在区域

    public int sdPlayCount; // 标清播放次数
    public int hdPlayCount; // 高清播放次数
    public int hd2PlayCount; // 超清播放次数
    public String playerInfo; // 窗口状态变化信息
    public int retryTimes = 0; // 重试次数
    public String seekInfo; // 用户拖拽视频信息

    public int sdDuration; // 流畅播放时长
    public int hdDuration; // 高清播放时长
    public int hd2Duration; // 超清播放时长
    boolean seeking; // 当前是否拖拽视频
    long seekStartTime; // 当前拖拽启始时间
    public int seekDuration; // 拖拽时间
    long sdStartTime = 0; // 标清播放开始时间点
    long hdStartTime = 0; // 高清播放开始时间点
    long hd2StartTime = 0; // 超清播放开始时间点

    /**
     * Only the value 2 makes onRequestTs send a ts download event through reportDownTs. resetState
     * leaves it unchanged.
     */
    public int tsState;

    /**
     * spmUrl and scmInfo are copied from the spm-url and yk_scm_info entries of the last map
     * passed through notifyPlayerEvent. They become null when that map lacks the keys and are
     * cleared to empty by resetState.
     */
    public String spmUrl;
    public String scmInfo;

    /**
     * Sends the SDK init cost under page SDKInit with event id 12008, whether or not a play
     * session is open. costTime is whatever the caller measured, sent as init_cost.
     */
    public void reportInit(int costTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("init_cost", String.valueOf(costTime));
        UtPublicInfo.getInstance().fillUtParams("1010", params);
        try {
            notifyPlayerEvent(12008, params);
            sendUtEvent(new com.ut.mini.b.b("SDKInit", 12008, null, null, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called last in startPlaySession, after the new session id and public fields are set, so the
     * request event carries the new session.
     */
    private void reportPlayRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_play_request", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent on every onPrepared callback. It carries only the public fields.
     */
    private void reportPrepared() {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_onprepared", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent once per session, guarded by playingReported. video_time can still be 0 if the first
     * playing callback was for an ad, because videoTime is only captured for content.
     */
    private void reportPlayingStatus() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("video_time", String.valueOf(videoTime));
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_status_playing", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the stop-playback event from timestamps and flags. A stop that comes before playback
     * began reports the same start and end second, because missing timestamps are filled with the
     * current time.
     */
    private void reportPlaybackStop() {
        final HashMap<String, String> params = new HashMap<String, String>();

        if (playStartTime <= 0) {
            playStartTime = System.currentTimeMillis();
        }
        if (playEndTime <= 0) {
            playEndTime = System.currentTimeMillis();
        }
        // 播放开始和结束时间（秒）
        params.put("play_start_time", String.valueOf(playStartTime / 1000));
        params.put("play_end_time", String.valueOf(playEndTime / 1000));

        // 当前视频播放进度
        params.put("video_time", String.valueOf(videoTime));
        params.put("complete", complete ? "1" : "0");
        params.put("has_onprepared", hasPrepared ? "1" : "0");
        params.put("has_onerror", hasError ? "1" : "0");
        // vpm 结束消息不放子线程
        String vpmUtNotThread = CloudPlayerConfig.getInstance().getConfigValue("vpm_ut_not_thread", "");
        // In debug builds, a non-empty debug.vpm.thread system property replaces the cloud config
        // value.
        if (OTTPlayer.getInstance().isDebug()) {
            String vpmUtNotThreadDebug = SystemProUtils.getSystemProperties("debug.vpm.thread");
            if (!TextUtils.isEmpty(vpmUtNotThreadDebug)) {
                vpmUtNotThread = vpmUtNotThreadDebug;
            }
        }
        // Only the text true, in any case, sends on the caller's thread. Otherwise the public
        // fields, page and session id are captured now and the send runs on TaskExecutor, so a
        // session started in the meantime cannot change this event.
        if ("true".equalsIgnoreCase(vpmUtNotThread)) {
            sendPlaybackStop(params);
        } else {
            UtPublicInfo.getInstance().fillUtParams("19999", params);
            final String page = utPage;
            final String sessionId = UtPublicInfo.getInstance().sessionId;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        notifyPlayerEvent(19999, params);
                        sendUtEvent(new com.ut.mini.b.b(page, 19999, "ott_player_stopplayback", sessionId, null, params));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void sendPlaybackStop(final HashMap<String, String> params) {
        try {
            // fillUtParams runs here, so UtPublicInfo, utPage and sessionId are read when this
            // method runs on the caller's thread.
            UtPublicInfo.getInstance().fillUtParams("19999", params);
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_stopplayback", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears playStartPending first, so the event is sent once per session. bitrate is recomputed
     * from the current definition and videoCodec, since either may have changed since
     * startPlaySession.
     */
    private void reportPlayStart() {
        playStartPending = false;
        UtPublicInfo.getInstance().bitrate = getDefinitionName(definition);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cost", String.valueOf(prepareCost));
        params.put("video_time", String.valueOf(videoTime));
        params.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        params.put("isSupportH265", SystemProUtils.isSupportH265Device() ? "1" : "0");
        UtPublicInfo.getInstance().fillUtParams("2001", params);
        if (SLog.isEnable()) {
            SLog.i(TAG, "sendPlayStart psid=" + UtPublicInfo.getInstance().psid + " bitrate: " + UtPublicInfo.getInstance().bitrate);
        }
        // ut_send_time is added after fillUtParams, so it records the moment of sending.
        // retry_times takes the accumulated count, which is then reset so the next session starts
        // from 0.
        params.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        // 播放重试的次数
        params.put("retry_times", String.valueOf(retryTimes));
        retryTimes = 0; // 上报后重试次数置为0
        try {
            notifyPlayerEvent(12002, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 12002, UtPublicInfo.getInstance().videoId, UtPublicInfo.getInstance().sessionId, null, params));
            if (SLog.isEnable()) {
                SLog.i(TAG, "sendPlayStart isLive=" + UtPublicInfo.getInstance().isLive);
            }
            if (UtPublicInfo.getInstance().isLive) {
                // app_key is put after the first send, so only the live duplicate sent under
                // liveAppKey carries it.
                params.put("app_key", MtopConstants.liveAppKey);
                dispatchUtEvent(new com.ut.mini.b.b(utPage, 12002, UtPublicInfo.getInstance().videoId,
                        UtPublicInfo.getInstance().sessionId, null, params), MtopConstants.liveAppKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler used by dispatchUtEvent for sends made on the main thread; null means send inline.
     */
    public void setUtHandler(Handler handler) {
        this.utHandler = handler;
    }

    /**
     * The public fields are filled first, so caller keys with the same names override them.
     * Listeners are not notified for this event.
     */
    public void reportPlayError(Map<String, String> reportParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        if (reportParams != null) {
            params.putAll(reportParams);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "sendPlayError : " + reportParams);
        }
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_error_vpm_other", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the session summary event 12003 and, for live sessions, a copy under the live app key.
     * Missing start or end times are filled with now, so the duration is never negative.
     */
    private void reportPlayEnd() {
        if (playStartTime <= 0) {
            playStartTime = System.currentTimeMillis();
        }
        if (playEndTime <= 0) {
            playEndTime = System.currentTimeMillis();
        }
        // A pause still open at the end is counted. Paused at 10,000 ms and ending at 13,500 ms
        // adds 3,500 to pauseTime.
        if (paused && pauseStartTime > 0) {
            pauseTime += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = 0;
        }
        paused = false;

        HashMap<String, String> params = new HashMap<String, String>();
        // 首次缓冲的长度
        params.put("buffer_time_len", String.valueOf(prepareCost));
        // Both ping fields are always sent as empty strings.
        params.put("ping_rtt", "");
        params.put("ping_loss", "");
        // ip代表的Header
        params.put("http_header", httpHeader);
        // 总共卡顿时间
        params.put("total_caton_dur", String.valueOf(totalCatonTime));
        // 播放开始和结束时间（秒）
        params.put("play_start_time", String.valueOf(playStartTime / 1000));
        params.put("play_end_time", String.valueOf(playEndTime / 1000));

        // 拖拽的总时长
        params.put("draft_time_len", String.valueOf(draftTime));

        // 拖拽的次数（次）
        params.put("draft_cnt", String.valueOf(draftCount));

        // 暂停累计时长
        params.put("pause_time_len", String.valueOf(pauseTime));

        // 暂停次数（次）
        params.put("pause_cnt", String.valueOf(pauseCount));

        // 当前视频播放进度
        params.put("video_time", String.valueOf(videoTime));

        // 卡顿的次数(次)
        params.put("caton_cnt", String.valueOf(catonCount));

        // 卡顿所在区域，5分钟为一个区域
        params.put("caton_area", catonArea);
        params.put("complete", complete ? "1" : "0");

        // 是否调用过onPrepare方法
        params.put("has_onprepared", hasPrepared ? "1" : "0");
        // 是否调用过onError方法，用于统计播放过程中是否出现了错误
        params.put("has_onerror", hasError ? "1" : "0");
        params.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        // The CDN and P2P download totals come from UtPublicInfo, not from the per-heartbeat byte
        // counters of this class.
        params.put("CDNDownloadTotalSize", String.valueOf(UtPublicInfo.getInstance().cdnDownloadTotal));
        params.put("P2PDownloadTotalSize", String.valueOf(UtPublicInfo.getInstance().p2pDownloadTotal));
        UtPublicInfo.getInstance().fillUtParams("2008", params);
        params.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        try {
            notifyPlayerEvent(12003, params);
            // 实时计算播放时间
            int costTime = (int) (playEndTime - playStartTime);
            costTime = costTime / 1000; // to second

            sendUtEvent(new com.ut.mini.b.b(utPage, 12003, UtPublicInfo.getInstance().videoId,
                    UtPublicInfo.getInstance().sessionId, String.valueOf(costTime), params));
            if (SLog.isEnable()) {
                SLog.i(TAG, "sendPlayEnd isLive=" + UtPublicInfo.getInstance().isLive);
            }
            if (SLog.isEnable()) {
                SLog.i(TAG, "sendPlayEnd stopType=" + UTConst.stopPlayType);
            }
            // Live sessions send the same end event a second time under liveAppKey, with app_key
            // added.
            if (UtPublicInfo.getInstance().isLive) {
                params.put("app_key", MtopConstants.liveAppKey);
                dispatchUtEvent(new com.ut.mini.b.b(utPage, 12003, UtPublicInfo.getInstance().videoId,
                        UtPublicInfo.getInstance().sessionId, String.valueOf(costTime), params), MtopConstants.liveAppKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends error event 12010. With a null errorInfo only the public fields are sent; otherwise
     * code, message, reason, type, extra, current network availability and whether onPrepared was
     * seen are added.
     */
    private void reportPlayerError(ErrorInfo errorInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (errorInfo != null) {
            params.put("error_code", String.valueOf(errorInfo.getCode()));
            params.put("error_msg", errorInfo.getErrorMsg());
            params.put("error_reason", errorInfo.getErrorReason());
            params.put("error_type", String.valueOf(errorInfo.getErrorType()));
            params.put("error_extra", String.valueOf(errorInfo.getExtra()));
            params.put("network_available", NetworkMonitor.isNetworkAvailable(OTTPlayer.getInstance().getAppContext()) ? "1" : "0");
            // 是否调用过onPrepare方法
            params.put("has_onprepared", hasPrepared ? "1" : "0");
        }
        UtPublicInfo.getInstance().fillUtParams("4001", params);
        try {
            notifyPlayerEvent(12010, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 12010, UtPublicInfo.getInstance().videoId, UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 暂停
    private void onPaused(OTTVideoView view) {
        pauseCount++;
        pauseStartTime = System.currentTimeMillis();
        paused = true;
        int currentPos = view.getCurrentPosition();
        if (TextUtils.isEmpty(seekInfo)) {
            seekInfo = currentPos + "&" + currentPos;
        } else {
            seekInfo += "|" + currentPos + "&" + currentPos;
        }
    }

    /**
     * Counts a drag and appends from&to to seekInfo, so a seek from 5000 to 60000 on an empty
     * trail gives 5000&60000. seekMode is only passed on to VpmLogManager with the starting
     * position.
     */
    public void onSeekStart(FullPlayerApi mPlayer, int msec, int seekMode) {
        draftCount++;
        seeking = true;
        seekStartTime = System.currentTimeMillis();
        int currentPos = mPlayer.getCurrentPosition();
        if (TextUtils.isEmpty(seekInfo)) {
            seekInfo = currentPos + "&" + msec;
        } else {
            seekInfo += "|" + currentPos + "&" + msec;
        }
        VpmLogManager.getInstance().onSeekStart(currentPos, seekMode);
    }

    /**
     * A null player reports position -1 to onSeekFinished.
     */
    public void onSeekComplete(FullPlayerApi mPlayer) {
        if (mPlayer != null) {
            onSeekFinished(mPlayer.getCurrentPosition());
        } else {
            onSeekFinished(-1);
        }
    }

    /**
     * Adds the elapsed milliseconds to seekDuration only if onSeekStart opened the seek. The VPM
     * end event is sent only while VpmLogManager is in a seek, so a second completion does not
     * send another one.
     */
    public void onSeekFinished(int currentPos) {
        if (seeking && seekStartTime > 0) {
            seekDuration += System.currentTimeMillis() - seekStartTime;
        }
        if (VpmLogManager.getInstance().isSeeking()) {
            VpmLogManager.getInstance().onSeekEnd(currentPos);
        }
        seeking = false;
    }

    /**
     * Filled by onAvSyncDetect and sent by reportAvSyncDetect. resetState clears them at the next
     * session.
     */
    int avSyncCount = 0;
    String avSyncPos = "";
    String avSyncInfo = null;

    /**
     * Positions are appended with a trailing bar, so detections at 1200 and 5400 give 1200|5400|.
     * The latest non-null info replaces any earlier one.
     */
    public void onAvSyncDetect(MediaPlayerApi mPlayer, TsStats stats, Object info) {
        avSyncCount++;
        avSyncPos += String.valueOf(mPlayer.getCurrentPosition()) + "|";
        if (info != null) {
            avSyncInfo = info.toString();
        }
    }

    /**
     * Sends nothing while the count is 0. It does not clear the counts, so a later call in the
     * same session sends the same totals again until resetState.
     */
    public void reportAvSyncDetect(MediaPlayerApi mPlayer) {
        if (avSyncCount > 0) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "sendAvSyncDetect");
            }
            HashMap<String, String> params = new HashMap<String, String>();
            UtPublicInfo.getInstance().fillUtParams("19999", params);
            params.put("av_sync_cnt", String.valueOf(avSyncCount));
            params.put("av_sync_pos", avSyncPos);
            if (avSyncInfo != null) {
                params.put("av_sync_info", avSyncInfo);
            }
            params.put("video_url", mPlayer.getCurrentPlayUrl());
            params.put("player_type", "" + mPlayer.getMediaPlayerType());
            try {
                sendUtEvent(new com.ut.mini.b.b(utPage, 19999,
                        "ott_player_av_sync_detect", UtPublicInfo.getInstance().sessionId, null, params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts a stall only after playback has started and outside a seek. Its position is bucketed
     * into five-minute areas: 720000 ms is 720 s, 12 minutes, area 2, so an earlier stall in area
     * 0 gives 0;2. onPlayingStatus closes the stall and adds its time.
     */
    public void onCatonStart(OTTVideoView view) {
        if (playStartTime > 0 && !seeking) {
            catonStarted = true;
            catonCount++;
            int pos = view.getCurrentPosition();
            int idx = pos / 1000 / 60 / 5;
            if (TextUtils.isEmpty(catonArea)) {
                catonArea = "" + idx;
            } else {
                catonArea += ";" + idx;
            }
            catonStartTime = System.currentTimeMillis();

            httpHeader = view.getHttpHeader();

            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, "http_header=" + httpHeader);
            }
        }
    }

    /** The content's first frame shows: the play starts then unless buffering already said so. */
    public void onFirstFrame(int position) {
        if (playStartTime <= 0) {
            playStartTime = System.currentTimeMillis();
        }
    }

    public void onPlayerOpen(MediaPlayerApi mPlayer) {
        final long currentTime = System.currentTimeMillis();
        openTime = currentTime;
    }

    /**
     * ottVideoInfo must not be null. albumId takes the program id, or the show id when that is
     * empty, and the user id is stored both as userId and as ytId.
     */
    public void updateVideoInfo(OTTVideoView view, OttVideoInfo ottVideoInfo) {
        final long currentTime = System.currentTimeMillis();
        infoTime = currentTime;
        if (!TextUtils.isEmpty(ottVideoInfo.getProgramId())) {
            UtPublicInfo.getInstance().albumId = ottVideoInfo.getProgramId();
        } else {
            UtPublicInfo.getInstance().albumId = ottVideoInfo.getShowId();
        }
        UtPublicInfo.getInstance().showId = ottVideoInfo.getShowId();
        UtPublicInfo.getInstance().isFeeView = !ottVideoInfo.isFree();
        UtPublicInfo.getInstance().isTrial = ottVideoInfo.isPreview();
        UtPublicInfo.getInstance().freeTime = ottVideoInfo.getPreviewTime();
        UtPublicInfo.getInstance().userId = ottVideoInfo.getUserId();
        UtPublicInfo.getInstance().ytId = ottVideoInfo.getUserId();
        UtPublicInfo.getInstance().isMember = ottVideoInfo.isVip();
    }

    /**
     * Sent under page PAGE_ATC, with the player user agent, the fixed device type TV and the build
     * brand. type is one of the EVENT_ATC_ values.
     */
    public void reportAtcEvent(final int type) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "reportATCEvent eventType=" + type);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("log_type", String.valueOf(type));
        params.put("ua", OTTPlayer.getInstance().getUserAgent());
        params.put("dev_type", "TV");
        params.put("brand", Build.BRAND);
        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b("PAGE_ATC",
                    19999, "EVENT_ATC_LOG", UtPublicInfo.getInstance().sessionId,
                    null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStarted(OTTVideoView view) {
        final long currentTime = System.currentTimeMillis();
        startedTime = currentTime;
    }

    /**
     * prepareCost is set only on the first prepared callback of a session that has a startTime.
     * Start 1,000 and prepared 3,250 give 2,250 ms; with no session started it stays 0.
     */
    public void onPrepared(OTTVideoView view) {
        final long currentTime = System.currentTimeMillis();
        preparedTime = currentTime;
        if (prepareCost <= 0 && startTime > 0) {
            prepareCost = (int) (preparedTime - startTime);
        }
        hasPrepared = true;
        reportPrepared();
    }

    /**
     * Handles state 3. It refreshes duration and player type, and while content (not an ad) plays
     * it closes any open pause, stall and definition interval and sends the pending play start.
     */
    private void onPlayingStatus(OTTVideoView view) {
        final long currentTime = System.currentTimeMillis();
        UtPublicInfo.getInstance().videoAllTime = view.getDuration();
        if (view.isAdPlaying()) {
            adStats.adDuration = "" + view.getDuration();
        }
        // playStatus codes: ADO_PLAYER 2, DNA_PLAYER 4, SOFT_PLAYER 5, any other type 0.
        MediaPlayer.Type playerType = view.getMediaPlayerType();
        if (playerType == MediaPlayer.Type.ADO_PLAYER) {
            UtPublicInfo.getInstance().playStatus = 2;
        } else if (playerType == MediaPlayer.Type.DNA_PLAYER) {
            UtPublicInfo.getInstance().playStatus = 4;
        } else if (playerType == MediaPlayer.Type.SOFT_PLAYER) {
            UtPublicInfo.getInstance().playStatus = 5;
        } else {
            UtPublicInfo.getInstance().playStatus = 0;
        }
        if (view.isAdPlaying()) {
            UtPublicInfo.getInstance().isAdPlay = true;
        } else {
            UtPublicInfo.getInstance().isAdPlay = false;
            // The first content playing sets playStartTime, unless buffering end or the first
            // frame already set it.
            if (playStartTime <= 0) {
                playStartTime = currentTime;
            }
            if (paused && pauseStartTime > 0) {
                pauseTime += (int) (currentTime - pauseStartTime);
                pauseStartTime = 0;
            }
            paused = false;
            // Closing a stall adds its duration to totalCatonTime. A pending definition change is
            // reported as ended only here, with the codec, duration and source bitrate from the
            // view.
            if (catonStarted) {
                if (catonStartTime > 0) {
                    totalCatonTime += currentTime - catonStartTime;
                    catonStartTime = 0;
                    if (definitionChanged) {
                        if (view != null) {
                            VpmLogManager.getInstance().onChangeDefinitionEnd(view.getCodecInfo(), view.getDuration(), 0f, view.getSourceBitrate());
                        }
                        definitionChanged = false;
                    }
                }
            }
            catonStarted = false;
            if (seeking) {
            }
            seeking = false;
            // Only the first nonzero start time is credited, in the order sd, hd, hd2, and then
            // all three are cleared. Each onDefinitionPlay is counted up to the next content
            // playing callback: hdStartTime 20,000 and playing at 26,000 add 6,000 to hdDuration.
            if (sdStartTime > 0) {
                sdDuration += currentTime - sdStartTime;
            } else if (hdStartTime > 0) {
                hdDuration += currentTime - hdStartTime;
            } else if (hd2StartTime > 0) {
                hd2Duration += currentTime - hd2StartTime;
            }
            sdStartTime = 0;
            hdStartTime = 0;
            hd2StartTime = 0;
            if (videoTime <= 0) {
                videoTime = view.getCurrentPosition();
            }
            if (playStartPending) {
                reportPlayStart();
            }
        }
        // 是否已经上报过playing状态
        if (!playingReported) {
            playingReported = true;
            reportPlayingStatus();
        }
    }

    /**
     * 播放鉴权成功之后初始化上下文
     */
    public void startPlaySession(OTTVideoView view, PlaybackInfo playbackInfo) {
        // resetState must run first. It clears inPlaySession, playStartPending and
        // playStopPending, which are set again here so this session can send its start, end and
        // stop events.
        resetState();
        playStopPending = true;

        inPlaySession = true;
        playStartPending = true;
        startTime = System.currentTimeMillis();
        lastStartTime = startTime;
        // videoFormat is the definition plus one (2 gives 3), and playMode is auto only for
        // definition 5.
        definition = playbackInfo.getDefinition();
        UtPublicInfo.getInstance().definition = definition;
        UtPublicInfo.getInstance().sessionId = generateSessionId();
        // The video id comes from the file id, or from the videoId entry of playbackInfo when that
        // is empty.
        String videoId = playbackInfo.getFiledId();
        if (TextUtils.isEmpty(videoId)) {
            videoId = playbackInfo.getString("videoId", null);
        }
        UtPublicInfo.getInstance().videoId = videoId;
        UtPublicInfo.getInstance().playMode = definition == 5 ? "auto" : "fix";
        UtPublicInfo.getInstance().bitrate = getDefinitionName(definition);
        UtPublicInfo.getInstance().videoFormat = definition + 1;
        UtPublicInfo.getInstance().playCodes = 200;
        UtPublicInfo.getInstance().videoType = playbackInfo.getVideoType();

        // loginState is 1 when any of the four tokens is non-empty, and 0 only when all four are
        // empty.
        if (TextUtils.isEmpty(playbackInfo.getYktk()) && TextUtils.isEmpty(playbackInfo.getAToken()) &&
                TextUtils.isEmpty(playbackInfo.getPToken()) && TextUtils.isEmpty(playbackInfo.getSToken())) {
            UtPublicInfo.getInstance().loginState = 0;
        } else {
            UtPublicInfo.getInstance().loginState = 1;
        }
        UtPublicInfo.getInstance().isLive = playbackInfo.isLive();
        UtPublicInfo.getInstance().playReason = playbackInfo.getPlayReason();

        // Video type 1 leaves pay type and URL unchanged. Type 2 marks live and takes the file id
        // and URI, type 3 sets payType 2 with the URI, type 4 sets payType 4, and any other type
        // sets 3.
        if (playbackInfo.getVideoType() != 1) {
            if (playbackInfo.getVideoType() == 2) {
                UtPublicInfo.getInstance().isLive = true;
                UtPublicInfo.getInstance().videoId = playbackInfo.getFiledId();
                UtPublicInfo.getInstance().playUrl = playbackInfo.getVideoUri();
            } else if (playbackInfo.getVideoType() == 3) {
                UtPublicInfo.getInstance().payType = 2;
                UtPublicInfo.getInstance().playUrl = playbackInfo.getVideoUri();
            } else if (playbackInfo.getVideoType() == 4) {
                UtPublicInfo.getInstance().payType = 4;
            } else {
                UtPublicInfo.getInstance().payType = 3;
            }
        }
        // Any live session, whether flagged by playbackInfo or by type 2, ends with payType 1,
        // overriding the values above.
        if (UtPublicInfo.getInstance().isLive) {
            UtPublicInfo.getInstance().payType = 1;
        }

        if (playbackInfo.hasValue("screen_id")) {
            UtPublicInfo.getInstance().screenId = playbackInfo.getString("screen_id", "");
        }
        // The drm_type value is stored in sessionCount, defaulting to 1 when absent or unreadable.
        if (playbackInfo.hasValue("drm_type")) {
            UtPublicInfo.getInstance().sessionCount = playbackInfo.getInt("drm_type", 1);
        }
        reportPlayRequest();
    }

    /**
     * MD5 of the device UUID plus the current milliseconds, so each call gives a new id.
     * startPlaySession calls it once per session.
     */
    public static String generateSessionId() {
        return HashUtils.calculateMD5(OttSystemConfig.getUUID() + System.currentTimeMillis());
    }

    /**
     * 播放器状态分发：1-started 2-prepared 3-playing 4-paused 6-卡顿开始
     */
    public void onPlayerStateChanged(OTTVideoView view, int state) {
        switch (state) {
            case 1:
                onStarted(view);
                break;
            case 2:
                onPrepared(view);
                break;
            case 3:
                onPlayingStatus(view);
                break;
            case 4:
                onPaused(view);
                break;
            case 6:
                onCatonStart(view);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the session active and keeps the first buffer-change time as bufferStartTime, which
     * updateWindowState measures from. For live sessions, buffering end starts the heartbeat and
     * sends ATC type 1, and buffering start sends type 3.
     */
    public void onBufferChanged(FullPlayerApi mPlayer, boolean buffering, int what) {
        inPlaySession = true;
        // isAdPlay follows the buffering flag here. onBufferingState and onPlayingStatus set it
        // again later.
        UtPublicInfo.getInstance().isAdPlay = buffering;
        if (bufferStartTime <= 0) {
            bufferStartTime = System.currentTimeMillis();
        }
        if (!buffering) {
            if (playStartTime <= 0) {
                playStartTime = System.currentTimeMillis();
            }
            if (UtPublicInfo.getInstance().isLive) {
                startLiveHeartBeat();
                reportAtcEvent(EVENT_ATC_AD_START);
            }
        } else {
            if (UtPublicInfo.getInstance().isLive) {
                reportAtcEvent(EVENT_ATC_VIDEO_START);
            }
        }
    }

    /**
     * Buffering end with a duration of 0 or less finishes the session: play start if still
     * pending, play end, stats and AV-sync report, and inPlaySession is cleared. For live, every
     * call stops the heartbeat, which onBufferChanged can start again since the stop sets the
     * count to 0.
     */
    public void onBufferingState(FullPlayerApi mPlayer, boolean isBuffering, int duration) {
        if (inPlaySession) {
            if (isBuffering) {
                if (UtPublicInfo.getInstance().isLive) {
                    reportAtcEvent(EVENT_ATC_AD_END);
                }
            } else {
                UtPublicInfo.getInstance().isAdPlay = false;
                if (duration <= 0) {
                    inPlaySession = false;
                    if (playStartTime <= 0) {
                        playStartTime = System.currentTimeMillis();
                    }
                    if (playEndTime <= 0) {
                        playEndTime = System.currentTimeMillis();
                    }
                    if (videoTime <= 0) {
                        videoTime = mPlayer.getCurrentPosition();
                    }
                    if (playStartPending) {
                        reportPlayStart();
                    }
                    reportPlayEnd();
                    reportPlayStats();
                    reportAvSyncDetect((MediaPlayerApi) mPlayer);
                }
            }
        }
        if (UtPublicInfo.getInstance().isLive) {
            stopLiveHeartBeat();
        }

        // Open pause, stall and seek flags are dropped without adding their time.
        paused = false;
        catonStarted = false;
        seeking = false;
        if (isBuffering) {
            lastStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Marks the error and fills missing timestamps and position. Inside a session it sends the
     * play start if still pending, the error event and a VPM impairment event with the best CDN IP
     * it can find; it then always sends play end and the AV-sync report and stops the live
     * heartbeat.
     */
    public void onPlayerError(OTTVideoView view, ErrorInfo errorInfo) {
        hasError = true;
        if (playStartTime <= 0) {
            playStartTime = System.currentTimeMillis();
        }
        if (playEndTime <= 0) {
            playEndTime = System.currentTimeMillis();
        }
        if (videoTime <= 0) {
            videoTime = view.getCurrentPosition();
        }

        if (inPlaySession) {
            if (errorInfo != null) {
                // DRM URL and DRM play errors get their own error-code events; any other type sets
                // the play code in UtPublicInfo.
                if (errorInfo.getErrorType() == ErrorType.DRM_MAKE_URL_ERROR) {
                    reportErrorCode("drmMakeUrlError", errorInfo.getCode());
                } else if (errorInfo.getErrorType() == ErrorType.DRM_PLAY_ERROR) {
                    reportErrorCode("drmPlayError", errorInfo.getCode());
                } else {
                    UtPublicInfo.getInstance().setPlayCode(errorInfo.getCode());
                }
            }
            if (playStartPending) {
                reportPlayStart();
            }
            reportPlayerError(errorInfo);

            String playUrl = "";
            String mediaSource = view != null ? view.getNetSourceURL() : null;

            if (errorInfo != null) {
                int what = errorInfo.getCode();
                int extra = errorInfo.getExtra();
                String errStr = "";
                String errReason = "";
                String httpHeader = "";
                String errorCdnIp = "-1";
                if (view != null) {
                    try {
                        if (view instanceof OTTVideoView) {
                            playUrl = view.getCurrentPlayUrl();
                        } else {
                            playUrl = "";
                        }
                        String envReason = "";
                        String envHeader = "";

                        //尝试从error的extra里获取错误信息
                        if (null != errorInfo) {
                            MediaEnvInfo mediaEnvInfo = errorInfo.getMediaEnvInfo();
                            // Only env info of type 1 builds the detailed JSON, shaped like
                            // {"msg":...,"p_u":...,"ts_d_info_type":...,...,"ts_d_error_bw":...}.
                            // msg and p_u are left out when empty.
                            if (null != mediaEnvInfo && mediaEnvInfo.getInfoType() == 1) {
                                KeyBuilder sbInfo = KeyBuilder.obtain();
                                if (!TextUtils.isEmpty(view.getErrorMsg())) {
                                    sbInfo.append("{\"msg\":\"" + view.getErrorMsg() + "\",");
                                } else {
                                    sbInfo.append("{");
                                }

                                if (!TextUtils.isEmpty(playUrl)) {
                                    sbInfo.append("\"p_u\":\"" + playUrl + "\",");
                                }

                                sbInfo.append("\"ts_d_info_type\":\"" + mediaEnvInfo.getInfoType() + "\",");
                                sbInfo.append("\"ts_d_error_code\":\"" + mediaEnvInfo.getErrorCode() + "\",");
                                sbInfo.append("\"ts_d_error_index\":\"" + mediaEnvInfo.getErrorIndex() + "\",");
                                sbInfo.append("\"ts_d_retry_count\":\"" + mediaEnvInfo.getRetryCount() + "\",");
                                sbInfo.append("\"ts_d_ip\":\"" + mediaEnvInfo.getCdnIp() + "\",");
                                sbInfo.append("\"ts_d_error_bw\":\"" + mediaEnvInfo.getErrorBandwidth() + "\"");
                                sbInfo.append("}");

                                //取错误的cdnIp
                                String cdnIp = mediaEnvInfo.getCdnIp();
                                errorCdnIp = cdnIp;
                                errStr = sbInfo.toString();
                                envReason = mediaEnvInfo.getErrorReason();
                                //获取http header
                                envHeader = mediaEnvInfo.getHttpHeader();
                                // When the view gives no network source, the env info proxy_ts_url
                                // value is used as the media source.
                                if (TextUtils.isEmpty(mediaSource)) {
                                    mediaSource = mediaEnvInfo.getValue("proxy_ts_url");
                                }

                                //解析cdnIp
                                if (TextUtils.isEmpty(cdnIp) || "127.0.0.1".equals(cdnIp) || "-1".equals(cdnIp)) {
                                    String headerIp = parseCdnIpFromHeader(envHeader);
                                    if (!TextUtils.isEmpty(headerIp)) {
                                        errorCdnIp = headerIp;
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, "get error cdnip from header1=" + errorCdnIp);
                                        }
                                    }
                                }
                            }
                        }

                        // Without env details the message is {"msg":"..."}, with ,"p_u":"..."
                        // added when a play URL is known.
                        if (TextUtils.isEmpty(errStr)) {
                            errStr = "{\"msg\":\"" + view.getErrorMsg() + (TextUtils.isEmpty(playUrl) ? "\"}" : "\"" +
                                    ", \"p_u\":\"" + playUrl + "\"}");
                        }

                        // The view's reason and header win when non-empty, falling back to the env
                        // values. The header used for IP parsing here is the view header only.
                        if (!TextUtils.isEmpty(view.getErrorReason())) {
                            errReason = view.getErrorReason();
                        } else {
                            errReason = envReason;
                        }

                        String viewHeader = view.getHttpHeader();
                        httpHeader = TextUtils.isEmpty(viewHeader) ? envHeader : viewHeader;
                        if (TextUtils.isEmpty(errorCdnIp) || "127.0.0.1".equals(errorCdnIp) || "-1".equals(errorCdnIp)) {
                            String cdnIp = parseCdnIpFromHeader(viewHeader);
                            if (!TextUtils.isEmpty(cdnIp)) {
                                errorCdnIp = cdnIp;
                                if (SLog.isEnable()) {
                                    SLog.i(TAG, "get error cdnip from header2=" + errorCdnIp);
                                }
                            }

                            //cdnip仍然为空
                            if (TextUtils.isEmpty(errorCdnIp) || "127.0.0.1".equals(errorCdnIp) || "-1".equals(errorCdnIp)) {
                                //向shuttle请求错误的cdnip
                                try {
                                    // Asks the proxy client with the play URL and a lastFailCdnIp
                                    // key. A non-empty string reply becomes the IP; any failure
                                    // keeps the previous value.
                                    JSONObject obj = new JSONObject();
                                    obj.put("m3u8", playUrl);
                                    obj.put("lastFailCdnIp", System.currentTimeMillis());
                                    String objStr = (String) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(obj);
                                    if (SLog.isEnable()) {
                                        SLog.i(TAG, "try to get error cdnip from shuttle=" + objStr);
                                    }
                                    errorCdnIp = TextUtils.isEmpty(objStr) ? errorCdnIp : objStr;
                                } catch (Throwable e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The last argument comes from cdnInvalid for this code and extra.
                VpmLogManager.getInstance().reportImpairmentEvent(what, errStr, extra, errReason, errorCdnIp, playUrl, mediaSource,
                        httpHeader, cdnInvalid(what, extra));
            }
        }

        // These run even outside a session, so an error after the session ended still sends a play
        // end event. The stats report is not sent on this path.
        reportPlayEnd();
        reportAvSyncDetect((MediaPlayerApi) view);
        stopLiveHeartBeat();
        inPlaySession = false;
    }

    /**
     * 从cdn回应的http Header中获取Ip
     *
     * @param header
     * @return
     */
    private String parseCdnIpFromHeader(String header) {
        String ip = "";
        if (!TextUtils.isEmpty(header)) {
            String key = "Via";
            int pos = header.indexOf(key);
            int posPcdn = -1;
            if (pos >= 0) {
                posPcdn = header.indexOf("PCDN[", pos);
            }
            // Needs Via and, after it, PCDN[. The text from just past PCDN[ (posPcdn + 5) up to
            // the next ] is taken, so a header with Via: ... PCDN[a.b.c.d] yields a.b.c.d.
            if (pos >= 0 && posPcdn > 0) {
                int posptl = header.indexOf("]", posPcdn);
                ip = header.substring(posPcdn + key.length() + 2, posptl);
                // A dot is appended and the value must be exactly four dot-terminated numbers from
                // 0 to 255; hostnames or anything else give an empty string.
                if (!Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", ip + ".")) {
                    ip = "";
                }
            }
        }
        return ip;
    }

    // 201xxxxxx 区间中 1000~4999 的错误码及 32 号错误返回 false
    private boolean cdnInvalid(int what, int extra) {
        boolean valid = true;
        // what / 10000 == 20100 selects codes 201000000 to 201009999. For 201002001 the remainder
        // is 2001, which is in range, so false is returned; 201006000 gives 6000 and stays true.
        if (what / 10000 == 20100) {
            int code = what % 201000000;
            if (code >= 1000 && code < 5000) {
                valid = false;
            }
        }

        if (what == 32) {
            valid = false;
        }

        return valid;
    }


    /**
     * Only definitions 1, 2 and 3 start a timed interval and are counted; onPlayingStatus later
     * adds the elapsed time. Other codes are ignored.
     */
    public void onDefinitionPlay(FullPlayerApi mPlayer, int definition) {
        final long currentTime = System.currentTimeMillis();

        if (definition == 1) {
            sdPlayCount++;
            sdStartTime = currentTime;
        } else if (definition == 2) {
            hdPlayCount++;
            hdStartTime = currentTime;
        } else if (definition == 3) {
            hd2PlayCount++;
            hd2StartTime = currentTime;
        }
    }

    /**
     * Updates the shared definition, play mode, bitrate name and videoFormat as startPlaySession
     * does. The changed flag is consumed by onPlayingStatus when a stall ends.
     */
    public void onDefinitionChanged(FullPlayerApi mPlayer, boolean adPlaying, int definition) {
        definitionChanged = this.definition != definition;
        this.definition = definition;
        UtPublicInfo.getInstance().definition = this.definition;
        UtPublicInfo.getInstance().playMode = this.definition == 5 ? "auto" : "fix";
        UtPublicInfo.getInstance().bitrate = getDefinitionName(definition);
        UtPublicInfo.getInstance().videoFormat = definition + 1;
        if (definitionChanged) {
        }
    }

    /**
     * Returns a prefix for the definition followed by videoCodec: 2 with h265 gives HD_h265, 8
     * gives HDR_4K_h265. Codes 5 and any unlisted code fall back to HLS_.
     */
    private String getDefinitionName(int definition) {
        String type = "HLS_" + videoCodec;
        if (definition == 0) {
            type = "LD_" + videoCodec;
        } else if (definition == 1) {
            type = "SD_" + videoCodec;
        } else if (definition == 2) {
            type = "HD_" + videoCodec;
        } else if (definition == 3) {
            type = "UD_" + videoCodec;
        } else if (definition == 4) {
            type = "4K_" + videoCodec;
        } else if (definition == 7) {
            type = "HDR_1080_" + videoCodec;
        } else if (definition == 8) {
            type = "HDR_4K_" + videoCodec;
        } else if (definition == 6) {
            type = "DOLBY_" + videoCodec;
        }
        return type;
    }


    /**
     * Finishes an open session as completed: fills missing times and position, sends the pending
     * play start, play end, stats and AV-sync report, then clears inPlaySession so later ending
     * callbacks send nothing.
     */
    public void onPlayStopped(FullPlayerApi mPlayer) {
        if (inPlaySession) {
            complete = true;

            if (playStartTime <= 0) {
                playStartTime = System.currentTimeMillis();
            }
            if (playEndTime <= 0) {
                playEndTime = System.currentTimeMillis();
            }

            if (videoTime <= 0) {
                videoTime = mPlayer.getCurrentPosition();
            }

            seeking = false;
            catonStarted = false;
            seeking = false;

            if (playStartPending) {
                reportPlayStart();
            }

            reportPlayEnd();
            reportPlayStats();
            reportAvSyncDetect((MediaPlayerApi) mPlayer);
            inPlaySession = false;
        }
    }

    /**
     * Sends the stop-playback event once per startPlaySession, whether or not the session ended
     * normally.
     */
    public void onStopPlayback(FullPlayerApi mPlayer) {
        if (playStopPending) {
            reportPlaybackStop();
            playStopPending = false;
        }
    }

    /**
     * Reads per-segment download figures from an InfoExtend, stores the CDN IP and, for type-0
     * segments, updates tsStats and the segment count and size. It sends a download event when
     * tsState is 2. Any other object is ignored.
     */
    public void onRequestTs(OTTVideoView view, Object Obj) {
        if (Obj instanceof InfoExtend) {
            long networkSpeed = 0;
            long firstSendTimeMs = 0;
            long lastBackTimeMs = 0;
            long firstBackTimeMs = 0;
            long mTsDuration = 0;
            String cdnIp = null;
            long length = 0;
            String traceId = "";

            if (Obj instanceof InfoExtend) {
                InfoExtend tsage = (InfoExtend) Obj;
                networkSpeed = tsage.getTsBitRate();
                firstSendTimeMs = tsage.getTsFirstSendTime();
                firstBackTimeMs = tsage.getTsFirstBackTime();
                lastBackTimeMs = tsage.getTsLastBackTime();
                mTsDuration = tsage.getTsDuration();
                length = tsage.getTsLength();
                traceId = "";
                cdnIp = tsage.getTsIp();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i(TAG, "onRequestTs tsIp=" + cdnIp);
                }
                // parseTsIp keeps a plain IP and cuts a PCDN entry at its first comma.
                UtPublicInfo.getInstance().cdnIp = parseTsIp(cdnIp);
            } else {
                InfoExtend tsage = (InfoExtend) Obj;
                networkSpeed = tsage.getTsBitRate();
                firstSendTimeMs = tsage.getTsFirstSendTime();
                firstBackTimeMs = tsage.getTsFirstBackTime();
                lastBackTimeMs = tsage.getTsLastBackTime();
                mTsDuration = tsage.getTsDuration();
                length = tsage.getTsLength();
                traceId = tsage.getTraceId();

                String netSourceURL = view.getNetSourceURL();
                cdnIp = null;
                if (netSourceURL != null && !netSourceURL.equals("") && netSourceURL.contains("IP:")) {
                    cdnIp = netSourceURL.substring(netSourceURL.indexOf("IP:") + 3, netSourceURL.indexOf(","));
                } else {
                    SLog.e(TAG, "onRequestTs:getNetSourceURL null===");
                }
                if (!TextUtils.isEmpty(cdnIp)) {
                    UtPublicInfo.getInstance().cdnIp = cdnIp;
                }

            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, "onRequestTs cdnIp=" + UtPublicInfo.getInstance().cdnIp);
            }

            // 高8位为类型，低56位为码率
            long bitRate = (networkSpeed << 8) >> 8;
            // An arithmetic shift of the top byte, e.g. 0x01 in the top byte with 3000 below gives
            // type 1 and bitRate 3000. Only type 0 is recorded.
            int type = (int) (networkSpeed >> 56);
            switch (type) {
                case 0:
                    tsStats.bitRate = bitRate;
                    tsStats.firstBackTime = firstBackTimeMs;
                    tsStats.lastBackTime = lastBackTimeMs;
                    tsStats.firstSendTime = firstSendTimeMs;
                    tsStats.duration = mTsDuration;
                    tsStats.length = length;
                    tsStats.traceId = traceId;

                    // Segment count and total length in UtPublicInfo grow by one segment and its
                    // length for each type-0 segment.
                    UtPublicInfo.getInstance().tsCount += 1L;
                    UtPublicInfo.getInstance().tsLength += length;

                    if (tsState == 2) {
                        reportDownTs();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty input, or a PCDN value without a comma, gives an empty string. A value without PCDN
     * is returned unchanged; one with PCDN and a comma returns the part before the first comma.
     */
    private String parseTsIp(String cdnIp) {
        if (!TextUtils.isEmpty(cdnIp)) {
            if (!cdnIp.contains("PCDN")) {
                return cdnIp;
            } else if (cdnIp.contains(",")) {
                return cdnIp.substring(0, cdnIp.indexOf(","));
            }
        }
        return "";
    }

    /**
     * Gives the same map first to the single listener and then to each live weak listener.
     * Listeners can add entries, which are then sent in the event that follows.
     */
    private void notifyPlayerEvent(int utCommonEvent, HashMap<String, String> params) {
        if (playerUtListener != null) {
            playerUtListener.onPlayerEvent(utCommonEvent, params);
        }
        for (WeakReference<OnPlayerUTListener> listenerWeakReference : listeners) {
            OnPlayerUTListener playerUTListener = listenerWeakReference.get();
            if (playerUTListener != null) {
                playerUTListener.onPlayerEvent(utCommonEvent, params);
            }
        }

        // Read after the listeners run, so values added by a listener are captured.
        spmUrl = params.get("spm-url");
        scmInfo = params.get("yk_scm_info");
    }

    /**
     * block_time is the caller's value; the ad fields come from adStats for the current ad sites
     * of TopAdDataManager.
     */
    public void reportAdBlock(long checkTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("block_time", String.valueOf(checkTime));
        int adSites = TopAdDataManager.getInstance().getCurrentAdSites();
        adStats.fillAdParams(adSites, params);

        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_ad_block", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAdBlockSkip() {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        int adSites = TopAdDataManager.getInstance().getCurrentAdSites();
        adStats.fillAdParams(adSites, params);

        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_ad_block_skip", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without info only the public fields are sent. String.valueOf turns a null IP into the text
     * null.
     */
    public void reportSkipTsError(MediaEnvInfo info) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "sendSkipTsError");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);

        if (info != null) {
            params.put("ts_d_info_type", String.valueOf(info.getInfoType()));
            params.put("ts_d_error_code", String.valueOf(info.getErrorCode()));
            params.put("ts_d_error_index", String.valueOf(info.getErrorIndex()));
            params.put("ts_d_retry_count", String.valueOf(info.getRetryCount()));
            params.put("ts_d_ip", String.valueOf(info.getCdnIp()));
            params.put("ts_d_error_bw", String.valueOf(info.getErrorBandwidth()));
        }

        try {
            notifyPlayerEvent(19999, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_skip_ts_error",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ts_proxy_type is the request status, or an empty string when there is no error code. The
     * entries of the env info map are added last and override same-named keys.
     */
    public void reportTsProxyInfo(TsProxyManager.TsProxyMediaEnvInfo mediaEnvInfo) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "sendTsProxyInfo");
        }

        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);

        if (mediaEnvInfo != null) {
            params.put("ts_proxy_type", String.valueOf(mediaEnvInfo.getErrorCode() != null ? (Object) Integer.valueOf(mediaEnvInfo.getErrorCode().getRequestStatus()) : ""));
            params.put("ts_proxy_type_desc", String.valueOf(mediaEnvInfo.getErrorCode() != null ? mediaEnvInfo.getErrorCode().getDescription() : ""));
            params.put("ts_proxy_extra", mediaEnvInfo.getExtra());
            params.put("ts_d_error_code", mediaEnvInfo.getResCode());
            params.put("ts_d_ip", mediaEnvInfo.getCdnIP());
            params.putAll(mediaEnvInfo.getMap());
        }

        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_ts_proxy_statics",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caller entries are added after ts_proxy_used_type and the public fields, so they override
     * both.
     */
    public void reportTsProxyUsed(int type, HashMap<String, String> params) {

        HashMap<String, String> pars = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", pars);
        pars.put("ts_proxy_used_type", String.valueOf(type));
        pars.putAll(params);

        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_ts_proxy_used_statics",
                    UtPublicInfo.getInstance().sessionId, null, pars));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the public fields into the caller's own map, which is sent as it is.
     */
    public void reportEvent(String eventName, HashMap<String, String> params) {
        UtPublicInfo.getInstance().fillUtParams("19999", params);

        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, eventName,
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportProxySwitch(String videoId, int errorCode, boolean useProxy, boolean enableProxySwitch) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("video_id", videoId);
        params.put("error_code", String.valueOf(errorCode));
        params.put("use_proxy", useProxy ? "1" : "0");
        params.put("enable_proxy_switch", enableProxySwitch ? "1" : "0");
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_proxy_switch",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportProxySwitchError(String videoId, int errorCode, boolean useProxy) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("video_id", videoId);
        params.put("error_code", String.valueOf(errorCode));
        params.put("use_proxy", useProxy ? "1" : "0");
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_proxy_switch_error",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportCloudConfigError(String code, String msg, String subCode, String subMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("code", code);
        params.put("msg", msg);
        params.put("sub_code", subCode);
        params.put("sub_msg", subMsg);
        params.put("sub_msg", subMsg);
        params.put("sub_msg", subMsg);
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_cloud_config_error",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The single listener is held strongly; the others are held weakly, so a listener dropped
     * elsewhere stops receiving events.
     */
    private OnPlayerUTListener playerUtListener;
    private Set<WeakReference<OnPlayerUTListener>> listeners = new HashSet<WeakReference<OnPlayerUTListener>>();

    public void setPlayerUtListener(OnPlayerUTListener playerUtListener) {
        this.playerUtListener = playerUtListener;
    }

    public OnPlayerUTListener getPlayerUtListener() {
        return playerUtListener;
    }

    /**
     * Duplicates are detected by identity against the listeners still alive, so adding the same
     * listener twice keeps one entry.
     */
    public void addListener(OnPlayerUTListener listener) {
        if (listener == null) {
            return;
        }
        boolean bFound = false;
        for (WeakReference<OnPlayerUTListener> reference : listeners) {
            if (reference.get() == listener) {
                bFound = true;
                break;
            }
        }
        if (!bFound) {
            listeners.add(new WeakReference<OnPlayerUTListener>(listener));
        }
    }

    /**
     * Returns right after the first removal, so iteration does not continue over the changed set.
     */
    public void removeListener(OnPlayerUTListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<OnPlayerUTListener> reference : listeners) {
            if (reference.get() == listener) {
                listeners.remove(reference);
                return;
            }
        }
    }

    public void reportProxyExtra(String accs, Map<String, String> map) {
        if (map == null || !map.containsKey("ts_proxy_extra")) {
        }
    }

    // 计算收到ts的速率，按 pp2p / pcdn / cdn 分别累计
    public void updateTsSpeedInfo(long oldBytes, long time, int ver, int pp2p, int pcdn) {
        if (cdnBytes < 0) {
            cdnBytes = 0;
            pcdnBytes = 0;
            pp2pBytes = 0;
            cdnTime = 0;
            pcdnTime = 0;
            pp2pTime = 0;
        }
        // ver 2 counts everything as pp2p and ver 1 as pcdn. Otherwise the pp2p and pcdn parts are
        // split off and the rest goes to cdn, floored at 0: 1000 bytes with pp2p 300 and pcdn 200
        // add 300, 200 and 500. The time goes to cdn only in that last case.
        if (ver == 2) {
            pp2pBytes += oldBytes;
            pp2pTime += time;
        } else if (ver == 1) {
            pcdnBytes += oldBytes;
            pcdnTime += time;
        } else {
            if (pp2p > 0) {
                pp2pBytes += pp2p;
                oldBytes -= pp2p;
                if (debugEnabled && SLog.isEnable()) {
                    SLog.d(TAG, "updateTsSpeedInfo: some data is from pp2p=" + pp2p);
                }
            }
            if (pcdn > 0) {
                pcdnBytes += pcdn;
                oldBytes -= pcdn;
                if (debugEnabled && SLog.isEnable()) {
                    SLog.d(TAG, "updateTsSpeedInfo: some data is from pcdn=" + pcdn);
                }
            }

            cdnBytes += (oldBytes >= 0 ? oldBytes : 0);
            cdnTime += time;
        }
        if (debugEnabled && SLog.isEnable()) {
            SLog.d(TAG, "updateTsSpeedInfo: bytesPp2p=(" + pp2pBytes + "," + pp2pTime
                    + "); bytesPcdn=(" + pcdnBytes + "," + pcdnTime
                    + "); bytesCdn=(" + cdnBytes + "," + cdnTime + ")");
        }
    }

    // 用于汇总一次播放的统计信息
    private void reportPlayStats() {
        // Event 12008 with statistics code 2007. It is sent by the final buffering callback and
        // onPlayStopped, but not by onPlayerError.
        HashMap<String, String> params = new HashMap<String, String>();
        // 标清播放次数
        params.put("play_sd_times", String.valueOf(sdPlayCount));
        // 高清播放次数
        params.put("play_hd_times", String.valueOf(hdPlayCount));
        // 超清播放次数
        params.put("play_hd2_times", String.valueOf(hd2PlayCount));
        // 窗口状态变化，例如：1|2&628（1-小窗;2-全屏;3-浮窗）
        if (SLog.isEnable()) {
            SLog.d(TAG, "playerinfo=" + playerInfo);
        }
        params.put("playerinfo", playerInfo);

        // 用户拖拽情况
        params.put("seekinfo", seekInfo);

        // 标清播放的时长
        params.put("play_sd_duration", String.valueOf(sdDuration));

        // 高清播放的时长
        params.put("play_hd_duration", String.valueOf(hdDuration));
        // 超清播放的时长
        params.put("play_hd2_duration", String.valueOf(hd2Duration));

        // 拖拽使用的时长
        params.put("seek_duration", String.valueOf(seekDuration));
        UtPublicInfo.getInstance().fillUtParams("2007", params);
        try {
            notifyPlayerEvent(12008, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 12008, UtPublicInfo.getInstance().videoId, UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the event name (drmMakeUrlError or drmPlayError) to fillUtParams where other reports
     * pass a numeric code, then sends event 12008 with the error code.
     */
    private void reportErrorCode(String event, int errorCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        // 错误类型
        params.put("errorCode", String.valueOf(errorCode));
        UtPublicInfo.getInstance().fillUtParams(event, params);
        try {
            notifyPlayerEvent(12008, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 12008, UtPublicInfo.getInstance().videoId, UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 12006 with the last segment's tsStats fields; onRequestTs calls it only when tsState
     * is 2.
     */
    private void reportDownTs() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "sendDownTsEvent");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("3005", params);
        tsStats.fillParams(params);
        try {
            notifyPlayerEvent(12006, params);
            sendUtEvent(new com.ut.mini.b.b(utPage, 12006, UtPublicInfo.getInstance().videoId, UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新窗口状态变化信息 播放器小窗/全屏/浮窗
     *
     * @param isFullscreen
     * @param isFloat
     */
    public void updateWindowState(boolean isFullscreen, boolean isFloat) {
        int state = 1;// 小窗，全屏，浮窗
        if (isFullscreen) {
            state = 2;
        } else if (isFloat) {
            state = 3;
        }

        // The first state seeds playerInfo; each later change appends &ms|state, measured from
        // bufferStartTime. Full screen first, then a small window 628 ms after buffering began,
        // gives 2&628|1. Repeating the same state adds nothing.
        if (windowState <= 0) {
            windowState = state;
            playerInfo = String.valueOf(windowState);
        } else {
            if (state != windowState) {
                windowState = state;
                int time = 0;
                if (bufferStartTime > 0) {
                    time = (int) (System.currentTimeMillis() - bufferStartTime);
                }
                playerInfo += "&" + time + "|" + windowState;
            }
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "updateWindowState isFullscreen=" + isFullscreen + " isFloat=" + isFloat +
                    " playerinfo=" + playerInfo);
        }
    }

    /**
     * Sends a heartbeat, counts it and reschedules itself on the player handler using the next
     * delay. It stops when the handler is null or stopLiveHeartBeat removes it.
     */
    private Runnable liveHeartBeat = new Runnable() {
        @Override
        public void run() {
            sendLiveHeartBeat();
            heartBeatCount++;
            if (OTTPlayer.getInstance().getHandler() != null) {
                heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getInstance().getHandler().postDelayed(liveHeartBeat, heartBeatDelay * 1000);
            }
        }
    };

    /**
     * Schedules the first heartbeat only while the shared count is 0, so repeated calls do not
     * stack runnables. The first delay is 5 s.
     */
    public void startLiveHeartBeat() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "startLiveHeartBeat");
        }
        if (heartBeatCount <= 0) {
            heartBeatCount++;
            if (OTTPlayer.getInstance().getHandler() != null) {
                heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getInstance().getHandler().postDelayed(liveHeartBeat, heartBeatDelay * 1000);
            }
        }
    }

    /**
     * Sets the shared count and delay to 0 and removes pending live runnables, allowing a later
     * start.
     */
    public void stopLiveHeartBeat() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "stopLiveHeartBeat");
        }
        heartBeatCount = 0;
        heartBeatDelay = 0;
        if (OTTPlayer.getInstance().getHandler() != null) {
            OTTPlayer.getInstance().getHandler().removeCallbacks(liveHeartBeat);
        }
    }

    /**
     * Shared by the live and lunbo heartbeats: while one runs, the other's start does nothing, and
     * stopping either resets the count for both.
     */
    int heartBeatCount = 0;
    int heartBeatDelay = 0;

    /**
     * Same schedule as the live heartbeat but sends the lunbo event, without the session check or
     * speed fields.
     */
    private Runnable lunboHeartBeat = new Runnable() {
        @Override
        public void run() {
            sendLunboHeartBeat();
            heartBeatCount++;
            if (OTTPlayer.getInstance().getHandler() != null) {
                heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getInstance().getHandler().postDelayed(lunboHeartBeat, heartBeatDelay * 1000);
            }
        }
    };

    public void startLunboHeartBeat() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "startLunboHeartBeat");
        }
        if (heartBeatCount <= 0) {
            heartBeatCount++;
            if (OTTPlayer.getInstance().getHandler() != null) {
                heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getInstance().getHandler().postDelayed(lunboHeartBeat, heartBeatDelay * 1000);
            }
        }
    }

    public void stopLunboHeartBeat() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "stopLunboHeartBeat");
        }
        heartBeatCount = 0;
        heartBeatDelay = 0;
        if (OTTPlayer.getInstance().getHandler() != null) {
            OTTPlayer.getInstance().getHandler().removeCallbacks(lunboHeartBeat);
        }
    }

    // 心跳间隔（秒）：前两次5秒，第三次10秒，之后20秒
    private int getNextHeartBeatDelay() {
        int delay;
        // Trace: start sets the count to 1 and waits 5 s. The first run sends lognum 1 and waits 5
        // s, the second sends 2 and waits 10 s, and the third and later wait 20 s.
        if (heartBeatCount <= 2) {
            delay = 5;
        } else if (heartBeatCount == 3) {
            delay = 10;
        } else {
            delay = 20;
        }
        if (SLog.isEnable()) {
            SLog.i(TAG, "getNextHeartBeatDelay delay=" + delay);
        }
        return delay;
    }

    /**
     * Picks h265 when the URL contains mp5 or hls5, or its cdnQuality value contains h265; any
     * other non-empty URL sets h264. An empty URL leaves the codec unchanged.
     */
    public void updateStreamType(final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " vod stream type");
            }
            String cdnQuality = SceneUtil.findParam(url, "cdnQuality=", "&", true);
            //if url had mp5,hls5
            if (url.contains("mp5") || url.contains("hls5")
                    || (!TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("h265"))) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " use h265");
                }
                getInstance().videoCodec = "h265";
            } else {
                getInstance().videoCodec = "h264";
            }
        }
    }

    /**
     * Sends under the player's default UT app key.
     */
    private void sendUtEvent(com.ut.mini.e.c builder) {
        dispatchUtEvent(builder, OTTPlayer.getInstance().getUtAppKey());
    }

    /**
     * lognum is the count before this run's increment, and the current delay is passed with the
     * event. It is sent under the lunbo app key.
     */
    private void sendLunboHeartBeat() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "sendLiveHeartBeatEvent");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("3005", params);
        params.put("lognum", String.valueOf(heartBeatCount));
        params.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        try {
            notifyPlayerEvent(12030, params);
            dispatchUtEvent(new com.ut.mini.b.b(utPage, 12030, UtPublicInfo.getInstance().videoId,
                    UtPublicInfo.getInstance().sessionId, String.valueOf(heartBeatDelay), params), MtopConstants.lunboAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when no session is active. Otherwise it adds the per-channel speed fields, which
     * resets those counters, and the download speed, then sends under the live app key.
     */
    private void sendLiveHeartBeat() {

        if (SLog.isEnable()) {
            SLog.i(TAG, "sendLiveHeartBeatEvent");
        }
        if (!inPlaySession) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "sendLiveHeartBeatEvent isInPlaySession false");
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("3005", params);
        fillSpeedInfo(params);
        params.put("lognum", String.valueOf(heartBeatCount));
        params.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        params.put("data_speed", String.valueOf(UtPublicInfo.getInstance().downloadSpeed));
        try {
            if (SLog.isEnable()) {
                SLog.i(TAG, "sendLiveHeartBeatEvent: " + params.toString());
            }
            notifyPlayerEvent(12030, params);
            // app_key is added after the listeners are notified, so listeners do not see it.
            params.put("app_key", MtopConstants.liveAppKey);
            dispatchUtEvent(new com.ut.mini.b.b(utPage, 12030, UtPublicInfo.getInstance().videoId,
                    UtPublicInfo.getInstance().sessionId, String.valueOf(heartBeatDelay), params), MtopConstants.liveAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充各通道的下载字节数、耗时和速度，并清零累计值
     *
     * @param params
     */
    private void fillSpeedInfo(HashMap<String, String> params) {
        if (params != null) {
            if (debugEnabled && SLog.isEnable()) {
                SLog.d(TAG, "updateSpeedInfo: bytesPp2p=(" + pp2pBytes + "," + pp2pTime
                        + "); bytesPcdn=(" + pcdnBytes + "," + pcdnTime
                        + "); bytesCdn=(" + cdnBytes + "," + cdnTime + ")");
            }

            // cost holds bytes and totalBytes holds time. Speed is bytes × 1000 / time / 128, so
            // 256,000 bytes in 1,000 ms give 2000.0. With zero time both speed and bytes are sent
            // as 0, and the counters are cleared after reading.
            long cost = cdnBytes;
            long totalBytes = cdnTime;
            float sp;
            if (totalBytes > 0) {
                sp = cost * 1000f / totalBytes / 128;
            } else {
                sp = 0f;
                cost = 0;
            }
            cdnBytes = 0;
            cdnTime = 0;
            params.put("cdn_bytes", String.valueOf(cost));
            params.put("cdn_time", String.valueOf(totalBytes));
            params.put("cdn_speed", String.valueOf(sp));

            cost = pcdnBytes;
            totalBytes = pcdnTime;
            if (totalBytes > 0) {
                sp = cost * 1000f / totalBytes / 128;
            } else {
                sp = 0f;
                cost = 0;
            }
            pcdnBytes = 0;
            pcdnTime = 0;
            params.put("pcdn_bytes", String.valueOf(cost));
            params.put("pcdn_time", String.valueOf(totalBytes));
            params.put("pcdn_speed", String.valueOf(sp));

            cost = pp2pBytes;
            totalBytes = pp2pTime;
            if (totalBytes > 0) {
                sp = cost * 1000f / totalBytes / 128;
            } else {
                sp = 0f;
                cost = 0;
            }
            pp2pBytes = 0;
            pp2pTime = 0;
            params.put("pp2p_bytes", String.valueOf(cost));
            params.put("pp2p_time", String.valueOf(totalBytes));
            params.put("pp2p_speed", String.valueOf(sp));
        }
    }

    public void reportReleaseTimeout(int count) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("timeout_times", String.valueOf(count));
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_release_timeout",
                    UtPublicInfo.getInstance().sessionId,
                    null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the caller's values and the current player type are sent; this event does not notify
     * listeners.
     */
    public void reportJumpPlay(double totalTime, int duration, int completed, int videoTrail, int stopPlayType) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);

        params.put("video_total", String.valueOf(totalTime));
        params.put("video_trail", String.valueOf(videoTrail));
        params.put("play_duration", String.valueOf(duration));
        params.put("completed_time", String.valueOf(completed));
        params.put("stop_type", String.valueOf(stopPlayType));
        params.put("player_type", String.valueOf(AbilityManager.getInstance().getAliPlayerType()));
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "video_total : " + totalTime + " duration : " + duration + " completedTime : " + completed
                    + " trail : " + videoTrail + " stopType : " + stopPlayType + " player_type : " +
                    AbilityManager.getInstance().getAliPlayerType());
        }

        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ott_player_jump_play",
                    UtPublicInfo.getInstance().sessionId,
                    null, params));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 互动广告曝光
     */
    public void reportDynamicAdExposure(Map<String, String> reportParams) {

        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);

        if (reportParams != null) {
            params.putAll(reportParams);
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "sendDynamicAdExposure() called with: ads_map = " + reportParams);
        }

        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "exposure_interactionAD",
                    UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报播放过程中的各个state
     *
     * @param stateName
     * @param stateParams
     */
    public void reportCustomerComplaint(String stateName, HashMap<String, String> stateParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        // The event name is built from the state, e.g. prepared gives ott_player_play_prepared.
        // Caller values are added after player_type and can override it.
        String eventName = new StringBuilder().append("ott_player_play_")
                .append(stateName).toString();
        //设置播放器类型
        params.put("player_type", String.valueOf(AbilityManager.getInstance().getAliPlayerType()));
        if (stateParams != null) {
            params.putAll(stateParams);
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "sendCustomerComplaint  event : " + eventName + " values : " + stateParams);
        }
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, eventName, UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the public fields into the caller's map before sending it.
     */
    public void reportUpsLoadTime(HashMap<String, String> params) {
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ups_load_time", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The accs reports send the command type, and for responses the response code, with the public
     * fields and no listener call.
     */
    public void reportAccsCmdExecute(int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("accCmdType", String.valueOf(type));
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "accs_cmd_execute", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportReceiveAccsCmd(int type) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("accCmdType", String.valueOf(type));
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "receive_accs_cmd", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportAccsResponse(int type, int responseCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("accsResponseCode", String.valueOf(responseCode));
        params.put("accsCmdType", String.valueOf(type));
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "receive_accs_response", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportVodLive(long channelId, String vid) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("channel_id", String.valueOf(channelId));
        params.put("vid", vid);
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "playback_vod_live", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportH265DecodeError(String errorType) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("decode_error", errorType);
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "h265_decode", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the definition offered by the server next to the one in use, as numbers.
     */
    public void reportUpsDefinitionControl(int upsDefinition, int currDefinition) {
        HashMap<String, String> params = new HashMap<String, String>();
        UtPublicInfo.getInstance().fillUtParams("19999", params);
        params.put("upsDefinition", String.valueOf(upsDefinition));
        params.put("currDefinition", String.valueOf(currDefinition));
        try {
            sendUtEvent(new com.ut.mini.b.b(utPage, 19999, "ups_definition_control", UtPublicInfo.getInstance().sessionId, null, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds version_code and package_name to the event's parameter map when both the map and the
     * app info exist. It then sends with the given app key: when called on the main thread with
     * utHandler set, the send is posted there; otherwise it runs on the calling thread.
     */
    private void dispatchUtEvent(com.ut.mini.e.c utEvent, String appKey) {
        Map<String, String> params = utEvent.a();
        if (params != null && OTTPlayer.getInstance().getAppInfo() != null) {
            params.put("version_code", String.valueOf(OTTPlayer.getInstance().getAppInfo().versionCode));
            params.put("package_name", OTTPlayer.getInstance().getAppInfo().packageName);
        }

        if (logUtParams && params != null) {
            KeyBuilder sb = KeyBuilder.obtain();
            String pageName = params.get("PAGE");
            String eventId = params.get("EVENTID");
            String arg1 = params.get("ARG1");
            String arg2 = params.get("ARG2");
            sb.append("pageName=").append(pageName).append("|");
            sb.append("eventId=").append(eventId).append("|");
            sb.append("videoId=").append(arg1).append("|");
            sb.append("session_id=").append(arg2).append("|");
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                sb.append(key).append("=").append(value).append("|");
            }
            Logger2.i("OttUtManager", "sendUTBuilder:" + sb.toString());
        }
        final Map<String, String> finalParams = params;
        final String realAppKey = appKey;
        // Compares the caller with the main looper's thread to decide whether to hand off the
        // send.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Logger2.isEnable()) {
                Logger2.d(TAG, "current thread is uithread");
            }
            if (utHandler != null) {
                utHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Logger2.isEnable()) {
                            Logger2.d(TAG, "execute runnnable ut send");
                        }
                        c_2.a().b(realAppKey).a(finalParams);
                    }
                });
            } else {
                if (Logger2.isEnable()) {
                    Logger2.d(TAG, "mUtHandler is null");
                }
                c_2.a().b(realAppKey).a(finalParams);
            }
        } else {
            c_2.a().b(realAppKey).a(finalParams);
        }
    }

    /**
     * dns统计信息记录，定时上报
     */
    private int dnsInfoIndex = 0;
    /**
     * Collects DNS statistics from the proxy client and from HttpDns, sends a summary event and
     * one detail event per domain, then schedules itself again. The interval comes from cloud
     * config, defaulting to 600 s with a floor of 30 s.
     */
    private Callable<Void> dnsInfoCommitTask = new Callable<Void>() {
        @Override
        public Void call() throws Exception {
            int delayInSeconds = CloudPlayerConfig.getInstance().getConfigIntValue("interval_of_commit_dns_info", 600);
            if (delayInSeconds < 30) {
                delayInSeconds = 30;
            }
            boolean commitIfNoDnsInfo = CloudPlayerConfig.getInstance().getConfigBoolValue("commit_if_no_dns_info", true);
            try {
                JSONObject jsonPlay = new JSONObject();
                jsonPlay.put("getDnsSucCount", "1");
                // The proxy client is asked with getDnsSucCount for the play DNS counts, and
                // HttpDns returns the other counts and resets its own.
                HashMap<String, String> obtClientDns = (HashMap<String, String>) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(jsonPlay);
                HashMap<String, String> otherDns = HttpDns.dumpAndResetStats();
                HashMap<String, String> utParams = new HashMap<>();
                HashMap<String, HashMap<String, String>> utDialParamsArray = new HashMap<>();
                boolean hasChange = false;
                if (null != obtClientDns) {
                    utParams.putAll(obtClientDns);

                    // A missing or non-numeric change count throws. The outer catch then skips
                    // this round's reports, but the index still advances and the next run is still
                    // scheduled.
                    String changeCountStr = obtClientDns.get("play_changeCount");
                    long changeCount = Long.parseLong(changeCountStr);
                    hasChange = changeCount > 0;

                    String playDomainInfo = obtClientDns.get("play_domains");
                    parseDnsInfo(playDomainInfo, utDialParamsArray);
                }
                if (null != otherDns) {
                    utParams.putAll(otherDns);

                    String changeCountStr = otherDns.get("other_changeCount");
                    long changeCount = Long.parseLong(changeCountStr);
                    hasChange = hasChange || changeCount > 0;

                    String otherDomainInfo = otherDns.get("other_domains");
                    parseDnsInfo(otherDomainInfo, utDialParamsArray);
                }

                if (SLog.isEnable()) {
                    SLog.d(TAG, "dns count (play)=" + obtClientDns);
                    SLog.d(TAG, "dns count (other)=" + otherDns);
                }

                // With commit_if_no_dns_info true (the default), the summary is sent every round;
                // otherwise only when a change count is positive or some domain has counts.
                if (commitIfNoDnsInfo || hasChange || utDialParamsArray.size() > 0) {
                    utParams.put("dns_info_index", String.valueOf(dnsInfoIndex));
                    UtPublicInfo.getInstance().fillUtParams("19999", utParams);
                    try {
                        com.ut.mini.b.b e = new com.ut.mini.b.b(utPage, 19999,
                                "dns_request_information", UtPublicInfo.getInstance().sessionId, null, utParams);
                        sendUtEvent(e);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Only the first detail event carries the round's dns_info_index; the rest carry
                // -1. All of them carry the round index in dns_info_index2.
                if (utDialParamsArray.size() > 0) {
                    boolean isFirst = true;
                    for (HashMap<String, String> utDialParam : utDialParamsArray.values()) {
                        if (isFirst) {
                            utDialParam.put("dns_info_index", String.valueOf(dnsInfoIndex));
                        } else {
                            utDialParam.put("dns_info_index", "-1");
                        }
                        utDialParam.put("dns_info_index2", String.valueOf(dnsInfoIndex));
                        UtPublicInfo.getInstance().fillUtParams("19999", utDialParam);
                        try {
                            com.ut.mini.b.b e = new com.ut.mini.b.b(utPage, 19999,
                                    "dns_request_information_detail", UtPublicInfo.getInstance().sessionId,
                                    null, utDialParam);
                            sendUtEvent(e);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        isFirst = false;
                    }
                }

            } catch (Throwable t) {
            }

            // Advances on every run, including failed ones, so the index counts runs since
            // construction.
            ++dnsInfoIndex;
            TaskExecutor.schedule(dnsInfoCommitTask, delayInSeconds, TimeUnit.SECONDS);
            return null;
        }
    };

    /**
     * Adds one entry per domain that has any positive counter, keyed by domain name. A domain seen
     * in both the play and other data has its nine counters summed. Invalid or null JSON adds
     * nothing.
     */
    private void parseDnsInfo(String dnsInfo, HashMap<String, HashMap<String, String>> utDialParamsArray) {
        try {
            JSONObject jsonObject = new JSONObject(dnsInfo);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String domainName = it.next();
                JSONObject domainInfo = jsonObject.optJSONObject(domainName);

                long changeCount = domainInfo.optLong("changeCount", 0L);
                long changeSuc = domainInfo.optLong("changeSuc", 0L);
                long hdnsNewCount = domainInfo.optLong("hdnsNewCount", 0L);
                long hdnsNewSuc = domainInfo.optLong("hdnsNewSuc", 0L);
                long hdnsNewSdkSuc = domainInfo.optLong("hdnsNewSdkSuc", 0L);
                long hdnsOldCount = domainInfo.optLong("hdnsOldCount", 0L);
                long hdnsOldSuc = domainInfo.optLong("hdnsOldSuc", 0L);
                long amdcCount = domainInfo.optLong("amdcCount", 0L);
                long amdcSuc = domainInfo.optLong("amdcSuc", 0L);

                if (changeCount > 0 || changeSuc > 0 ||
                        hdnsNewCount > 0 || hdnsNewSuc > 0 || hdnsNewSdkSuc > 0 ||
                        hdnsOldCount > 0 || hdnsOldSuc > 0 ||
                        amdcCount > 0 || amdcSuc > 0) {
                    HashMap<String, String> utDialParam = utDialParamsArray.get(domainName);
                    if (null == utDialParam) {
                        utDialParam = new HashMap<>();
                        utDialParamsArray.put(domainName, utDialParam);
                        utDialParam.put("domain_name", domainName);
                    } else {
                        // A stored entry always has all nine keys, because each is written
                        // together below, so these parses read the totals from the earlier source.
                        changeCount += Long.parseLong(utDialParam.get("changeCount"));
                        changeSuc += Long.parseLong(utDialParam.get("changeSuc"));
                        hdnsNewCount += Long.parseLong(utDialParam.get("hdnsNewCount"));
                        hdnsNewSuc += Long.parseLong(utDialParam.get("hdnsNewSuc"));
                        hdnsNewSdkSuc += Long.parseLong(utDialParam.get("hdnsNewSdkSuc"));
                        hdnsOldCount += Long.parseLong(utDialParam.get("hdnsOldCount"));
                        hdnsOldSuc += Long.parseLong(utDialParam.get("hdnsOldSuc"));
                        amdcCount += Long.parseLong(utDialParam.get("amdcCount"));
                        amdcSuc += Long.parseLong(utDialParam.get("amdcSuc"));
                    }

                    utDialParam.put("changeCount", String.valueOf(changeCount));
                    utDialParam.put("changeSuc", String.valueOf(changeSuc));
                    utDialParam.put("hdnsNewCount", String.valueOf(hdnsNewCount));
                    utDialParam.put("hdnsNewSuc", String.valueOf(hdnsNewSuc));
                    utDialParam.put("hdnsNewSdkSuc", String.valueOf(hdnsNewSdkSuc));
                    utDialParam.put("hdnsOldCount", String.valueOf(hdnsOldCount));
                    utDialParam.put("hdnsOldSuc", String.valueOf(hdnsOldSuc));
                    utDialParam.put("amdcCount", String.valueOf(amdcCount));
                    utDialParam.put("amdcSuc", String.valueOf(amdcSuc));
                }
            }
        } catch (Throwable t) {
        }
    }

    private static final String TAG = "OttUtManager";
}
