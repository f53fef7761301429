/*
 * Wraps one MediaPlayerCore, made by PlayerFactory, behind the PlayerControl interface so that
 * video plays on the surface of an InteractionViewImpl. setDataSource turns the input into a
 * VideoPlaybackInfo, builds request headers and calls setUriSource. setUriSource stores the uri
 * and headers and calls openVideo, which releases any earlier player and runs initPlay to create,
 * configure and prepareAsync a new one. The private listeners set by attachListeners update the
 * shared state, targetState, size, audio and error fields, then forward each event to the listener
 * the caller registered. In interaction mode, opening waits for the Surface that
 * surfaceTextureListener creates in onSurfaceTextureAvailable.
 */
package com.yunos.tv.player.media.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.source.info.VideoInfoHolder;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.opengl.widget.YkGLVideoSurfaceView;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.AsyncStopConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.error.ErrorCodeUtil;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.PlayerControl;
import com.yunos.tv.player.media.ad.PlayerFactory;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.impl.MediaPreloader;
import com.yunos.tv.player.media.listener.ObjectListener;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InteractionPlayerWrapper implements PlayerControl {

    /**
     * Read once when the class loads; only gates the more verbose log lines.
     */
    private static final boolean DEBUG = DebugConfig.DEBUG;

    /**
     * DTS_NOR, DTS_EXPRESS and DTS_HD_MASTER_AUDIO are matched against the what argument in
     * infoListener, which turns them into audio types 0, 1 and 2 through onAudioInfoChanged.
     */
    public static final int DTS_NOR = 8005;

    public static final int DTS_EXPRESS = 8006;

    public static final int DTS_HD_MASTER_AUDIO = 8007;

    /**
     * Static, so shared by every instance; initPlay sets it to "fail_interaction" just before the
     * new player gets its data source.
     */
    public static String failReason = null;
    public static boolean flag = false;
    public static boolean extraFlag = false;

    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Listeners supplied by the caller through the setOn... methods; each private listener further
     * down updates this wrapper's fields first and then forwards the event to its counterpart
     * here, if one is set.
     */
    private MediaPlayerCore.OnVideoSizeChangedListener userVideoSizeListener;
    private MediaPlayerApi.FirstFrameListener firstFrameListener;
    private AdPlayer.TsRequestCallback tsRequestCallback;
    private MediaPlayerCore.InfoExtendListener userInfoExtendListener;
    private MediaPlayerApi.AudioInfoListener audioInfoListener;
    private MediaPlayerCore.BufferingUpdateListener userBufferingListener;
    private MediaPlayerCore.PreparedListener userPreparedListener;
    private MediaPlayerCore.ErrorListener userErrorListener;
    private MediaPlayerCore.InfoListener userInfoListener;
    private MediaPlayerCore.SeekCompleteListener userSeekCompleteListener;
    private MediaPlayerCore.CompletionListener userCompletionListener;
    private FullPlayerApi.VideoStateChangeListener videoStateChangeListener;
    /**
     * Video size as last reported by onVideoSizeChanged or read in onPrepared; initVideoView sets
     * both to 0, and getVideoWidth/getVideoHeight return them unchanged.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * The map handed to the player's setDataSource; setUriSource makes sure it is non-null and
     * writes two fixed entries into it.
     */
    private Map<String, String> headers;
    /**
     * Pending start position in ms: onPrepared seeks to it when it is positive, and a seek that
     * reaches the player sets it back to 0.
     */
    private int startTimeMs;
    /**
     * These three are set together in onPrepared: false while the player is a suspended
     * AliPlayerWrapper, otherwise true.
     */
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;
    /**
     * Reset to 0 by setUriSource and onPrepared; onError only logs it.
     */
    private int retryCount;
    private Uri uri;
    private VideoPlaybackInfo playbackInfo;
    private Object firstFrameExtra;
    /**
     * Core object that outlives player instances: it is passed into PlayerFactory.create so a new
     * player can reuse it, re-read from mediaPlayer after creation and after release, and dropped
     * by recycle.
     */
    private Object playerCore;
    private Parcel parcel;
    // 0 空闲, 2 初始化中, 3 已准备, 4 播放中, 5 暂停, 6 缓冲或播放结束, -1 错误
    private int state = 0;
    /**
     * State the caller last asked for (4 from start, 5 from pause, 6 or -1 set internally);
     * buffering end and a surface size change use it to restore playback.
     */
    private int targetState = 0;
    /**
     * Created lazily by initMediaPreload and kept across opens; its players are released on errors
     * and before a player switch.
     */
    private MediaPreloader mediaPreloader = null;
    private MediaPlayerCore mediaPlayer = null;
    /**
     * Remembered so that setVolume before a player exists still takes effect: initPlay applies it
     * to every new player.
     */
    private float volume = 1.0f;

    /**
     * Player type used for the last created player; together with playerCore it decides whether
     * initPlay discards the old core, and recycle clears it.
     */
    private AliPlayerType playerType = null;

    /**
     * 最终渲染模式
     */
    private int renderMode = 1;

    /**
     * -1 means no audio information yet; releaseInternal puts it back to -1.
     */
    private int lastAudioInfo = -1;

    /**
     * Built with the looper of the thread that creates the wrapper; it carries the so-load retries
     * of initPlay, and stopPlayback and releaseInternal clear everything posted to it.
     */
    private Handler handler = new Handler();

    private boolean pendingFlag = false;

    /**
     * When true, getDataSourceUrl and getCurrentPlayUrl map the player's url through
     * PlayerProxyClient; initPlay sets it from needSwitchPlayer.
     */
    private boolean proxyEnabled = false;

    /**
     * 该字段不再使用
     */
    private boolean switchFlag = false;
    /**
     * Download ratio, bitrate and progress, filled from info-extend events with what 304 and extra
     * 402.
     */
    private long currentDownRatio;
    private long currentBitrate;
    private int progressPercent;

    /**
     * 底层资源是否已经准备好
     */
    private boolean prepared = false;

    /**
     * Created in onSurfaceTextureAvailable and released and nulled in onSurfaceTextureDestroyed;
     * openVideo will not open in interaction mode while it is null.
     */
    private Surface surface = null;

    /**
     * -1 means unknown; getDuration caches the first positive value, and initPlay,
     * releaseMediaPlayer and onError reset it.
     */
    private int cachedDuration = -1;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A main-looper handler of its own that only ever carries delayPrepareTask, so that task can
     * be cancelled without touching other posts.
     */
    private Handler prepareHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted by schedulePrepare; if prepare has not finished within the configured delay, the
     * current mediaPlayer is handed to objectListener. onPrepared, onError and stopPlayback cancel
     * it.
     */
    private Runnable delayPrepareTask = new Runnable() {
        @Override
        public void run() {
            if (SLog.isEnable()) {
                SLog.i("InteractionPWrapper", " delay prepare start =");
            }
            if (null != objectListener) {
                objectListener.onUpdate(mediaPlayer);
            }
        }
    };

    private boolean pendingOpen = false;
    /**
     * Code of the last error; -1 after buffering ends or state 4 is entered.
     * onSurfaceTextureSizeChanged will not restart playback while it is -1004.
     */
    private int lastErrorCode = 0;

    private String extraMessage = "";
    /**
     * netStatusCode and infoExtend come from info-extend events with what 301 and extra 411 or
     * 407; openVideo clears both.
     */
    private int netStatusCode = 0;
    private InfoExtend infoExtend;

    private int currentPosition = 0;

    /**
     * Set through setTsRequestCallback(ObjectListener); while it is null, initPlay schedules no
     * delayed-prepare notification.
     */
    private ObjectListener objectListener = null;

    /**
     * Interaction Wrapper关联的上下文
     */
    private Context context;
    /**
     * 所关联的InteractionView
     */
    private InteractionViewImpl interactionView;

    /**
     * player mode
     */
    private int mode;

    /**
     * 是否基于互动
     */
    private boolean isInteraction;

    /**
     * Identity hash suffix appended to log lines so that the logs of several wrappers can be told
     * apart.
     */
    private String hashTag;

    public InteractionPlayerWrapper(Context context, InteractionViewImpl interactionView, int mode, boolean isInteraction) {
        this.context = context;
        this.interactionView = interactionView;
        this.mode = mode;
        this.isInteraction = isInteraction;
        // The null check comes after the fields are assigned, but the thrown exception still ends
        // construction before initVideoView uses the view.
        hashTag = " ,hashcode=" + hashCode();
        if (null == interactionView) {
            throw new NullPointerException();
        }

        initVideoView();
    }

    private void initVideoView() {

        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "initVideoView" + hashTag);
        }

        parcel = Parcel.obtain();
        parcel.writeInt(100);
        parcel.writeInt(30000);
        videoWidth = 0;
        videoHeight = 0;
        // videoStateChangeListener cannot be set yet during construction, so this state change
        // reaches no listener.
        setState(0);
        targetState = 0;

        if (interactionView == null || interactionView.getInteractionSurfaceView() == null) {
            return;
        }
        // Places this SurfaceView's surface above other media surfaces in the window, though still
        // behind the window itself.
        interactionView.getInteractionSurfaceView().setZOrderMediaOverlay(true);
        // clearSurfaceData does nothing when the surface is invalid or the view has no size yet,
        // which is common before the first layout.
        clearSurfaceData(getSurfaceView().getHolder().getSurface(), getSurfaceView().getWidth(), getSurfaceView().getHeight());
    }


    private boolean isJsonValid(String strJson) {
        // Empty or null strings are rejected without parsing; any exception from Gson's parser
        // also gives false.
        if (!TextUtils.isEmpty(strJson)) {
            try {
                JsonParser jsonParser = new JsonParser();
                jsonParser.parse(strJson);
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    public VideoPlaybackInfo parseVideoInfo(Object videoInfo) {
        VideoPlaybackInfo result = null;
        // Accepts a JsonObject, a VideoPlaybackInfo (returned as is) or a string that parses as
        // JSON; any other type, invalid JSON or a constructor exception yields null.
        try {
            if (videoInfo instanceof JsonObject) {
                result = new VideoPlaybackInfo((JsonObject) videoInfo);
            } else if (videoInfo instanceof VideoPlaybackInfo) {
                result = (VideoPlaybackInfo) videoInfo;
            } else if (videoInfo instanceof String) {
                if (isJsonValid((String) videoInfo)) {
                    result = new VideoPlaybackInfo((String) videoInfo);
                }
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", SLog.getStackTraceString(e));
            }
        }

        return result;
    }

    @Override
    public void setDataSource(Object videoInfo, Map<String, String> headers) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("InteractionPWrapper", "setVideoInfo params=" + videoInfo);
        }

        // Cleared first, so a VideoInfoHolder source leaves it null; initPlay then passes -1 as
        // the ad value and getAdId returns null.
        playbackInfo = null;

        // Holder sources go straight to setUriSource with their own url and headers, skipping
        // header building and render mode selection.
        if (videoInfo instanceof VideoInfoHolder) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "setVideoInfo() called with: params = [" + videoInfo + "]" + hashTag);
            }
            VideoInfoHolder holder = (VideoInfoHolder) videoInfo;
            setUriSource(parseUri(holder.getUrl()), holder.getHeaders());
        } else {
            try {
                // Makes the SurfaceView visible while no Surface exists yet; TextureView.VISIBLE
                // is the View.VISIBLE constant it inherits.
                if (null == surface && getSurfaceView() != null) {
                    getSurfaceView().setVisibility(TextureView.VISIBLE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // A null result is handled by applyPlaybackInfo, which then returns without opening
            // anything.
            VideoPlaybackInfo playbackInfo = parseVideoInfo(videoInfo);

            applyPlaybackInfo(playbackInfo, headers);
        }
    }

    /**
     * Sets the volume on this player.
     *
     * @param volume a float value between < tt >0< / tt > and < tt >1< / tt >
     */
    @Override
    public void setVolume(float volume) {
        if (SLog.isEnable()) {
            SLog.i("InteractionPWrapper", " set voluem: " + volume);
        }

        // Stored even without a player, so initPlay applies it to the next one it creates.
        this.volume = volume;

        if (null != mediaPlayer) {
            mediaPlayer.setVolume(volume);
        }
    }

    private void applyPlaybackInfo(VideoPlaybackInfo playbackInfo, Map<String, String> headers) {
        // Returning here leaves playbackInfo null, because setDataSource already cleared it, and
        // opens nothing.
        if (playbackInfo == null || playbackInfo.getUri() == null) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "invalid adoVideo! adoVideo is null or uri is null");
            }

            return;
        }

        // interaction
        if (isInteractionMode()) {
            // Outside interaction mode renderMode keeps its last value, 1 at first; inside it,
            // getCubicRenderMode returns the same fixed value whatever the info holds.
            renderMode = getCubicRenderMode(playbackInfo);
        }

        this.playbackInfo = playbackInfo;
        // Whether it came from the caller or was created here, this map is filled below and then
        // kept by setUriSource, so a caller's map is changed in place.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // get necessary header
        if (playbackInfo.isAd()) {
            // Ad sources use the preload variant, which differs only in dropping
            // datasource_start_time_ms.
            getPreloadHeaders(playbackInfo, headers);
        } else {
            getDataSourceHeaders(playbackInfo, headers);
        }

        setUriSource(playbackInfo.getUri(), headers);
    }

    private boolean isSeekStartSupported() {
        // Always false, so getDataSourceHeaders never writes datasource_start_time_ms itself.
        return false;
    }

    public Map<String, String> getDataSourceHeaders(VideoPlaybackInfo playbackInfo, Map<String, String> headers) {
        // Returns null without touching the map when the info or its uri is missing; otherwise it
        // changes the given map (or a new one) and returns it.
        if (playbackInfo == null || playbackInfo.getUri() == null) {
            return null;
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // For Seek Start
        int seekto = playbackInfo.getSeekToPos();
        if (seekto > 0 && isSeekStartSupported()) {
            headers.put("datasource_start_time_ms", String.valueOf(seekto));
        }

        // player header
        headers.putAll(playbackInfo.getPlayerHeader());

        // vid
        if (!TextUtils.isEmpty(playbackInfo.getVideoId())) {
            headers.put("video-id", playbackInfo.getVideoId());
        }

        // 视频名称
        if (!TextUtils.isEmpty(playbackInfo.getVideoName())) {
            headers.put("video-name", playbackInfo.getVideoName());
        }

        // 清晰度
        if (!TextUtils.isEmpty(playbackInfo.getVideoQuality())) {
            headers.put("video-quality", playbackInfo.getVideoQuality());
        }

        // 低清晰度地址
        if (!TextUtils.isEmpty(playbackInfo.getVideoLowQuality())) {
            headers.put("video-low-url", playbackInfo.getVideoLowQuality());
        }

        //video buffer start timeout
        if (!TextUtils.isEmpty(playbackInfo.getBufferStartTimeout())) {
            headers.put("datasource_bufferstart_timeout_ms", playbackInfo.getBufferStartTimeout());
        }

        //system buffer start timeout
        if (!TextUtils.isEmpty(playbackInfo.getSysBufferStartTimeout())) {
            headers.put("datasource_sys_bufferstart_timeout_ms", playbackInfo.getSysBufferStartTimeout());
        }

        // audio type
        if (!TextUtils.isEmpty(playbackInfo.getAudioType())) {
            headers.put("audio_type", playbackInfo.getAudioType());
        }

        // definition
        headers.put("definition", String.valueOf(playbackInfo.getVideoDefinition()));

        // backup_uri can come from the caller's map or from the player header copied above; when
        // present it is repeated under two further keys.
        String backupUri = headers.get("backup_uri");
        if (!TextUtils.isEmpty(backupUri)) {
            headers.put("datasource_url_second", backupUri);
            headers.put("m3u8_request_url_backup", backupUri);
        }

        // 视频类型
        if (!TextUtils.isEmpty(playbackInfo.getVideoType())) {
            headers.put("video_type", playbackInfo.getVideoType());
        }

        // 直播类型
        if (playbackInfo.getLiveType() > 0) {
            // The three live values are written only when they are positive, so 0 or a negative
            // value leaves the key absent.
            headers.put("datasource_live_type", String.valueOf(playbackInfo.getLiveType()));
        }

        if (playbackInfo.getLiveDelay() > 0) {
            headers.put("datasource_live_delay", String.valueOf(playbackInfo.getLiveDelay()));
        }

        if (playbackInfo.getLiveDelayMax() > 0) {
            headers.put("datasource_live_delay_max", String.valueOf(playbackInfo.getLiveDelayMax()));
        }

        if (DebugConfig.DEBUG && SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "getDataSourceHeaders headers=" + headers.toString() + hashTag);
        }

        return headers;
    }

    public Map<String, String> getPreloadHeaders(VideoPlaybackInfo playbackInfo, Map<String, String> headers) {
        if (playbackInfo == null || playbackInfo.getUri() == null) {
            return null;
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // Copying the player header here and again inside getDataSourceHeaders gives the same
        // result; the final remove guarantees there is no start time, wherever it came from.
        headers.putAll(playbackInfo.getPlayerHeader());

        getDataSourceHeaders(playbackInfo, headers);

        headers.remove("datasource_start_time_ms");

        return headers;
    }

    public Uri parseUri(String url) {
        if (TextUtils.isEmpty(url)) {

        }

        Uri uri = Uri.parse(url);

        if (DEBUG && SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "getUri(url) url=" + url + " return " + uri + hashTag);
        }
        return uri;
    }

    public void setUriSource(Uri uri, final Map<String, String> headers) {
        // Each new source starts with a fresh retry count and no start offset until the headers
        // are parsed below.
        retryCount = 0;

        this.uri = uri;
        this.headers = headers;

        if (null == this.headers) {
            this.headers = new HashMap<String, String>();
        }

        // 对外部参数进行强制转换为MediaPlayerApi所对应的值
        if (null != this.headers) {
            // These two entries overwrite any values of the same name that the caller supplied.
            this.headers.put("force use soft/hw decoder", "0");
            this.headers.put("sourcer disable audio track", "1");
        }

        startTimeMs = 0;
        // Read from the headers parameter, which is the same map as this.headers whenever it is
        // non-null. Example: "15000" gives startTimeMs 15000, which onPrepared then seeks to; "-5"
        // fails isDigitsOnly and leaves 0; a number too big for an int throws and is caught, also
        // leaving 0.
        if (headers != null) {
            String seekto = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(seekto) && TextUtils.isDigitsOnly(seekto)) {
                    startTimeMs = Integer.valueOf(seekto);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // openVideo can return without opening, when uri is null or, in interaction mode, when
        // there is no Surface yet.
        openVideo();

        // View layout calls have to run on the main thread, so from any other thread they are
        // posted to mainHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getSurfaceView() != null) {
                getSurfaceView().requestLayout();
                getSurfaceView().invalidate();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getSurfaceView() != null) {
                        getSurfaceView().requestLayout();
                        getSurfaceView().invalidate();
                    }
                }
            });
        }
    }

    private int getCubicRenderMode(VideoPlaybackInfo adoVideo) {
        // The argument is ignored; the same value is returned every time.
        int result = 69632;

        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "getCubicRenderMode vrMode=" + result);
        }

        return result;
    }

    @Override
    public void reset3() {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "start stop mediaPlayer!" + hashTag);
        }
        // flag false means the hold path in stopPlayback is never taken here; an existing player
        // is always released.
        stopPlayback(false);
    }

    public void stopPlayback(boolean flag) {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "smoothStopPlayback() called with: flag = [" + flag + "]" + hashTag);
        }

        try {
            // Cancels the delayed-prepare notice and every post on handler, including the so-load
            // retries of initPlay, so none of them runs against a stopped player.
            prepareHandler.removeCallbacks(delayPrepareTask);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                // With flag true and a player that reports hold, the player is kept on hold
                // instead of released, and state is left as it was; if hold throws, this falls
                // back to a full release.
                if (flag && mediaPlayer.isHold()) {
                    if (SLog.isEnable()) {
                        SLog.d("InteractionPWrapper", "smoothStopPlayback: hold " + hashTag);
                    }
                    try {
                        mediaPlayer.hold();
                        interactionView.setAdEnabled(true);
                    } catch (Exception e) {
                        releaseMediaPlayer();
                        interactionView.setAdEnabled(false);
                        // Without a player, only the pending callbacks are removed; state and
                        // targetState stay untouched.
                        setState(0);
                        targetState = 0;
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.d("InteractionPWrapper", "smoothStopPlayback: release " + hashTag);
                    }
                    releaseMediaPlayer();
                    if (interactionView != null) {
                        interactionView.setAdEnabled(false);
                    }

                    setState(0);
                    targetState = 0;
                }
            }

            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "finish stop mediaPlayer!" + hashTag);
            }

        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "stopPlayback: " + hashTag, e);
            }
        }
    }

    private void schedulePrepare() {
        // Removing first keeps at most one pending task; the delay comes from the cloud config
        // key, 2000 ms by default.
        prepareHandler.removeCallbacks(delayPrepareTask);
        long delay = CloudPlayerConfig.getInstance().getConfigLongValue("ott_prepare_delay_time", 2000);
        if (SLog.isEnable()) {
            SLog.i("InteractionPWrapper", " loading delay delay time: " + delay);
        }
        prepareHandler.postDelayed(delayPrepareTask, delay);
    }

    protected void openVideo() {
        if (uri == null) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "openVideo: mUri==null" + hashTag);
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "openVideo: uri=" + uri + hashTag);
            }
            // In interaction mode a Surface is required: this returns and relies on
            // onSurfaceTextureAvailable calling openVideo again once one exists.
            if (null == surface && isInteractionMode()) {
                // 无论是VR视频（Fisheye & cubic），还是互动视频
                if (SLog.isEnable()) {
                    SLog.d("InteractionPWrapper", "openVideo: VR return, mVideoSurface == null" + hashTag);
                }
            } else {
                // 清除屏幕
                if (null != getSurfaceView()) {
                    // Outside interaction mode surface can still be null here; clearSurfaceData
                    // then does nothing.
                    clearSurfaceData(surface, getSurfaceView().getWidth(), getSurfaceView().getHeight());
                }

                // Error and network information from the previous source is cleared before the new
                // open begins.
                pendingOpen = false;
                lastErrorCode = 0;
                netStatusCode = 0;
                infoExtend = null;

                // false keeps targetState, so a start() requested before the open can still be
                // restored later by buffering end or a surface size change.
                releaseInternal(false);

                setState(2);
                initPlayCount = 0;

                initPlay();
            }
        }
    }

    private boolean initialized = false;
    private int initPlayCount = 0;
    private boolean initRetryToSoft = false;

    private void initMediaPreload() {
        if (mediaPreloader == null) {
            Log.i("InteractionPWrapper", "fakeM3u8Debug initMediaPreload failed");
            mediaPreloader = new MediaPreloader();
            mediaPreloader.setPlayerType(AliPlayerType.AliPlayerType_Soft);
        }

        SLog.e("InteractionPWrapper", "2 mPlayerCore is " + playerCore + " mMediaPlayer : " + mediaPlayer);
    }

    private void initPlay() {
        if (OTTPlayer.getInstance().isDebug()) {
            Log.i("InteractionPWrapper", "fakeM3u8 initPlay ", new Exception());
        }

        cachedDuration = -1;
        // Config "player_init_before_release" (default on) decides whether the preloader is
        // created before the core switch and so-load checks or only after them.
        boolean mediaPlayerInit = CloudPlayerConfig.getInstance().isEnableIntValue("player_init_before_release", 1);
        initialized = true;

        if (mediaPlayerInit) {
            initMediaPreload();
        }

        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "initPlay mInitPlayRetryToSoft=" + initRetryToSoft);
        }

        // In interaction mode, an old core whose last type was not soft is discarded together with
        // its player and the preloader's players, so PlayerFactory builds a new one.
        if (playerCore != null && playerType != null) {
            if (SLog.isEnable()) {
                SLog.i("InteractionPWrapper", "init play need type=" + AbilityManager.getInstance().getAliPlayerType());
            }

            if (isInteractionMode() && playerType != AliPlayerType.AliPlayerType_Soft) {
                proxyEnabled = needSwitchPlayer();

                if (SLog.isEnable()) {
                    SLog.i("InteractionPWrapper", "init play need switch player core, should release and recycle");
                }

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (mediaPreloader != null) {
                    mediaPreloader.releasePlayers();
                }

                recycle();
            }
        }

        // 复位
        initPlayCount = 0;

        if (Logger2.isEnable()) {
            Logger2.log("InteractionPWrapper", "initPlay hasLoadSuccess=" + SoLoadManager.getInstance().aliDnaEnabled + " hasLoadFinish=" + SoLoadManager.getInstance().aliCoreEnabled + " hasRecycleAfterLoad=" + SoLoadManager.getInstance().soLoadAllowed);
        }

        // When the library is enabled but soLoadAllowed is still false, an existing non-soft
        // player is discarded; recycle sets soLoadAllowed to true, so this does not repeat until
        // the flag is cleared elsewhere.
        if (SoLoadManager.getInstance().aliDnaEnabled) {
            if (isInteractionMode() && !SoLoadManager.getInstance().soLoadAllowed && mediaPlayer != null) {
                if (mediaPlayer != null && mediaPlayer.getPlayerType() != MediaPlayer.Type.SOFT_PLAYER) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    if (mediaPreloader != null) {
                        mediaPreloader.releasePlayers();
                    }

                    recycle();

                }
            }
        } else if (!SoLoadManager.getInstance().aliCoreEnabled) {
            // While the core library has not finished loading, initPlay retries itself every 100
            // ms. Example: with sSoLoadMaxWait 3000, counts 0 to 30 pass the check, giving 31
            // retries, about 3.1 s; after that it goes ahead without waiting.
            boolean forceLoadDnaSo = shouldForceLoadSo();
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "forceLoadDnaSo=" + forceLoadDnaSo);
            }
            if (forceLoadDnaSo && (forceLoadCount * 100) <= AsyncStopConfig.sSoLoadMaxWait) {
                forceLoadCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlay();
                    }
                }, 100);
                return;
            }
        }

        if (!mediaPlayerInit) {
            initMediaPreload();
        }

        try {
            long startTime = SystemClock.elapsedRealtime();
            // The local type is always soft; it is passed to the factory and then stored in the
            // playerType field.
            AliPlayerType playerType = AliPlayerType.AliPlayerType_Soft;

            if (playbackInfo != null) {
                // The ad value comes from playbackInfo, or is -1 when the source was a
                // VideoInfoHolder.
                mediaPlayer = PlayerFactory.create(context.getApplicationContext(), mode, isInteraction, playerCore, playbackInfo.getAdIntValue(), mediaPreloader, playerType);
            } else {
                mediaPlayer = PlayerFactory.create(context.getApplicationContext(), mode, isInteraction, playerCore, -1, mediaPreloader, playerType);
            }
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "initPlay create player =" + (SystemClock.elapsedRealtime() - startTime) + " mPlayerCore =" + playerCore);
            }

            // Refreshed so that later creates and recycle act on the core now in use.
            playerCore = mediaPlayer.getPlayerCore();

            this.playerType = playerType;

            // Listeners go on before the data source and prepareAsync, so no early event from the
            // new player is missed.
            attachListeners();
            if (DEBUG && SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "openVideo() called mHeaders=" + headers + hashTag);
            }
            failReason = "fail_interaction";

            mediaPlayer.setDataSource(context, uri, headers);
            if (DEBUG && SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "AdDnaVideoImpl : " + hashTag + " vr surfaceview : " + surface);
            }
            // surface may be null here outside interaction mode; it is passed on unchanged.
            mediaPlayer.setSurface(surface);
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "openVideo: mCubicRenderMode=" + renderMode + hashTag);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (mediaPlayer == null) {
                SLog.e("InteractionPWrapper", "MediaPlayer=null after setDisplay");
            } else {
                // Re-applies the remembered volume to the new player.
                mediaPlayer.setVolume(volume);

                // Stays false until onPrepared; onCompletion ignores completions while it is
                // false.
                prepared = false;

                if (null != objectListener) {
                    schedulePrepare();
                }

                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {

            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "Unable to open content: " + uri + hashTag, e);
            }

            // 释放提前加载器
            if (mediaPreloader != null) {
                mediaPreloader.releasePlayers();
            }

            setState(-1);
            targetState = -1;

            // Routed through the internal errorListener, which releases the player, preloader and
            // core and then reports to the user listener; because the code is -1004 and no
            // listener handles it, reset3 runs as well.
            errorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, -1004, 0));
        } catch (IllegalArgumentException e) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "Unable to open content: " + uri + hashTag, e);
            }

            // 释放提前加载器
            if (mediaPreloader != null) {
                mediaPreloader.releasePlayers();
            }

            recycle();
            setState(-1);
            targetState = -1;
            // Non-IO failures recycle the core directly and report code 1, so the reset3 branch in
            // errorListener is not reached.
            errorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("InteractionPWrapper", "Unable to open content: " + uri + hashTag, e);
            }

            if (mediaPreloader != null) {
                mediaPreloader.releasePlayers();
            }

            recycle();
            setState(-1);
            targetState = -1;
            errorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        }
    }

    private boolean shouldForceLoadSo() {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.getBooleanProperty("debug.so.load.block", false)) {
        }

        return true;
    }

    private boolean needSwitchPlayer() {
        return false;
    }

    private int forceLoadCount = 0;

    /**
     * 设置底层的事件监听。
     */
    public void attachListeners() {
        // Only the internal listeners are attached; each of them forwards to the user listener set
        // for it. No render-start listener is attached, although clearListeners also clears that
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnInfoExtendListener(infoExtendListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
    }

    private boolean isInteractionMode() {
        // Read from the view on every call, so the answer can change between openVideo and
        // initPlay.
        return interactionView != null && interactionView.isInteractionEnabled();
    }

    /**
     * 内部使用，audioType有改变时及时更新
     *
     * @param audioType
     */
    private void onAudioInfoChanged(int audioType) {
        lastAudioInfo = audioType;
        if (null != audioInfoListener) {
            audioInfoListener.onAudioInfo(audioType);
        }
    }

    /**
     * 暂时都认为不能在错误情况下retry
     *
     * @return
     */
    private boolean canRetryOnError() {
        // Because this returns false, the reporting condition in errorListener is always true and
        // every error goes to the user listener.
        return false;
    }

    public void setTsRequestCallback(AdPlayer.TsRequestCallback tsRequestCallback) {
        // Called for info-extend events with what 304 and extra 414.
        this.tsRequestCallback = tsRequestCallback;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener videoSizeListener) {
        this.userVideoSizeListener = videoSizeListener;
    }

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener infoExtendListener) {
        this.userInfoExtendListener = infoExtendListener;
    }

    @Override
    public Object getParameter(int what) {
        // Null when no player exists.
        Object result = null;
        if (mediaPlayer != null) {
            result = mediaPlayer.getParameter(what);
        }
        return result;
    }

    public void setAudioInfoListener(MediaPlayerApi.AudioInfoListener adoAudioInfoListener) {
        this.audioInfoListener = adoAudioInfoListener;
    }

    public int getAudioType() {
        // 互动视频会传递各种audioType
        return lastAudioInfo;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener bufferingListener) {
        this.userBufferingListener = bufferingListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener preparedListener) {
        this.userPreparedListener = preparedListener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener completionListener) {
        this.userCompletionListener = completionListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener errorListener) {
        this.userErrorListener = errorListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener infoListener) {
        this.userInfoListener = infoListener;

    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener seekCompleteListener) {
        this.userSeekCompleteListener = seekCompleteListener;
    }

    @Override
    public void setOnRenderStartListener(MediaPlayerCore.OnRenderStartListener stateListener) {

    }

    /**
     * 获取互动视频类型的SurfaceView
     *
     * @return
     */
    public SurfaceView getSurfaceView() {
        // Null only when there is no view; otherwise it is whatever the view currently returns,
        // which may itself be null.
        if (null == interactionView) {
            return null;
        }

        return interactionView.getInteractionSurfaceView();
    }

    public TextureView.SurfaceTextureListener getSurfaceTextureListener() {
        // The owner must install this on its TextureView; its callbacks are the only code that
        // sets surface.
        return surfaceTextureListener;
    }

    /**
     * 统一处理视频尺寸变化事件
     *
     */
    MediaPlayerCore.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayerCore.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(Object aplayer, int width, int height) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onVideoSizeChanged" + hashTag);
            }
            // Cast only so that it can be forwarded; the size fields are updated from the
            // arguments.
            MediaPlayerCore mMediaPlayer = (MediaPlayerCore) aplayer;
            videoWidth = width;
            videoHeight = height;
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onVideoSizeChanged videoSize:(" + videoWidth + "," + videoHeight + ")");
            }

            // Only the GL surface view type is given the video size; an exception there is logged
            // and the user listener is still called.
            if (interactionView.getInteractionSurfaceView() instanceof YkGLVideoSurfaceView) {
                try {
                    interactionView.getInteractionSurfaceView().setVideoSize(videoWidth, videoHeight);
                } catch (Exception ex) {
                    if (SLog.isEnable()) {
                        SLog.w("InteractionPWrapper", "onVideoSizeChanged: " + hashTag, ex);
                    }
                }
            }

            if (userVideoSizeListener != null) {
                userVideoSizeListener.onVideoSizeChanged(mMediaPlayer, width, height);
            }
        }
    };

    private void clearListeners() {
        // Detaches every callback, including render-start, so events the old player raises during
        // stop, reset and release do not reach this wrapper.
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener((MediaPlayerCore.BufferingUpdateListener) null);
            mediaPlayer.setOnCompletionListener((MediaPlayerCore.CompletionListener) null);
            mediaPlayer.setOnErrorListener((MediaPlayerCore.ErrorListener) null);
            mediaPlayer.setOnInfoExtendListener((MediaPlayerCore.InfoExtendListener) null);
            mediaPlayer.setOnInfoListener((MediaPlayerCore.InfoListener) null);
            mediaPlayer.setOnPreparedListener((MediaPlayerCore.PreparedListener) null);
            mediaPlayer.setOnSeekCompleteListener((MediaPlayerCore.SeekCompleteListener) null);
            mediaPlayer.setOnRenderStartListener((MediaPlayerCore.OnRenderStartListener) null);
            mediaPlayer.setOnVideoSizeChangedListener((MediaPlayerCore.OnVideoSizeChangedListener) null);
        }
    }

    public void clearSurfaceData(Surface mVideoSurface, int width, int height) {
        try {
            // Locks the given rectangle, draws ARGB all zero and posts the buffer; invalid
            // surfaces and zero or negative sizes are skipped.
            if (mVideoSurface != null && mVideoSurface.isValid()) {
                if (width > 0 && height > 0) {
                    Canvas canvas = mVideoSurface.lockCanvas(new Rect(0, 0, width, height));
                    canvas.drawARGB(0, 0, 0, 0);
                    mVideoSurface.unlockCanvasAndPost(canvas);
                    if (SLog.isEnable()) {
                        SLog.d("InteractionPWrapper", "clearSurfaceData() called with: surface = [" + mVideoSurface + "], width = [" + width + "], height = [" + height + "]");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void releaseInternal(boolean clearTargetState) {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "release() called with: clearTargetState = [" + clearTargetState + "], mMediaPlayer= [" + mediaPlayer + "]" + hashTag);
        }
        // Order matters: posted work is cancelled and listeners detached before the player is
        // stopped and released, so no late callback changes state after setState(0).
        handler.removeCallbacksAndMessages(null);

        clearListeners();

        releaseMediaPlayer();

        setState(0);

        // openVideo passes false to keep a pending start request; release() and surface
        // destruction pass true.
        if (clearTargetState) {
            targetState = 0;
        }

        // Audio information belongs to the released source, so it goes back to unknown.
        lastAudioInfo = -1;
    }

    private void releaseMediaPlayer() {
        // 播放器未准备好
        prepared = false;

        if (mediaPlayer != null) {
            SLog.d("InteractionPWrapper", "releaseMediaPlayer mIsInteraction=" + isInteraction);
            // stop, reset and release share one try, so a failure in one skips the rest, but the
            // player is still dropped below.
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                // Read after release so the next PlayerFactory.create can reuse the core.
                playerCore = mediaPlayer.getPlayerCore();
            } catch (Throwable throwable) {
                SLog.e("InteractionPWrapper", "releaseMediaPlayer error", throwable);
            }

            mediaPlayer = null;

            cachedDuration = -1;
        }

        initialized = false;
    }

    MediaPlayerCore.PreparedListener preparedListener = new MediaPlayerCore.PreparedListener() {
        @Override
        public void onPrepared(Object player) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onPrepared!" + hashTag);
            }

            prepared = true;

            MediaPlayerCore mMediaPlayer = (MediaPlayerCore) player;

            prepareHandler.removeCallbacks(delayPrepareTask);

            // A successful prepare clears the retry count; setState(3) comes before the seek below
            // because seekTo needs a state of at least 3.
            retryCount = 0;

            setState(3);

            if (startTimeMs > 0) {
                // Example: startTimeMs 15000 with a player that is not suspended sends
                // seekTo(15000) to the player and resets startTimeMs to 0; if the AliPlayerWrapper
                // is suspended the value is kept instead.
                InteractionPlayerWrapper.this.seekTo(startTimeMs);
            }

            if (mediaPlayer instanceof AliPlayerWrapper) {
                canPause = canSeekBack = canSeekForward = !((AliPlayerWrapper) mediaPlayer).isSuspended();
            } else {
                canPause = canSeekBack = canSeekForward = true;
            }

            try {
                videoWidth = mMediaPlayer.getVideoWidth();
                videoHeight = mMediaPlayer.getVideoHeight();
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.d("InteractionPWrapper", "error = " + SLog.getStackTraceString(e));
                }
            }

            if (null != userPreparedListener) {
                // The user listener receives the mediaPlayer field, not the player argument of
                // this callback.
                userPreparedListener.onPrepared(mediaPlayer);
            }

            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onPrepared videoSize:(" + videoWidth + "," + videoHeight + ")" + hashTag);
            }
        }
    };

    private MediaPlayerCore.CompletionListener completionListener = new MediaPlayerCore.CompletionListener() {
        @Override
        public void onCompletion(Object player) {

            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onCompletion" + hashTag);
            }

            // Completions before onPrepared are only logged.
            if (!prepared) {
                SLog.e("InteractionPWrapper", "onCompletion when not prepared");
            } else {
                setState(6);
                // targetState becomes 6 as well, so a later buffering end does not switch back to
                // playing.
                targetState = 6;

                if (null != userCompletionListener) {
                    userCompletionListener.onCompletion(mediaPlayer);
                }
            }
        }
    };

    private MediaPlayerCore.InfoListener infoListener = new MediaPlayerCore.InfoListener() {
        @Override
        public boolean onInfo(Object player, int what, int extra) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("InteractionPWrapper", "media info:what:" + what + ",extra:" + extra);
            }
            if (OTTPlayer.MEDIA_INFO_BUFFERING_START == what) {
                if (SLog.isEnable()) {
                    SLog.i("InteractionPWrapper", "buffering start");
                }
                // Buffering start sets state 6 but keeps targetState, which buffering end uses to
                // go back.
                setState(6);
            } else if (OTTPlayer.MEDIA_INFO_BUFFERING_END == what) {
                if (SLog.isEnable()) {
                    SLog.i("InteractionPWrapper", "buffering end");
                }

                lastErrorCode = -1;

                // Example: start() during buffering sets targetState 4, so buffering end restores
                // state 4; a target of 0 or 6 leaves state at 6.
                if (targetState == 5 || targetState == 4) {
                    setState(targetState);
                }
            } else if (OTTPlayer.MEDIA_INFO_RENDERING_START == what) {

                SLog.e("InteractionPWrapper", "onRenderingStart");

                if (null != firstFrameListener) {
                    // The first-frame listener can also be called from info-extend events with
                    // what 306, so it may fire twice for one start.
                    firstFrameListener.onFirstFrame();
                }
            } else if (DTS_EXPRESS == what) {
                onAudioInfoChanged(1);

            } else if (DTS_HD_MASTER_AUDIO == what) {
                onAudioInfoChanged(2);

            } else if (DTS_NOR == what) {
                onAudioInfoChanged(0);
            }

            // Returns true only when the user listener returns true; the internal handling above
            // does not count as consumed.
            if (null != userInfoListener) {
                if (userInfoListener.onInfo(player, what, extra)) {
                    return true;
                }
            }

            return false;
        }
    };

    private MediaPlayerCore.ErrorListener errorListener = new MediaPlayerCore.ErrorListener() {
        @Override
        public boolean onError(ErrorInfo errorInfo) {

            if (null != errorInfo) {
                // A null errorInfo returns false below and changes nothing.
                int code = errorInfo.getCode();
                int extra = errorInfo.getExtra();

                SLog.e("InteractionPWrapper", "onError: " + code + "," + extra + " mTrayAgainCount=" + retryCount + ",url:" + uri + "," + hashTag);

                prepareHandler.removeCallbacks(delayPrepareTask);

                cachedDuration = -1;

                SLog.e("InteractionPWrapper", "onError omx error");

                // Every error tears down the player, the preloader's players and the core before
                // any decision is made, so there is never a retry on the same player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (mediaPreloader != null) {
                    mediaPreloader.releasePlayers();
                }

                recycle();

                SLog.e("InteractionPWrapper", "onError mPrepared=" + prepared);
                prepared = false;

                lastErrorCode = code;

                // 删除缓存的文件
                if (null != uri) {
                    // The cached clip file for this uri is deleted so that it is not reused after
                    // a failure.
                    VideoClipManager.getInstance().deleteFile(uri.toString());
                }

                boolean shouldDowngrade = ErrorCodeUtil.shouldDowngrade(code, extra);
                if (!ErrorCodeUtil.shouldRetry(code, extra) && !shouldDowngrade || !canRetryOnError()) {
                    boolean handled = false;
                    if (null != userErrorListener) {
                        handled = userErrorListener.onError(errorInfo);
                    }

                    // An error the user listener handles leaves state and targetState as they
                    // were; otherwise they become -1.
                    if (!handled) {
                        setState(-1);
                        targetState = -1;

                        if (-1004 == code) {
                            // For -1004, reset3 runs stopPlayback(false); the player is already
                            // null, so in effect only the pending callbacks are removed.
                            reset3();
                        }
                    }
                }

            } else {
                return false;
            }

            // Any non-null error counts as consumed for the player.
            return true;
        }
    };

    private MediaPlayerCore.SeekCompleteListener seekCompleteListener = new MediaPlayerCore.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (null != userSeekCompleteListener) {
                userSeekCompleteListener.onSeekComplete();
            }
        }
    };

    private MediaPlayerCore.InfoExtendListener infoExtendListener = new MediaPlayerCore.InfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object mediaPlayer, int what, int extra, Object obj) {
            // Only what values 304, 301, 306, 302 and 360 are inspected; all events, inspected or
            // not, are then forwarded to the user listener at the end.
            if (304 == what) {
                if (null != obj && obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;
                    // Extra 402 stores the stats, and extra 414 passes the info on to
                    // tsRequestCallback.
                    if (402 == extra) {
                        currentDownRatio = info.getCurrentDownRatio();
                        currentBitrate = info.getCurrentVideoBitRate();
                        progressPercent = info.getProgressPrecent();
                    } else if (414 == extra) {
                        if (tsRequestCallback != null) {
                            tsRequestCallback.onRequestTs(info);
                        }
                    } else if (412 == extra) {
                        if (info.getAbnormalMainCode() == 100) {

                        }
                    }
                }
            } else if (301 == what) {
                if (411 == extra || 407 == extra) {
                    netStatusCode = extra;

                    if (411 == extra && obj instanceof InfoExtend) {
                        infoExtend = (InfoExtend) obj;
                        if (SLog.isEnable()) {
                            SLog.d("InteractionPWrapper", "netStatus:" + infoExtend.getNetServerStatus() + hashTag);
                        }
                    }

                }
            } else if (306 == what) {
                // 记录第一时间
                firstFrameExtra = obj;
                InfoExtend info = null;
                if (obj instanceof InfoExtend)
                    info = (InfoExtend) obj;
                if (DEBUG) {
                    if (null != info) {
                        SLog.d("InteractionPWrapper", "report TYPE_MSG_FIRST_FRAME_TIME map = " + info.getVPMMap());
                    } else {
                        SLog.d("InteractionPWrapper", "report TYPE_MSG_FIRST_FRAME_TIME map = null");
                    }
                }
                if (null != firstFrameListener) {
                    firstFrameListener.onFirstFrame();
                }
            } else if (302 == what) {
                if (obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;

                    // check dolby
                    if (info.isDolbyAudio()) {
                        lastAudioInfo = 3;
                    } else if (info.isDolbyPlusAudio()) {
                        lastAudioInfo = 4;
                    } else if (info.isDtsAudio()) {
                        lastAudioInfo = 0;
                    }
                    if (null != audioInfoListener) {
                        audioInfoListener.onAudioInfo(lastAudioInfo);
                    }
                }
            } else if (350 == what) {
            } else if (360 == what) {
                // The 360 events are only logged.
                InfoExtend info = null;
                if (obj instanceof InfoExtend)
                    info = (InfoExtend) obj;

                if (null != info) {
                    HashMap map = info.getVPMMap();
                    if (DEBUG) {
                        if (null != map) {
                            SLog.d("InteractionPWrapper", "report interaction TYPE_MSG_VPM map = " + map);
                        } else {
                            SLog.d("InteractionPWrapper", "report interaction TYPE_MSG_VPM map = null");
                        }
                    }
                } else if (obj instanceof HashMap) {
                    if (DEBUG) {
                        if (null != obj) {
                            SLog.d("InteractionPWrapper", "report TYPE_MSG_VPM map = " + obj);
                        } else {
                            SLog.d("InteractionPWrapper", "report TYPE_MSG_VPM map = null");
                        }
                    }
                }
            }
            if (userInfoExtendListener != null) {
                // mediaPlayer here is the callback's parameter, which hides the field of the same
                // name, so the user listener gets the object the player sent.
                return userInfoExtendListener.onInfoExtend(mediaPlayer, what, extra, obj);
            }
            return false;
        }
    };

    private MediaPlayerCore.BufferingUpdateListener bufferingUpdateListener = new MediaPlayerCore.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(Object mediaPlayer, int precent) {
            if (null != userBufferingListener) {
                userBufferingListener.onBufferingUpdate(mediaPlayer, precent);
            }
        }
    };

    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
            // Posted to the main thread, and the Surface is read when the post runs, not when it
            // is queued.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSurfaceData(surface, width, height);
                }
            });

            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onSurfaceTextureSizeChanged() surface : " + surfaceTexture + ", w = [" + width + "], h = [" + height + "]");
            }

            // Example: targetState 4, state 5 and lastErrorCode -1 give reOpen true, so start()
            // resumes; state 6 (buffering or done), state 4 or lastErrorCode -1004 all prevent it.
            boolean reOpen = targetState == 4 && state != 6 && state != 4 && lastErrorCode != -1004;
            if (mediaPlayer != null && reOpen) {
                start();
            }
        }

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onSurfaceTextureAvailable() - " + "" + "surface:" + surfaceTexture + " width:" + width + " height:" + height);
            }

            // A new Surface for every available SurfaceTexture; it is released again in
            // onSurfaceTextureDestroyed.
            surface = new Surface(surfaceTexture);

            // 清除可能绘制的视频帧
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSurfaceData(surface, width, height);
                }
            });

            // In interaction mode this is the call that actually opens a source deferred earlier;
            // with no uri it only logs.
            openVideo();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "surfaceDestroyed() surface : " + surfaceTexture);
            }

            // targetState is cleared and uri dropped too, so a later available callback does not
            // reopen the old video.
            releaseInternal(true);
            if (surface != null) {
                surface.release();
                surface = null;
            }
            uri = null;

            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "onSurfaceTextureUpdated() surface : " + surfaceTexture);
            }
        }
    };


    @Override
    public void start() {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "start isInPlaybackState:" + isInPlaybackState() + ",state:" + state + hashTag);
        }
        // Without a ready player nothing is sent to it, but targetState still becomes 4, so
        // buffering end or a surface size change can start playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(4);
        } else {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "start isInPlaybackState:" + isInPlaybackState() + ", mVideoSurface : " + surface);
            }
        }

        targetState = 4;
    }

    /** The interaction video that plays: its id, length (ms) and url; it has no title. */
    public String getAdId() {
        return playbackInfo == null ? null : playbackInfo.getVideoId();
    }

    public long getAdDuration() {
        // Gives -1 when not in playback state.
        return getDuration();
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdUrl() {
        return getDataSourceUrl();
    }

    /** Paused by pause(), as MediaPlayerWrapper tells it: in playback state with state 5. */
    public boolean isPaused() {
        return isInPlaybackState() && state == 5;
    }

    @Override
    public void pause() {
        boolean inPlaybackState = isInPlaybackState();
        boolean isPlaying = false;
        if (null != mediaPlayer) {
            isPlaying = mediaPlayer.isPlaying();
        }
        if (SLog.isEnable()) {
            SLog.i("InteractionPWrapper", "pause(): isInPlaybackState:" + inPlaybackState + ", isPlaying:" + isPlaying + hashTag);
        }

        if (inPlaybackState) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // A paused player in state 6 stays 6, so buffering end later moves it to targetState
            // 5.
            if (state != 6) {
                setState(5);
            }
        }
        targetState = 5;
    }

    @Override
    public void stop() throws IllegalStateException {
        // Only delegates; state and targetState are not changed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public boolean isReady() {
        boolean result = false;
        if (null != mediaPlayer) {
            // False when no player exists.
            return mediaPlayer.isReady();
        }

        return result;
    }

    public void setPreloadDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        // Only a preloader that exists and reports preload off blocks the call; with no preloader,
        // an existing player still gets it.
        if (mediaPreloader != null && !mediaPreloader.isPreloadEnabled()) {
            SLog.e("InteractionPWrapper", "preLoad data source , but is not support preload interface ");
        } else if (mediaPlayer != null) {
            mediaPlayer.preloadDataSource(context, uri, headers);
        }
    }

    @Override
    public void suspend() {
        if (mediaPlayer != null) {
            mediaPlayer.suspend();
        }
    }

    @Override
    public boolean isHold() {
        boolean result = false;
        // False when no player exists.
        if (null != mediaPlayer) {
            return mediaPlayer.isHold();
        }

        return result;
    }

    @Override
    public void prepareForReopen() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareForReopen();
        }
    }

    @Override
    public void hold() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.hold();
        }
    }

    @Override
    public int getDuration() {
        int duration = -1;
        if (isInPlaybackState()) {
            try {
                // Only positive values are cached, so 0 or a negative duration is queried again on
                // the next call. Example: a first call reading 120000 caches it, and later calls
                // return it without asking the player; an exception leaves -1 and no cache.
                if (cachedDuration > 0) {
                    duration = cachedDuration;
                } else {
                    duration = mediaPlayer.getDuration();
                    cachedDuration = duration;
                    SLog.e("InteractionPWrapper", "getDuration mMediaPlayer=" + mediaPlayer + ", curDuration=" + cachedDuration);
                }
            } catch (Exception e) {
                SLog.e("InteractionPWrapper", "getDuration error" + hashTag);
            }
        }
        return duration;
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void setState(int state) {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "state:" + state + hashTag);
        }
        this.state = state;
        // Entering state 4 clears lastErrorCode, which lifts the -1004 block in
        // onSurfaceTextureSizeChanged.
        if (this.state == 4) {
            lastErrorCode = -1;
        }
        // The listener is told on every call, including repeats of the same state.
        if (videoStateChangeListener != null) {
            videoStateChangeListener.onStateChange(state);
        }
    }

    @Override
    public int getCurrentPosition() {
        // 0 outside playback state; otherwise the value read is also kept in currentPosition.
        if (isInPlaybackState()) {
            currentPosition = mediaPlayer.getCurrentPosition();
            return currentPosition;
        }
        return 0;
    }

    @Override
    public void seekTo(int position) {
        // Outside playback state the position is stored in startTimeMs, and onPrepared applies it
        // once the player is ready.
        if (isInPlaybackState() && state >= 3) {
            if (SLog.isEnable()) {
                SLog.d("InteractionPWrapper", "invoke seek:" + position + hashTag);
            }
            mediaPlayer.seekTo(position);
            startTimeMs = 0;
        } else {
            startTimeMs = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isInPlaybackState() {
        // 挂起的AliPlayerWrapper不算播放状态
        if (mediaPlayer instanceof AliPlayerWrapper && ((AliPlayerWrapper) mediaPlayer).isSuspended()) {
            return false;
        }
        // States 0, 2 and -1, or a missing player, mean that no call to the player is allowed.
        return mediaPlayer != null && state != -1 && state != 0 && state != 2;
    }

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
    }

    @Override
    public void cancelHold() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.cancelHold();
        }
    }

    @Override
    public MediaPlayer.Type getPlayerType() {
        MediaPlayer.Type result = MediaPlayer.Type.SYSTEM_PLAYER;

        // With a player its own type is returned; without one, the debug property forces
        // SYSTEM_PLAYER, Android maps to SYSTEM_PLAYER, soft to SOFT_PLAYER, and any other value,
        // including null, to DNA_PLAYER.
        if (mediaPlayer != null) {
            result = mediaPlayer.getPlayerType();
        } else {
            if (DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false)) {
                return MediaPlayer.Type.SYSTEM_PLAYER;
            }

            AliPlayerType curType = AbilityManager.getInstance().getAliPlayerType();

            result = (curType == AliPlayerType.AliPlayerType_Android) ? MediaPlayer.Type.SYSTEM_PLAYER : ((curType == AliPlayerType.AliPlayerType_Soft) ? MediaPlayer.Type.SOFT_PLAYER : MediaPlayer.Type.DNA_PLAYER);
        }

        return result;
    }

    @Override
    public void recycle() {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "recycle mPlayerCore=" + playerCore);
        }

        // Only AliPlayer cores are recycled; any core is dropped, and playerType with it, so the
        // next create starts without one.
        if (null != playerCore && playerCore instanceof AliPlayer) {
            ((AliPlayer) playerCore).recycle();
        }

        playerCore = null;
        playerType = null;

        // Marks the library as allowed, which stops initPlay from discarding a non-soft player
        // again.
        if (SoLoadManager.getInstance().aliDnaEnabled) {
            SoLoadManager.getInstance().soLoadAllowed = true;
        }
    }

    @Override
    public void preloadDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        // startTimeMs is updated from the headers even when there is no player or it cannot switch
        // sources.
        if (headers != null) {
            String seekto = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(seekto) && TextUtils.isDigitsOnly(seekto)) {
                    startTimeMs = Integer.valueOf(seekto);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (mediaPlayer != null && mediaPlayer.isSupportSwitchDataSource()) {
            // Passes this wrapper's own context, not the parameter.
            mediaPlayer.preloadDataSource(this.context, uri, headers);
        }
    }

    @Override
    public boolean isSupportSwitchDataSource() {
        boolean result = false;
        if (null != mediaPlayer) {
            result = mediaPlayer.isSupportSwitchDataSource();
        }

        return result;
    }

    @Override
    public String getTsUrl() {
        String tsUrl = null;

        if (null != mediaPlayer) {
            tsUrl = mediaPlayer.getTsUrl();
        }
        return tsUrl;
    }

    @Override
    public String getDataSourceUrl() {
        String url = null;

        if (null != mediaPlayer) {
            url = mediaPlayer.getDataSourceUrl();
            // Mapping goes through the proxy client only when initPlay enabled the proxy.
            if (proxyEnabled) {
                url = PlayerProxyClient.getPlayerProxyClient().getRealUrl(url);
            }
        }
        return url;
    }

    public void setStateListener(FullPlayerApi.VideoStateChangeListener l) {
        videoStateChangeListener = l;
    }

    @Override
    public long getBufferPosition() {
        if (null != mediaPlayer && isInPlaybackState()) {
            long result = mediaPlayer.getBufferPosition();
            // Zero or negative positions, like missing players, give 0.
            if (result > 0) {
                return result;
            }
        }

        return 0;
    }

    @Override
    public String getCurrentPlayUrl() {
        String videoUrl = "";
        if (mediaPlayer != null) {
            try {
                videoUrl = mediaPlayer.getCurrentPlayUrl();
                // If the proxy mapping throws, videoUrl keeps the unmapped url already read.
                if (proxyEnabled) {
                    videoUrl = PlayerProxyClient.getPlayerProxyClient().getRealUrl(videoUrl);
                }
            } catch (Exception e) {
                if (SLog.isEnable())
                    SLog.d("InteractionPWrapper", SLog.getStackTraceString(e));
            }
            // Null becomes ""; without a player "" is returned as well.
            if (videoUrl == null || videoUrl.equals("")) {
                videoUrl = "";
            }
        }
        return videoUrl;
    }

    @Override
    public String getAudioCodec() {
        String audioCodec = "";
        if (mediaPlayer != null) {
            audioCodec = mediaPlayer.getAudioCodec();
            // Null becomes ""; without a player "" is returned.
            if (audioCodec == null || audioCodec.equals("")) {
                audioCodec = "";
            }
        }
        return audioCodec;
    }

    @Override
    public String getVideoCodec() {
        String videoCodec = "";
        if (mediaPlayer != null) {
            videoCodec = mediaPlayer.getVideoCodec();
            if (videoCodec == null || videoCodec.equals("")) {
                videoCodec = "";
            }
        }
        return videoCodec;
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        if (SLog.isEnable()) {
            SLog.d("InteractionPWrapper", "setPlaySpeed " + speed);
        }

        boolean result = false;
        // False when no player exists.
        if (mediaPlayer != null) {
            result = mediaPlayer.setPlaySpeed(speed);
        }
        return result;
    }

    @Override
    public boolean isSupportSpeed() {
        boolean result = false;
        if (mediaPlayer != null) {
            result = mediaPlayer.isSupportSpeed();
            if (SLog.isEnable()) {
                SLog.i("InteractionPWrapper", " support speed: " + result);
            }
        }
        return result;
    }

    @Override
    public boolean setParameter(int key, String value) {
        boolean result = false;
        // False when no player exists.
        if (mediaPlayer != null) {
            result = mediaPlayer.setParameter(key, value);
        }
        return result;
    }

    @Override
    public Object getRecyclablePlayerCore() {
        // Same value as getPlayerCore: null after recycle, otherwise the core last read from a
        // player.
        return playerCore;
    }

    @Override
    public Object getPlayerCore() {
        return playerCore;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Like the other plain delegates here, this acts only on the current player, does nothing
        // when there is none and leaves state untouched.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    @Override
    public void release() {
        // Clears targetState but keeps surface and uri, unlike onSurfaceTextureDestroyed.
        releaseInternal(true);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(streamtype);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mediaPlayer != null) {
            // Calls the player directly: state does not move to 2 and no delayed-prepare task is
            // scheduled, unlike the initPlay path.
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public int getVideoWidth() {
        // Last reported value; 0 before any report.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setTsRequestCallback(ObjectListener objectListener) {
        // This overload sets objectListener, not tsRequestCallback; which one runs depends on the
        // declared type of the argument.
        this.objectListener = objectListener;
    }

    @Override
    public String toString() {
        // Adds the same hash suffix as the log lines.
        return super.toString() + hashTag;
    }

    public void noop() {
    }

    public MediaPlayerCore getMediaPlayer() {
        // Null when there is no player; openVideo replaces it with a new instance on each open.
        return mediaPlayer;
    }
}
