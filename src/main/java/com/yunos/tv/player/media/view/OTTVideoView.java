/*
 * Hosts a video player inside a FrameLayout and acts as the single listener for it. setVideoView
 * wires every callback of the AdPlayer held in mVideo back to this view, which updates its own
 * state and forwards each event to whichever outer listener was registered. setVideoInfo waits
 * until the player singleton reports initialized, retrying every 200 ms. It then fills the
 * PlaybackInfo with ad and proxy options, and setVideoInfoEntrance hands the info to mVideo before
 * start begins playback. Integer states in mCurrentState and mTargetState, kept through
 * setCurrentState, decide what start, pause, seek and the buffering callbacks do. Timers for
 * preparing, buffering, position polling, watermark and on-screen numbers all run on one
 * WeakViewHandler and arrive in dispatchMessage. Errors go through onError, which either schedules
 * a retry with the same PlaybackInfo or stops playback and reports the failure.
 */
package com.yunos.tv.player.media.view;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.api.SdkAdControl;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.plugin.TradePluginManager;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdImageLoader;
import com.yunos.tv.player.ad.AdMediaPlayer;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.callback.AccsChangeDefinitionCallback;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.PlaylistManager;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.listener.ObjectListener;
import com.yunos.tv.player.errorstore.PlayErrorStore;
import com.yunos.tv.player.plugin.OTTPlayerPluginManager;
import com.yunos.tv.player.retry.AdBlockStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.ut.vpm.BfAdMonitor;
import java.lang.ref.WeakReference;
import android.net.Uri;
import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.Ott3DPlayPlugin;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.tools.TimeParser;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import android.app.Activity;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.ut.vpm.PcdnTrafficStats;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.media.presenter.AdPresenterImpl;
import java.util.List;
import android.content.SharedPreferences;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.error.ErrorCodeUtil;
import com.yunos.tv.player.error.ErrorMsgProvider;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.media.presenter.InteractionImpl;
import com.yunos.tv.player.tools.DeviceIdentity;
import com.yunos.tv.player.tools.SystemProUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.interaction.InteractionViewImpl;
import com.yunos.tv.player.tools.Tools;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.Surface;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.player.entity.AdState;
import android.util.Log;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.zalmefen.ad.pojo.Dot;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.player.entity.InfoExtra;
import com.yunos.tv.player.log.PlayEventLogger;
import java.util.ArrayList;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import android.os.Bundle;
import android.view.KeyEvent;
import com.zalmefen.ad.device.AdStringUtils;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.ups.data.WaterMarkDisplaySeg;
import com.youku.ups.data.WaterMarkInfo;
import com.yunos.tv.player.config.AdEnvConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.top.YkAdTopParams;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.meta.VideoMeta;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.listener.MediaPlayerWrapper;
import java.util.Map;

/**
 * Implements every listener interface it registers on mVideo, so one instance both receives player
 * events and exposes FullPlayerApi to callers. Each setOnXxx method further down only stores an
 * outer listener. The matching callback in this class does its own bookkeeping first and then
 * invokes that stored listener if one is set.
 */
public class OTTVideoView extends FrameLayout implements
        SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener,
        INotifyListener,
        IAdActionListener,
        IAdStateChangeListener,
        IPreloadListener,
        IVideoListener,
        OnDefinitionChangedListener,
        OnVideoInfoListener,
        MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerApi.AudioInfoListener,
        MediaPlayerApi.FirstFrameListener,
        AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener,
        MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener,
        MediaPlayerCore.ErrorListener,
        MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener,
        MediaPlayerCore.PreparedListener,
        MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener,
        FullPlayerApi {
    private static final String TAG = "OTTVideoView";
    /**
     * View type derived from the video source by fromToType. It is 0 for sources 0 and 1, and 5, 6
     * or 7 for sources 10, 11 and 12. Every other source gets 4. setVideoInfo branches on this
     * value to decide how ad parameters are built and whether start is forced.
     */
    public int mVideoViewType = 4;
    // Video Baseic Info
    protected AdPlayer mVideo = null;
    protected boolean mIsVr = false;
    protected VideoInfoDetail mOttVideoInfo;
    protected MediaPlayer.Type mReqMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    /**
     * Refreshed from mVideo.getMediaPlayerType() each time setVideoView installs a player, so it
     * describes the player currently in mVideo rather than the one requested.
     */
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    private IPlayPlugin playPlugin;
    /**
     * PlaybackInfo of the current play request. setVideoInfoEntrance sets it, and retryPlay
     * replays it as is. onError may first have moved its "position" entry forward so the retry
     * resumes near where playback failed.
     */
    protected PlaybackInfo mPlaybackInfo;
    protected String mPageName;

    // Player State
    protected int mCurrentState = 0;
    /**
     * State the caller asked for, as opposed to the state the player is in. It becomes 3 after
     * start, resume or seek, 4 after pause, 0 after stop or release and 5 on completion.
     * onPrepared, buffer end, ad prepared and onVideoStop read it to decide whether to start,
     * pause or stop the player.
     */
    protected int mTargetState = 0;
    protected int mVideoViewPosition = 0;
    /**
     * High-water mark of positions read by getCurrentPosition. It is reset to 0 for each new video
     * and on completion. onBufferingUpdate overwrites it with any nonzero position, which can move
     * it backwards after a seek.
     */
    protected int mCurrentPositionTmp = 0;
    /**
     * Last error code and extra stored by onError. They are set to -1 and 0 when state 3 is
     * entered or buffering ends, and to 0 and 0 on resume.
     */
    protected int mErrorCode=0;                    //自定义错误码
    protected int mErrorExtend=0;                    //自定义错误码
    protected int mProgressPercent;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected ErrorInfo mMediaError = null;

    /**
     * Full-screen size passed to fullScreen(viewGroup, w, h). setDimensionByDimenMode uses it in
     * full screen when the layout is still smaller than this size or the video size is not yet
     * known.
     */
    protected int mFullWidth = 0;                //原始宽高
    protected int mFullHeight = 0;
    protected int mCurrentWidth = 0;             //当前宽高
    protected int mCurrentHeight = 0;
    /**
     * Last position and clamped duration seen by onPositionChanged. onCompletion compares them to
     * detect a playback that ended more than ten minutes before the end. -1 means nothing was
     * reported yet.
     */
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    /**
     * True once the player or the ad reports prepared, or once a seek completes while the target
     * is not paused. start() without force only calls mVideo.start while this is true.
     * setVideoInfoEntrance, stop, release, retry and non-smooth definition changes clear it.
     */
    protected boolean mbPrepared = false;

    // callback objects
    protected IVideoListener mVideoListener = null;
    protected OnVideoInfoListener mOnVideoInfoListener = null;
    protected OnDefinitionChangedListener mDefinitionChangedListenter = null;
    private RetryEventCallBack mRetryCallBack;

    //Cloud Config
    protected AdBlockStrategy mAdStrategy;
    protected RetryStrategy mRetryStrategy;
    /**
     * Counts retries for the current request. Its maximum comes from cloud config in init. A new
     * setVideoInfo, stopPlayback and release each reset it, so the limit applies per request.
     */
    private RetryCounter mRetryCounter;
    protected long mVideoAdShowTime = 0;
    protected long mPauseShowTime = 0;

    /**
     * Handler bound to the looper of the thread that constructed this view. Every what code used
     * by this class is sent here and routed to dispatchMessage. It is created after the first
     * setVideoView in init, so it is still null while that call runs.
     */
    protected WeakViewHandler mHandler;
    private boolean mMediaTypeLive = false;

    /**
     * Set by release and never cleared in this class, so it reports whether this instance has ever
     * been released.
     */
    protected boolean mIsReleased = false;

    /**
     * Definition last applied. It is taken from the request in setVideoInfoEntrance and updated by
     * onDefinitionChange and by a COMPLETE onDefinitionChanging. getCurrentDefinition returns it,
     * and executeUpsCmd and setDefinition compare against it.
     */
    protected int mCurrentDefinition = -1;    // 当前清晰度
    protected AdPlayerListener mAdPlayerListener = null;
    private boolean mInit = false;
    /**
     * Diagnostic store. It is created lazily, either on a worker thread in storeVideoInfo or on
     * the error path in onError, whichever runs first.
     */
    private PlayErrorStore mErrorDetector = null;
    PreloadManager mPreloadManager;

    protected String mPageType = "";
    private AliPlayerType mRetryPlayerType = null;
    private AdMediaPlayer mAdMediaPlayer;
    private ISDKAdControl mAdControl;
    private boolean mIsVideoFloat = false;
    /**
     * Container the ad SDK draws into. getShowAdView creates it and adds it as the last child, so
     * it draws above the player view that setVideoView inserts at index 0.
     */
    protected ViewGroup mShowAdViewContainer;
    /**
     * Numeric video source. Source 12 gets special handling throughout the class: a plugin video
     * view, no preload, no ad control, and a different path while the singleton is still
     * initializing.
     */
    private int mVideoFrom;
    private WaterMarkImageView mImgWaterMark;

    /**
     * Main-looper handler used to move UI work, such as resizing, listener calls and debug
     * overlays, onto the main thread when a callback arrives on another thread.
     */
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    // Detail Message
    public static final int MESSAGE_AD_BLOCK = 10004;
    /**
     * Public what codes. Several share values with the private MESSAGE_ constants declared further
     * down; for example MESSAGE_RETRY_PLAY and MESSAGE_ACTION_AD_ERROR are both 10006, and
     * MESSAGE_POSITION_CHANGE and MESSAGE_LISTENER_STATUS are both 10005. dispatchMessage
     * therefore handles a message by its number, whichever name was used to send it.
     */
    protected static final int MESSAGE_PREPARE_TIMEOUT = 10001;
    private static final int MESSAGE_POOR_QUALITY_NETWORK = 10002;
    private static final int MESSAGE_LOADING_TOO_LONG_SHOW_ERROR = 10003;
    public static final int MESSAGE_POSITION_CHANGE = 10005;
    /**
     * Sent by onError after the retry delay. dispatchMessage receives it under the case label
     * MESSAGE_ACTION_AD_ERROR and calls retryPlay.
     */
    public static final int MESSAGE_RETRY_PLAY = 10006;
    public static final int MSG_HIDE_REGISTER_NUM = 10007;
    public static final int MSG_SET_SURFACE_TRANSPARENT = 10008;
    public static final int MSG_UPS_ACCS = 10009;
    public static final int MSG_SHOW_WATERMARK = 10010;
    public static final int MSG_HIDE_WATERMARK = 10011;
    public static final int MSG_HIDE_LICENSE_NUM = 10012;

    /**
     * 10 s and 2 min match the delays onInfo uses for its two buffering timers, which are sent
     * under the MSG_BUFFER_ names as literal millisecond values.
     */
    private static final int POOR_QUALITY_NETWORK_DELAY = 10*1000;
    private static final int LOADING_TOO_LONG_DELAY = 2 * 60 * 1000;
    /**
     * Default for mPreparingTimeout. The preparing-timeout message is armed with this many
     * milliseconds when state 1 is set while already 1, or when preparation progress is reported
     * in state 1.
     */
    protected static final int PREPARING_DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Outer listeners set by the setOnXxx methods. Each may be null, and every callback checks for
     * null before forwarding.
     */
    protected MediaPlayerApi.FirstFrameListener mOnFirstFrameListener = null;
    // Listeners
    protected MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener = null;
    protected MediaPlayerCore.CompletionListener mOnCompletionListener = null;
    private MediaPlayerCore.PositionChangedListener mOnCurrentPositionChanged = null;
    protected MediaPlayerCore.ErrorListener mOnErrorListener = null;
    protected MediaPlayerCore.InfoExtendListener mOnInfoExtendListener = null;
    protected MediaPlayerCore.InfoListener mOnInfoListener = null;
    protected MediaPlayerCore.PreparedListener mOnPreparedListener = null;
    protected MediaPlayerCore.SeekCompleteListener mOnSeekCompleteListener = null;
    protected MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
    protected FullPlayerApi.PreparingTimeoutListener mOnPreparingTimeoutListener = null;
    protected FullPlayerApi.VideoStateChangeListener mOnVideoStateChangeListener = null;
    protected FullPlayerApi.LoadingTimeoutListener mOverTimeListener = null;
    protected MediaPlayerApi.AdRemainTimeListener mOnAdRemainTimeListener = null;
    protected MediaPlayerApi.AudioInfoListener mOnAudioInfoListener = null;
    private IAdActionListener mAdActionListener = null;
    protected IAdErrorListener mAdErrorListener = null;
    protected IAdStateChangeListener mAdStateChangeListener = null;
    private IPreloadListener mPreloadListener = null;
    protected SurfaceHolder.Callback mSurfaceCallback;
    private OnPlayerUTListener mOnPlayerUTListener;

    // First play?
    public static boolean mFirstPlay = true;
    /**
     * Number of 200 ms waits for player initialization in setVideoInfo. It is static, so waits by
     * any instance add up against mInitRetryCount. It is reset when initialization is found
     * complete or when the limit produces an error.
     */
    private static int sRetryCount = 0;
    /**
     * Poll count for the source-12 plugin view. With the limit of 20 and 100 ms between polls,
     * polling stops after about two seconds unless the init service connects again and resets the
     * count.
     */
    private static int sNeteaseBundleRetryCount = 0;
    private static final long NETEASE_PLAYER_NOTIFY_DELAY = 100L;
    private static final long NETEASE_BUNDLE_RETRY_COUNT = 20;
    /**
     * Marks that no speed was chosen. onPrepared reapplies mSpeed only when it differs from this
     * value, so a speed set before preparation survives player rebuilds.
     */
    private static final float INVALID_SPEED = -1f;
    /**
     * Values of mPlayingType. onVideoStart maps ad type 7 to PLAYING_PRE_AD and other ad types to
     * PLAYING_MID_AD. Real video maps to PLAYING_NORMAL, and stops and non-smooth definition
     * changes set PLAYING_NONE.
     */
    public static final int PLAYING_NONE = 0;
    public static final int PLAYING_PRE_AD = 1;
    public static final int PLAYING_MID_AD = 2;
    public static final int PLAYING_NORMAL = 3;
    private static final int SECOND = 1000;
    protected static final int TS_MAX_TIME = 1000;

    /**
     * Last speed requested through setPlaySpeed. It is stored even when the player refuses it, so
     * onPrepared can try again.
     */
    private float mSpeed = INVALID_SPEED;
    /**
     * Set as a side effect of getMediaInfoAndPlayInfo. In debug builds onVideoStart registers a
     * StatusRefreshTask with the ts proxy only when it is true.
     */
    private boolean proxyIsEnable = false;
    /**
     * Remaining milliseconds the registration and license numbers should stay visible, computed as
     * the configured show duration minus the current position. -1 means unknown until
     * onPositionChanged recomputes it.
     */
    private int mRegisterNumShowTime = -1;
    private int mLicenseNumShowTime = -1;

    private RegisterLicenseNumView mRegisterLicenseNumView = null;
    /**
     * Incremented on each setDimensionByDimenMode. setDimension captures it only so that log lines
     * of a posted resize can be matched to the request that caused it.
     */
    private int mSetDimensionSequenceId = 0;

    /**
     * Tracks whether the hosting Activity is paused, as reported through onActivityStateChange.
     */
    boolean mActivityBackground = false;
    /**
     * Last position handled by onPositionChanged. Heartbeat and traffic commits run only when a
     * new position differs from it, and the 500 ms poll compares whole seconds against it.
     */
    private int mLastPlayPosition = -1;
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * Loading state (1 or 6) held back by setCurrentState during the loading delay. -1 means
     * nothing is pending; stop and any later non-loading state reset it to -1.
     */
    int mPendingState = -1;

    // Applies a state change that was held back while loading started.
    private Runnable mLoadingDelayRun = new Runnable() {
        @Override
        public void run() {
            if(SLog.isEnable()) {
                SLog.i(TAG, " delay loading start mPendingState=" + mPendingState);
            }
            // Only a state still pending fires. If a non-loading state arrived first,
            // setCurrentState already removed this runnable and cleared mPendingState, so a short
            // load is never reported to listeners.
            if(mPendingState >= 0) {
                onStateChange(mPendingState);
            }
            mPendingState = -1;
        }
    };

    // Polls until the Netease video view plugin is available, then switches to it.
    private Runnable mDelayNotifyNeteaseInited = new Runnable() {
        @Override
        public void run() {
            if(SLog.isEnable()) {
                SLog.i(TAG, "Netease delay notify init: " + OTTPlayerPluginManager.getInstance().isVideoViewExist(
                        12
                ));
            }
            // The view class for source 12 is looked up by the plugin manager. Once it exists,
            // setVideoFrom(12) builds the player and the singleton is marked initialized, which
            // lets a request parked in mWaitInitRunnable proceed on its next attempt.
            if(OTTPlayerPluginManager.getInstance().isVideoViewExist(12)) {
                setVideoFrom(12);
                OTTPlayer.getInstance().initialized = true;
            } else {
                if(SLog.isEnable()) {
                    SLog.i(TAG, "Netease post delay init");
                }
                // After 20 unsuccessful polls the runnable stops rescheduling itself. Nothing is
                // reported; the init service connection resets the counter to 0 when it connects
                // again.
                if(sNeteaseBundleRetryCount < NETEASE_BUNDLE_RETRY_COUNT) {
                    sNeteaseBundleRetryCount++;
                    OTTVideoView.this.postDelayed(mDelayNotifyNeteaseInited, NETEASE_PLAYER_NOTIFY_DELAY);
                }
            }

        }
    };


    /**
     * Tracks ad segments embedded in the video stream for reporting. It is built on the first
     * VideoViewImpl in init, and onVideoInfoReady gives it the parsed ad info.
     */
    private BfAdMonitor mBFAdMonitor;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private ObjectListener mPrepareListener = null;
    /**
     * Kind of content currently playing, one of the PLAYING_ constants. onCompletion uses it to
     * tell ad completion (1 or 2) from real video completion (3) and to ignore completion when
     * nothing was playing (0).
     */
    private int mPlayingType = PLAYING_NONE;
    /**
     * True when no ad phase is active. Retry drops ads when it is true, and correctVideoSize and
     * onVideoSizeChanged only correct sizes while it is true.
     */
    private boolean isAdComplete = true;
    /**
     * Debug text built from the player's screen debug map when onInfoExtend receives code 370.
     * getMediaInfoAndPlayInfo appends it once, and it is then cleared.
     */
    private StringBuilder mPrivatePlayerInfo = null;
    /**
     * Playlist controller created lazily by the playlist methods. A non-null value is what
     * carouselIsValid checks, and it makes start, stop and completion act on the playlist as well.
     */
    private PlaylistManager mCarouselPlayProxy=null; //轮播控制器

    // full screen
    protected ViewGroup.LayoutParams mOriginLayoutParams = null;
    protected FullScreenChangedListener mFullScreenChangedListener = null;
    protected boolean mIsFullScreen = false;
    /**
     * Set after setDimension applies a size directly on the main thread. It allows the next
     * same-size request to re-apply the layout once when cloud config requires requestLayout;
     * setSurfaceDimensionOnUI then clears it.
     */
    protected boolean mAllowReSetSurfaceSize = false;
    protected long mFullScreenPlayStart = 0;
    /**
     * Accumulated by updateFullScreenPlayTime from mFullScreenPlayStart and published to
     * DeviceIdentity by setFullScreenPlayTime. Ad start, ad stop and ad errors reset it to 0.
     */
    protected long mFullScreenPlayTime = 0;
    private int mVideoViewBgColor = Color.BLACK;
    private int mVideoViewBgId = 0;
    protected int mPreparingTimeout = PREPARING_DEFAULT_TIMEOUT; // default is 30 seconds
    /**
     * Set when real video completes. The next setVideoInfoEntrance reports that request as
     * automatic continuation and clears the flag.
     */
    private boolean mHasComplete = false;
    /**
     * Pairs onVideoStart with onVideoStop, so each fires its effects once per segment. It also
     * gates the watermark, which is never shown before a segment has started.
     */
    protected boolean mVideoStarted = false;
    /**
     * Whether the current request is a small clip, and the local file chosen for it. An empty url
     * means no local copy was found and the clip streams.
     */
    private boolean mIsSmallVideoClip=false;
    private String mVideoClipUrl="";
    private boolean backGroundBlack=true;
    /**
     * Cached cloud answer for surface blackening. It is null until needSurfaceBlack first reads
     * the config and keeps that answer for the life of this view.
     */
    private Boolean mNeedConfigSurfaceBlack = null;
    /**
     * Debug overlay text view. setVideoView resets it to null after removing all children, so the
     * next showPlayerStatusOnUI adds a fresh one.
     */
    private TextView mTvPlayStatus = null;


    /**
     * Default of 200 waits of 200 ms each, about 40 seconds, before setVideoInfo gives up on
     * player initialization. init overrides it from cloud key init_retry_count.
     */
    private int mInitRetryCount = 200;
    /**
     * Held only when bindService returned true, so release and the next bind unbind exactly the
     * connection that was bound.
     */
    private ServiceConnection mNeteaseServiceConnection = null;
    /**
     * All three constructors call init, which guards itself with mInit, so a subclass that calls
     * init again does no extra work.
     */
    public OTTVideoView(Context context) {
        super(context);
        init(context, null);
    }
    public OTTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public OTTVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    private int mLastViewWidth = 0;
    private int mLastViewHeight = 0;
    /**
     * Size given by setUnfullscreenFixedSize. Outside full screen, when both values are above 0,
     * it replaces the computed aspect fit entirely.
     */
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    /**
     * Picture shape: 0 keeps the video's aspect ratio, 2 forces 16:9, 3 forces 4:3, and any other
     * nonzero value fills the layout exactly.
     */
    protected int mDimenMode = 0;

    /**
     * Runs once per instance and prepares everything setVideoInfo needs: the initial player for
     * source 7, the handler, the strategies, the preload manager and the retry counter. mHandler
     * is still null while the first setVideoView runs here, so that path must not touch it.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (mInit) {
            return;
        }
        if(SLog.isEnable()) {
            SLog.i(TAG, "OTTVideoView init " + this);
        }
        mInit = true;

        // Falls back to this view's application context, so the singleton has a context even when
        // the host app never set one.
        if (OTTPlayer.getInstance().getAppContext() == null) {
            Context appContext = getContext().getApplicationContext();
            OTTPlayer.getInstance().initContext(appContext);
        }

        // Starts as view type 4 and source 7, which fromToType also maps to 4. A later
        // setVideoFrom(7) with isVr false therefore sees no change and keeps this player.
        mVideoViewType = 4;
        mIsVr = false;
        mVideoFrom = 7;
        VideoViewImpl adPlayer =
                new VideoViewImpl(this.getContext(), mVideoFrom, mIsVr);
        setVideoView(adPlayer, true);

        mHandler = new WeakViewHandler(this);

        // The wait limit can be overridden by cloud config; the field's default is used when the
        // key is absent.
        mInitRetryCount = CloudPlayerConfig.getInstance().getConfigIntValue("init_retry_count",
                mInitRetryCount);

        // create stragtegy
        mAdStrategy = new AdBlockStrategy(this);
        mRetryStrategy = new RetryStrategy();

        mPreloadManager = new PreloadManager(this);
        mRetryCounter = new RetryCounter();
        mRetryCounter.setMaxRetryTimes(CloudPlayerConfig.getInstance().getRetryTimes());

        // A surface size left by the preload manager is applied at once, so the view matches the
        // preloaded video before any video-size callback arrives.
        int vWidth = MediaPreloadManager.getInstance().getSurfaceX();
        int vHeight = MediaPreloadManager.getInstance().getSurfaceY();
        if(vWidth > 0 && vHeight > 0) {
            // change position
            if(SLog.isEnable()) {
                SLog.i(TAG, "init vWidth=" + vWidth + " vHeight=" + vHeight);
            }
            setDimensionByDimenMode(vWidth, vHeight);
        }

        // create ad tracker
        mBFAdMonitor = new BfAdMonitor(adPlayer);
        // Forces left-to-right layout on API 17 and later, so player and overlays are not mirrored
        // under right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Builds the ad media player and the SDK ad control at most once until deinitAdControl drops
     * them. It reads mPlaybackInfo, so it may only run after that field is set, as
     * setVideoInfoEntrance does.
     */
    private void initAdControl(Context context){
        com.zalmefen.ad.constant.AdContextHolder.setContext(OTTPlayer.getInstance().getAppContext());
        // License mode 1 hands the configured auth code to the trade plugin before any ad request
        // is made.
        if(OTTPlayer.getInstance().getLicense()==1){
            if(SLog.isEnable()) {
                SLog.i(TAG, " set ad auth code: " + OTTPlayer.getInstance().getPlayerConfig().mtopAuthCode);
            }
            TradePluginManager.setAuthCode(OTTPlayer.getInstance().getPlayerConfig().mtopAuthCode);
        }
        // Video type 4, and playlists that PlaylistManager says should skip ads, get no ad
        // objects, so mAdControl stays null for them.
        if(mPlaybackInfo.getVideoType()!= 4 && !PlaylistManager.shouldSkipAd(mPlaybackInfo)){
            if(mAdMediaPlayer==null) {
                mAdMediaPlayer = new AdMediaPlayer(this);
                mAdPlayerListener=mAdMediaPlayer.getAdPlayerListener();
            }
            if(mAdControl==null) {
                mAdControl = new SdkAdControl();
                //广告显示方式
                int adShowType = OTTPlayer.getInstance().getPlayerConfig().adShowType;
                // Third-party hosts override the configured show type: 2 when the ad UI is hidden,
                // 1 when it is shown. In debug builds a system property may override the result
                // again.
                if (OTTPlayer.getInstance().thirdParty) {
                    if (!OTTPlayer.getInstance().isShowAdUI()) {
                        adShowType = 2;
                    } else {
                        adShowType = 1;
                    }
                }
                // The debug property defaults to the current value, so an absent property leaves
                // the show type unchanged.
                if (OTTPlayer.getInstance().isDebug()) {
                    try {
                        String showType = CommonUtils.getSystemProperty("debug.ottsdk.ad_show_type", String.valueOf(adShowType));
                        adShowType = Integer.parseInt(showType);
                    } catch (Exception e) {
                        // an unparsable debug value keeps the configured show type
                    }
                }
                // Ad source 1 is used for video type 2, which seekTo treats as not seekable; every
                // other type uses 0.
                int adSource = 0;
                if(mPlaybackInfo.getVideoType() == 2) {
                    adSource = 1;
                }
                // getShowAdView adds the ad container to this view on its first call, so init
                // draws into a child of this view.
                mAdControl.init(OTTPlayer.getInstance().getAppContext(), mAdMediaPlayer, AdImageLoader.getInstance(), getShowAdView(), adShowType, adSource);
                mVideo.setAdControl(mAdControl);
            } else {
                if(SLog.isEnable()) {
                    SLog.d(TAG, "initAdControl not null");
                }
            }
        } else {
            if(SLog.isEnable()) {
                SLog.i(TAG, "initAdControl homepage ad, ignore");
            }
        }
    }
    private void deinitAdControl() {
        // The control's broadcast is disabled before release and then dropped, so the next
        // initAdControl builds a new SdkAdControl and calls init again.
        if (mAdControl != null) {
            mAdControl.disableBroadcast();
            mAdControl.release();
            mAdControl = null;
        }

        // Only the references are dropped; listeners held elsewhere are not touched, and the next
        // initAdControl builds a fresh AdMediaPlayer.
        if(mAdMediaPlayer!=null) {
            mAdMediaPlayer = null;
            mAdPlayerListener=null;
        }
    }
    /**
     * Lazily creates the ad container and appends it (index -1) so it draws above the player view.
     */
    protected ViewGroup getShowAdView() {
        if (mShowAdViewContainer == null) {
            mShowAdViewContainer = (new FrameLayout(getContext()));
            addView(mShowAdViewContainer, -1, new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT
            ));
        }
        if (OTTPlayer.getInstance().isDebug()) {
            String value = DebugConfig.getProperty("debug.ott.sdk_ad", "false");
            if ("true".equals(value)) {
                Drawable drawable = new ColorDrawable(Color.GREEN);
                mShowAdViewContainer.setBackgroundDrawable(drawable);
            }
        }

        // The transparent cloud setting is applied after the debug green, so it wins when both are
        // on.
        if (CloudPlayerConfig.getInstance().isBackgroundColorEnabled()) {
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            mShowAdViewContainer.setBackgroundDrawable(drawable);
        }
        return mShowAdViewContainer;
    }

    public boolean isVrVideo() {
        return mIsVr;
    }

    /**
     * Queues a PlaybackInfo for preloading. Nothing happens until the singleton is initialized, or
     * for source 12, null info or a missing player. Unlike setVideoInfo there is no retry while
     * initialization is pending; the call simply returns.
     */
    @Override
    public void setPreLoadVideoInfo(PlaybackInfo info) {
        /**
         * 初始化没有就绪时不启动预缓冲
         */
        synchronized (OTTPlayer.getInstance().lock) {
            if(SLog.isEnable()) {
                SLog.d(TAG, "setPreLoadVideoInfo stHasInitEnd=" + OTTPlayer.getInstance().initialized);
            }
            if(!OTTPlayer.getInstance().initialized) {
                return;
            }
        }

        if(mVideoFrom == 12) {
            if(SLog.isEnable()) {
                SLog.i(TAG, " netease edu can not preload");
            }
            return;
        }
        if (info == null) {
            if(SLog.isEnable()) {
                SLog.w(TAG, "setPreLoadVideoInfo info=null.");
            }
            return;
        }

        checkVideoClipInfo(info);
        if(SLog.isEnable()) {
            SLog.d(TAG, "setPreLoadVideoInfo info=" + info + ",mVideo=" + mVideo);
        }
        if(mVideo == null) {
            if(SLog.isEnable()) {
                SLog.w(TAG, "setPreLoadVideoInfo videoView is not created!");
            }
            return;
        }

        // Marks the info as a preload request before it reaches the player or the preload manager.
        if (!info.isPreLoad()) {
            info.putBoolean("pre_load_video", true);
        }

        // Only an info that already carries ad_video_params gets them rebuilt as pre-roll (type
        // 7). generateAdParams returns a stored JSONObject unchanged and rebuilds only from a
        // Bundle or another value.
        if(info.hasValue("ad_video_params")){
            info.putSerializable("ad_video_params", generateAdParams(7, info));
        }

        // The default strategy hands the info to the PreloadManager, which decides when to start.
        // Otherwise it goes straight to the player as a one-element options array.
        if (info.getDefaultPreLoad()) {
            // use default preload strategy
            if(SLog.isEnable()) {
                SLog.i(TAG, "use default preload strategy.");
            }
            mPreloadManager.setPlaybackInfo(info);
        } else {
            // preload immediately
            if(SLog.isEnable()) {
                SLog.i(TAG, "preload video immediately.");
            }
            mVideo.setOptions(new Object[]{info});
        }
    }

    /**
     * Only a VideoViewImpl supports player options. Any other player, or no player at all, yields
     * false.
     */
    public boolean setPlayerParameter(int key, String pa) {
        if(SLog.isEnable()) {
            SLog.i(TAG, " set player parameter key: " + key + " pa: " + pa);
        }
        if(mVideo != null && mVideo instanceof VideoViewImpl) {
            return ((VideoViewImpl)mVideo).setPlayerOption(key, pa);
        }
        return false;
    }

    private void setVideoInfoEntrance(PlaybackInfo playbackInfo, String activityType) {
        setVideoInfoEntrance(playbackInfo, activityType, true);
    }

    /**
     * Request parked by setVideoInfo while the singleton is not initialized. mWaitInitRunnable
     * replays it every 200 ms, and setVideoInfo clears both fields once initialization is done.
     */
    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            if(SLog.isEnable()) {
                SLog.i(TAG, " waiting set video info");
            }
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };

    /**
     * A non-null listener means focus has been requested. abandonAudioFocus sets it back to null,
     * so the next request builds a new listener.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    /**
     * False only after a focus loss paused playback. The focus-gain handler restarts playback only
     * in that case, and entering state 3 sets it back to true.
     */
    private boolean mAudioFocused = true;
    /**
     * Set by every call to pause(boolean), including pause() and pauseBackground, and cleared by
     * start and on entering state 3. While it is set, regaining audio focus does not restart
     * playback.
     */
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    /**
     * Set by setNeedBlackSurface. When true, needSurfaceBlack answers true without consulting
     * cloud config, unless the debug property decides first.
     */
    private boolean mNeedBlackSurface = false;
    private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;
    private VideoInfoChangeListener mVideoInfoChangeListener = null;
    private VideoInfoChangeListener mVideoInfoChangeCallback = null;

    /**
     * Refresh callback given to the ts proxy in debug builds. It holds the view weakly, so a
     * pending refresh neither keeps a detached view alive nor touches one that has already been
     * collected.
     */
    public static class StatusRefreshTask implements Runnable{
        private WeakReference<OTTVideoView> mWeakOTTView;

        public StatusRefreshTask(OTTVideoView ottVideoView){
            mWeakOTTView = new WeakReference<OTTVideoView>(ottVideoView);
        }

        @Override
        public void run() {
            if(OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "tsInfo refresh info mWeakOTTView : " + mWeakOTTView);
            }
            if (mWeakOTTView != null) {
                OTTVideoView ottVideoView = mWeakOTTView.get();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG,  "tsInfo refresh info view : " + ottVideoView);
                }
                if (ottVideoView != null) {
                    ottVideoView.showPlayerStatusHandler();
                }
            }
        }
    }

    // Forwards messages to the view without keeping it alive.
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> mWeakView;

        public WeakViewHandler(OTTVideoView view) {
            mWeakView = new WeakReference<OTTVideoView>(view);
        }

        /**
         * Overrides dispatchMessage instead of handleMessage, so every message, including any with
         * a Runnable callback, goes to the view's switch rather than being run. After the view is
         * collected, messages are dropped with a warning.
         */
        @Override
        public void dispatchMessage(Message message) {
            if (mWeakView != null && mWeakView.get() != null) {
                mWeakView.get().dispatchMessage(message);
            } else if (SLog.isEnable()) {
                SLog.w(TAG, "dispatchMessage get mVideoView null");
            }
        }
    }

    /**
     * Hands a PlaybackInfo to the player without the initialization check of setVideoInfo;
     * setVideoInfo and retryPlay both call it. bSetPlayTime false skips
     * VpmLogManager.onVideoStart, so a retry that is not counted as a new view keeps its
     * statistics session.
     */
    private void setVideoInfoEntrance(PlaybackInfo pbInfo, String pageName, boolean bSetPlayTime) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " devices ability: " + AbilityManager.getInstance().getDeviceMediaAbility());
        }
        if (mVideo == null) {
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
            return;
        }
        if (pbInfo == null) {
            return;
        }
        // isFirst records whether this view is playing for the first time, which is only true
        // while mPlaybackInfo is still null.
        if (mPlaybackInfo == null) {
            UtPublicInfo.getInstance().isFirst = true;
        } else {
            UtPublicInfo.getInstance().isFirst = false;
        }
        // A request that follows completion of a real video is reported as automatic continuation,
        // and the flag is consumed.
        if (mHasComplete) {
            UtPublicInfo.getInstance().isAuto = true;
            mHasComplete = false;
        } else {
            UtPublicInfo.getInstance().isAuto = false;
        }

        // Stored before the ad control is built because initAdControl reads mPlaybackInfo.
        mPlaybackInfo = pbInfo;
        MediaPreloadManager.getInstance().setLanguage(mPlaybackInfo.getLanguage());
        if (OTTPlayer.getInstance().isDebug() && mPlaybackInfo != null) {
            SLog.i("OTTVideoView", "mPlaybackInfo : " + mPlaybackInfo.toString());
        }
        TsProxyManager.proxy_spm_url = mPlaybackInfo != null ? mPlaybackInfo.getSPMUrl() : "";
        if (mPlaybackInfo != null) {
            // The ad control is built only when none exists, the video is not a small clip, the
            // source is not 12, and the info asks for ads. A failure is printed and playback
            // continues without ads.
            if (mAdControl == null &&  !mIsSmallVideoClip &&  mVideoFrom != 12 && mPlaybackInfo.isNeedAd()) {
                try {
                    initAdControl(OTTPlayer.getInstance().getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mAdControl = null;
        }

        // An existing control is re-enabled for broadcasts, which deinitAdControl and stopPlayback
        // disable, and its onDestroy is called before the new video is handed over.
        if (mAdControl != null) {
            mAdControl.enableBroadcast();
            mAdControl.onDestroy();
        }

        // A 3D request starts a plugin with the video's orientation; stopPlayback stops it and
        // drops the reference.
        if (pbInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()) {
            playPlugin = new Ott3DPlayPlugin();
            playPlugin.startPlugin(pbInfo.getVideoOrientation());
        }

        // Starts the view statistics, treating live requests and video type 2 alike, and records
        // the player core type.
        if (bSetPlayTime) {
            VpmLogManager.getInstance().onVideoStart(
                    mPlaybackInfo.isLive() || mPlaybackInfo.getVideoType() == 2, mPlaybackInfo.getPlayReason());
            VpmLogManager.getInstance().putVideoParam("play_core",
                    Integer.valueOf(VpmLogManager.getInstance().getPlayerCoreType()));
        }

        // For a cached clip file, its name becomes the scene id and its byte length is reported.
        // Any file problem is only printed.
        if (mIsSmallVideoClip && !TextUtils.isEmpty(mVideoClipUrl)) {
            try {
                File cacheFile = new File(mVideoClipUrl);
                if (cacheFile.exists()) {
                    VpmLogManager.getInstance().setPlaySceneId(cacheFile.getName());
                    VpmLogManager.getInstance().updateShuttlePlayScene(cacheFile.getName(), "file_size",
                            cacheFile.length() + "");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        AdPlayTypeUtil.updateAdPlayType(mPlaybackInfo);
        // Moves to state 1 before the player sees the info. setCurrentState arms the preparing
        // timeout only when state 1 is set while already 1, so this first transition arms nothing,
        // but a repeat request while still preparing arms the 30 s timeout.
        setCurrentState(1);
        mbPrepared = false;
        setAdComplete(false);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onRequestVideo(pbInfo.getFiledId());
        }

        // Chooses the proxy for this request before statistics start and before the player gets
        // the info.
        mRetryStrategy.switchProxy(getContext(), mPlaybackInfo);
        OttUtManager.getInstance().setPlayerUtListener(mOnPlayerUTListener);
        OttUtManager.getInstance().startPlaySession(this, mPlaybackInfo);
        if (mPlaybackInfo != null) {
            VpmLogManager.getInstance().putVideoParam("v_format",
                    VideoQualityUtils.getQualityName(mPlaybackInfo.getDefinition()));
        }
        // A channel id above 0 marks carousel playback for statistics, and a positive carousel
        // type is recorded with it.
        if (mPlaybackInfo.getChannelId() > 0) {
            UtPublicInfo.getInstance().isCarouse = true;
            if (mPlaybackInfo.getCarouseType() > 0) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " carouse type: " + mPlaybackInfo.getCarouseType());
                }
                UtPublicInfo.getInstance().carouseType = mPlaybackInfo.getCarouseType();
            }
        }

        // Small clips report pay type 402 when a local file was found and 401 when streaming.
        if (mIsSmallVideoClip) {
            if (!TextUtils.isEmpty(mVideoClipUrl)) { // local clip file found
                UtPublicInfo.getInstance().payType = 402;
            } else { // no local clip file
                UtPublicInfo.getInstance().payType = 401;
            }
        }

        if (mPlaybackInfo.isNeedAd()) {
            AdImageLoader.getInstance().needLoadAdBitmap(true);
        } else {
            AdImageLoader.getInstance().needLoadAdBitmap(false);
        }
        // The position high-water mark and definition restart for the new video, and the page name
        // is put into the info so the player side can read it.
        mCurrentPositionTmp = 0;
        mCurrentDefinition = mPlaybackInfo.getDefinition();
        mPlaybackInfo.putString("page_name", mPageName);
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " current video view: " + mVideo);
        }
        if (mVideoFrom == 12) {
            mVideo.setOptions(new Object[] { mPlaybackInfo });
        } else {
            mVideo.setOptions(new Object[] { mPlaybackInfo });
        }
        MediaPlayerAccs.getInstance().onSetVideoInfo(mVideoFrom, mPlaybackInfo);
        OttUtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);

        // Clears the persisted error code on a background thread; onError stores "code_extra"
        // under the same key.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveData("");
            }
        });
        // Timers for the registration and license numbers restart with the new video. -1 marks
        // both remaining times as unknown until onPositionChanged recomputes them.
        if (mRegisterLicenseNumView != null) {
            mRegisterLicenseNumView.resetTimers();
            mRegisterNumShowTime = -1;
            mLicenseNumShowTime = -1;
        }
    }

    /**
     * Marks whether the request is a small clip. For clip type "1" it looks for a local copy,
     * first through the ts proxy and then in the clip cache keyed by source, id and definition. A
     * found path rewrites the request into video type 3 with that path as uri, so it plays as a
     * plain url.
     */
    private void checkVideoClipInfo(PlaybackInfo info) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " video from: " + mVideoFrom);
        }
        if (info != null) {
            String type = info.getCardVideoType();
            if (!ProxyConst.isSmallVideoClip(type)) {
                mIsSmallVideoClip = false;
            } else {
                mIsSmallVideoClip = true;
                mVideoClipUrl = "";
                VpmLogManager.getInstance().setVvSourceType(4);
                ConcurrentHashMap<String, String> extra = new ConcurrentHashMap<String, String>();
                extra.put("clip_id", info.getFiledId());
                extra.put("clip_from", mVideoFrom + "");
                extra.put("clip_definition", info.getDefinition() + "");
                if (type.equals("1")) {
                    String url = TsProxyManager.getInstance().getLocalVideoType(extra);
                    if (TextUtils.isEmpty(url)) {
                        VideoClipKey key =
                                new VideoClipKey(mVideoFrom + "", info.getFiledId(), info.getDefinition() + "", "");
                        url = VideoClipManager.getInstance().getClipCachePath(key);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        VpmLogManager.getInstance().setVvSourceType(5);
                        mVideoClipUrl = url;
                        info.putInt("video_type", 3);
                        info.putString("uri", Uri.parse(url).toString());
                    }
                }
            }
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;

    }

    /**
     * Builds mPageType as foot, then "|" and pageType. With foot "a" and pageType "b" the result
     * is "a|b". With an empty foot, pageType is appended to whatever value was there before.
     */
    public void setPageType(String pageType, String foot) {
        if (!TextUtils.isEmpty(foot)) {
            mPageType = foot;
        }
        if (!TextUtils.isEmpty(pageType)) {
            mPageType += "|" + pageType;
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "pageType : " + mPageType);
        }
        if (!TextUtils.isEmpty(mPageType)) {
            VpmLogManager.getInstance().putVideoParam("source_identity", mPageType);
        }
    }

    /**
     * When no page name was set, the simple class name of the context, such as the Activity class,
     * is used.
     */
    public void setVideoInfo(PlaybackInfo pbInfo) {
        if (TextUtils.isEmpty(mPageName)) {
            if (getContext() != null) {
                mPageName = getContext().getClass().getSimpleName();
            }
        }
        setVideoInfo(pbInfo, mPageName);
    }

    /**
     * The caller's headers are copied into a new HashMap before being stored, so later changes to
     * that map do not reach the request.
     */
    public void setVideoInfo(PlaybackInfo pbInfo, HashMap<String, String> customedHeader) {
        if (TextUtils.isEmpty(mPageName)) {
            if (getContext() != null) {
                mPageName = getContext().getClass().getSimpleName();
            }
        }
        if (pbInfo != null && customedHeader != null) {
            // Stored under "player_header" and then passed through the normal setVideoInfo path.
            pbInfo.putSerializable("player_header", new HashMap(customedHeader));
        }
        setVideoInfo(pbInfo, mPageName);
    }

    public void setVolume(float volume) {
        if (mVideo != null && mVideo.getPlayer() != null) {
            mVideo.getPlayer().setVolume(volume);
        }
    }

    /**
     * Entry point for a new video. Until the singleton reports initialized it reports state 6,
     * parks the request, and reposts itself every 200 ms; after mInitRetryCount waits it fails
     * with INIT_PLAYER_ERROR. Once ready it resets retry state, adds extra options and heartbeat
     * config, then routes by video type to setVideoInfoEntrance and start.
     */
    @Override
    public void setVideoInfo(PlaybackInfo pbInfo, String pageName) {
        if (pbInfo == null) {
            SLog.e("OTTVideoView", "setVideoInfo playbackInfo==null");
            return;
        }
        DebugConfig.getInstance();
        if (videoIsNotNeteaseEdu()) {
            checkVideoClipInfo(pbInfo);
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setVideoInfo playbackInfo=" + pbInfo + " pageName: " + pageName);
        }
        boolean hasInitEnd = false;
        // The init flag is read under the singleton's lock, the same lock setPreLoadVideoInfo
        // uses, so a request is either parked or proceeds.
        synchronized (OTTPlayer.getInstance().lock) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setVideoInfo stHasInitEnd=" + OTTPlayer.getInstance().initialized);
            }
            hasInitEnd = OTTPlayer.getInstance().initialized;
            if (!hasInitEnd) {
                if (mOnVideoStateChangeListener != null) {
                    mOnVideoStateChangeListener.onStateChange(6);
                }
                mWaitInitPlaybackInfo = pbInfo;
                mWaitInitPageName = pageName;
                // For source 12 while the singleton is not ready, setVideoFrom runs again, which
                // binds the plugin init service if the view class is still missing.
                if (!OTTPlayer.getInstance().ready && mVideoFrom == 12) {
                    setVideoFrom(mVideoFrom);
                }
                setCurrentState(6);
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " retry count: " + sRetryCount + " init retry count: " + mInitRetryCount);
                }
                // With the default limit of 200, a request that never sees initialization is
                // reported through onError after about 40 seconds, and the shared counter restarts
                // at 0.
                if (sRetryCount < mInitRetryCount) {
                    postDelayed(mWaitInitRunnable, 200);
                    sRetryCount++;
                } else {
                    ErrorInfo checkError =
                            ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_UPS_ERROR,
                                    ErrorCodes.INIT_PLAYER_ERROR);
                    onError(checkError);
                    sRetryCount = 0;
                }
                return;
            }
        }
        // From here the request is committed: parked data, retry count and the previous error are
        // cleared.
        sRetryCount = 0;
        mWaitInitPlaybackInfo = null;
        mWaitInitPageName = null;
        mRetryCounter.resetTryTimes();
        mMediaError = null;
        OttUtManager.getInstance().utPage = pageName;
        if (mVideo == null) {
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
            return;
        }
        addExtraVideoInfo(pbInfo);

        // Heartbeat config: "false" disables it, and any other value is parsed as the interval in
        // ms. An unparsable value throws into the catch, which keeps heartbeats on with the 60 s
        // default.
        long heartBeatInterval = 60 * 1000;
        boolean isHeartBeatEnable = false;
        try {
            String infoHeartBeat =
                    CloudPlayerConfig.getInstance().getConfigValue("vpm_heart_beat", 60 * 1000 + "");
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "heart beat status='" + infoHeartBeat + "'");
            }
            if ("false".equalsIgnoreCase(infoHeartBeat)) {
                isHeartBeatEnable = false;
            } else {
                isHeartBeatEnable = true;
                heartBeatInterval = Long.parseLong(infoHeartBeat);
            }
        } catch (Throwable e) {
            isHeartBeatEnable = true;
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "default heart beat status");
            }
        }
        VpmLogManager.getInstance().setHeartBeatConfig(isHeartBeatEnable, heartBeatInterval);

        // Same scheme for the vod P2P commit, except the value is parsed by TimeParser with a 60 s
        // fallback.
        long p2pLogHeartBeatInterval = 60 * 1000;
        boolean isP2pHeartBeatEnable = false;
        try {
            String statusBmb =
                    CloudPlayerConfig.getInstance().getConfigValue("vpm_heart_beat_bmb_vod_play",
                            60 * 1000 + "");
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "bmb vod play heart beat status='" + statusBmb + "'");
            }
            if ("false".equalsIgnoreCase(statusBmb)) {
                isP2pHeartBeatEnable = false;
            } else {
                isP2pHeartBeatEnable = true;
                p2pLogHeartBeatInterval = TimeParser.parseLong(statusBmb, 60 * 1000);
            }
        } catch (Throwable e) {
            isP2pHeartBeatEnable = true;
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "default bmb vod play heart beat status");
            }
        }
        VpmLogManager.getInstance().setP2pCommitConfig(isP2pHeartBeatEnable, p2pLogHeartBeatInterval);
        // A request without a video type is only logged; nothing is handed to the player.
        if (!pbInfo.hasVideoType()) {
            SLog.e("OTTVideoView", "setVideoInfo no video type");
        } else {
            int type = pbInfo.getVideoType();
            OttUtManager.getInstance().tsState = type;
            String pageType = pbInfo.getString("page_type", null);
            if (!TextUtils.isEmpty(pageType)) {
                mPageType = pageType;
                VpmLogManager.getInstance().putVideoParam("source_identity", mPageType);
            }
            // Type 1 requests are routed by the view type chosen in setVideoFrom.
            if (type == 1) {
                // View type 4 starts with force, so mVideo.start is called even though
                // setVideoInfoEntrance just cleared mbPrepared. Other view types start without
                // force and wait for onPrepared.
                if (mVideoViewType == 4) {
                    try {
                        // Carousel channels (channel id above 0) keep whatever ad params they
                        // carry. Otherwise pre-roll params are built, and a null result removes
                        // the key.
                        if (pbInfo.getChannelId() <= 0) {
                            JSONObject adInfo = generateAdParams(7, pbInfo);
                            if (adInfo != null) {
                                pbInfo.putSerializable("ad_video_params", adInfo);
                            } else {
                                pbInfo.getBundle().remove("ad_video_params");
                            }
                        }
                        // need_ad comes from the ad strategy, which may refuse pre-roll, for
                        // example after a recent ad error it recorded.
                        if (mAdStrategy != null) {
                            pbInfo.putBoolean("need_ad", mAdStrategy.isNeedPreAd(getContext(), pbInfo));
                        }
                        // 设置播放信息
                        setVideoInfoEntrance(pbInfo, pageName);
                        // 开始播放视频
                        start(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even when setting up the video threw, so the proxy client is checked on
                    // every type-1 request with view type 4.
                    PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart();
                } else if (mVideoViewType == 0) {
                    pbInfo.putBoolean("pre_load_video", false);
                    if (isVrVideo()) {
                        pbInfo.getBundle().remove("ad_video_params");
                    } else {
                        JSONObject adInfo = generateAdParams(7, pbInfo);
                        pbInfo.putSerializable("ad_video_params", adInfo);
                    }
                    if (mAdStrategy != null) {
                        pbInfo.putBoolean("need_ad", mAdStrategy.isNeedPreAd(getContext(), pbInfo));
                    }

                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else if (mVideoViewType == 5 || mVideoViewType == 6 || mVideoViewType == 7) {
                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupport video type:" + mVideoViewType);
                }
            } else if (type != 2 && type != 3) {
                if (type == 3) {
                    if (pbInfo.hasVideoUri()) {
                        if (CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) { // 增加是否编码的开关
                            pbInfo.putString("uri",
                                    SceneUtil.UrlEncoderUtils.checkUrl(pbInfo.getVideoUri()));
                        }
                        // 设置播放信息
                        setVideoInfoEntrance(pbInfo, pageName);
                        // 开始播放视频
                        start();
                    } else {
                        SLog.e("OTTVideoView", "setVideoInfo no video uri");
                    }
                } else if (type == 4) {
                    // Video type 4 drops any ad control before playing, matching initAdControl,
                    // which never builds one for this type.
                    deinitAdControl();
                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupported video type:" + type);
                }
            } else {
                // Types 2 and 3 share this branch. Only a type-3 url is re-encoded, and only when
                // cloud config enables url checking.
                if (type == 3 && pbInfo.hasVideoUri()
                        && CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) { // 增加是否编码的开关
                    pbInfo.putString("uri",
                            SceneUtil.UrlEncoderUtils.checkUrl(pbInfo.getVideoUri()));
                }
                // 设置播放信息
                setVideoInfoEntrance(pbInfo, pageName);
                // 开始播放视频
                start();
            }
        }
    }

    /**
     * 第三方播放器附加参数
     **/
    protected void addExtraVideoInfo(PlaybackInfo playbackInfo) {
        // Third-party hosts get the proxy flags written before the cloud properties are merged.
        // The same keys are written again after the merge, so the final values reflect the merged
        // config.
        if (OTTPlayer.getInstance().thirdParty) {
            if (playbackInfo != null) {
                playbackInfo.putBoolean("system_player_use_ts_proxy",
                        CloudPlayerConfig.getInstance().isTsProxyEnable());
                playbackInfo.putBoolean("system_player_use_ts_proxy_ad",
                        CloudPlayerConfig.getInstance().isSystemPlayerAdProxy());
                playbackInfo.putBoolean("dna_player_use_ts_proxy",
                        CloudPlayerConfig.getInstance().isDnaTsProxyEnable());
                playbackInfo.putBoolean("dna_player_use_ts_proxy_ad",
                        CloudPlayerConfig.getInstance().isDnaPlayerAdProxy());
            }
        }
        // Merges the config manager's properties into the cloud config before any value below is
        // read.
        CloudPlayerConfig.getInstance().addPropertys(ConfigManager.getInstance()
                .getProperties());
        if (playbackInfo != null) {
            playbackInfo.putBoolean("system_player_use_ts_proxy",
                    CloudPlayerConfig.getInstance().isTsProxyEnable());
            playbackInfo.putBoolean("system_player_use_ts_proxy_ad",
                    CloudPlayerConfig.getInstance().isSystemPlayerAdProxy());
            playbackInfo.putBoolean("dna_player_use_ts_proxy",
                    CloudPlayerConfig.getInstance().isDnaTsProxyEnable());
            playbackInfo.putBoolean("dna_player_use_ts_proxy_ad",
                    CloudPlayerConfig.getInstance().isDnaPlayerAdProxy());

            // The backup url is used when the config value is above 0, which with the default of 1
            // means on.
            playbackInfo.putBoolean("use_backup_url", CloudPlayerConfig.getInstance()
                    .getOrangeIntValue("use_backup_url", 1) > 0);

            int upsTimeout = CloudPlayerConfig.getInstance().getOrangeIntValue(
                    "yingshi_ups_timeout", 10000);

            // The ups timeout has a floor of 10000 ms: a configured 5000 becomes 10000, while
            // 15000 stays 15000.
            upsTimeout = (upsTimeout >= 10000) ? upsTimeout : 10000 ;
            playbackInfo.putInt("ups_timeout", upsTimeout);
            playbackInfo.putInt("buffer_timeout",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_bufferstart_timeout", 45000));
            playbackInfo.putInt("sys_buffer_timeout",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_sysplayer_bufferstart_timeout", 300000));

            playbackInfo.putInt("ad_merge_method",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_system_player_ad_url_merge_method", 0));
        }
    }

    /**
     * True for every source other than 12.
     */
    private boolean videoIsNotNeteaseEdu() {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", "video from: " + mVideoFrom);
        }
        return mVideoFrom != 12;
    }

    /**
     * Without a player, the ability manager's preferred core is mapped: Android to the system
     * player, Soft to the soft player, and any other value to the DNA player.
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType(){
        MediaPlayer.Type type;
        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();
        } else {
            AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
            if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
                type = MediaPlayer.Type.SOFT_PLAYER;
            } else {
                type = MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }

    @Override
    public void setIgnoreDestroy(boolean ignore) {
        if (SLog.isEnable() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setIgnoreDestroy " + ignore, new Exception());
        }
        mVideo.setIgnoreDestroy(ignore);
    }

    /**
     * false without a player.
     */
    @Override
    public boolean getIgnoreDestroy() {
        if (mVideo != null) {
            return mVideo.getIgnoreDestroy();
        }

        return false;
    }

    /**
     * 設置播放器view 大小
     *
     * @param width
     *            宽
     * @param height
     *            高
     */
    public void setDimension(final int width, final int height) {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setDimension ", new Throwable());
        }
        // The sequence id is captured only so log lines of a posted resize can be tied to their
        // request.
        final int setDimensionSequenceId = mSetDimensionSequenceId;
        // On the main thread the size is applied at once and then the same-size re-apply is
        // allowed once. From any other thread it is posted through mUiHandler, which does not
        // grant that allowance.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setDimension currentThread width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                        setDimensionSequenceId);
            }
            setSurfaceDimensionOnUI(width, height, setDimensionSequenceId);
            mAllowReSetSurfaceSize = true;
        } else {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setDimension otherThread width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                        setDimensionSequenceId);
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "setDimension handle post width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                                setDimensionSequenceId);
                    }
                    setSurfaceDimensionOnUI(width, height, setDimensionSequenceId);
                }
            });
        }
    }

    /**
     * Resizes the player's SurfaceView through its layout params. A size equal to the last one
     * applied is skipped when cloud config requires requestLayout, unless mAllowReSetSurfaceSize
     * grants one re-application; with that config off, every call re-applies.
     */
    private void setSurfaceDimensionOnUI(int width, int height, int setDimensionSequenceId) {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setSurfaceDimensionOnUI ", new Throwable());
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:width:" + width + ",height:"
                    + height + ", setDimensionSequenceId:" + setDimensionSequenceId);
        }

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:mCurrentWidth:" + mCurrentWidth + ",mCurrentHeight:"
                    + mCurrentHeight);
        }

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:mSurfaceWidth:" + mSurfaceWidth + ",mSurfaceHeight:"
                    + mSurfaceHeight);
        }
        if (mVideo == null || mVideo.getSurfaceView() == null) {
            SLog.e("OTTVideoView", "setSurfaceDimensionOnUI surface==null");
            return;
        }
        // Compares against the last applied surface size. surfaceDestroyed resets it to 0 so the
        // next size is always applied.
        boolean sizeNotChange = (width == mSurfaceWidth && height == mSurfaceHeight);
        if (sizeNotChange && CloudPlayerConfig.getInstance().isNeedRequestLayout()) { //size not changed
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setSurfaceDimensionOnUI size not change:" + mAllowReSetSurfaceSize);
            }
            if (!mAllowReSetSurfaceSize) {
                return;
            }
            mAllowReSetSurfaceSize = false;
        }

        mCurrentWidth = width;
        mCurrentHeight = height;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // The dimension mode is pushed to a player that also implements FullPlayerApi before the
        // resize, so it scales content the same way.
        if (mVideo instanceof FullPlayerApi) {
            FullPlayerApi playerApi = (FullPlayerApi) mVideo;
            playerApi.setDimensionMode(mDimenMode);
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI use setLayoutParams, setDimensionSequenceId:" + setDimensionSequenceId);
        }
        // Width and height are written into the existing params and set back on the surface, which
        // requests a new layout pass; postInvalidate then redraws this view.
        FrameLayout.LayoutParams lp = (LayoutParams) mVideo.getSurfaceView()
                .getLayoutParams();
        lp.width = width;
        lp.height = height;
        mVideo.getSurfaceView().setLayoutParams(lp);
        postInvalidate();
    }

    /**
     * Requests focus for the music stream only when cloud config needs it or white-lists it. The
     * listener is built once and reused. On gain it restarts playback that a focus loss paused
     * unless the user paused; on loss it pauses a playing video, ads included.
     */
    private void requestAudioFocus() {
        if (CloudPlayerConfig.getInstance().isAudioFocusNeeded() || CloudPlayerConfig.getInstance().isAudioFocusWhiteListed()) {
            if (mAudioFocusChangeListener == null) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " request audio focus");
                }

                AudioManager am = (AudioManager) getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                boolean isPlaying = isPlaying();
                                if (SLog.isEnable()) {
                                    SLog.i("OTTVideoView",
                                            " audio focus gain" + " isPlaying=" + isPlaying
                                                    + " mAudioFocused=" + mAudioFocused
                                                    + " mPausedByUser=" + mPausedByUser);
                                }
                                // Restarts only when this view paused for a focus loss
                                // (mAudioFocused false), nothing is playing, and the user did not
                                // pause.
                                if (!isPlaying && !mAudioFocused && !mPausedByUser) {
                                    start();
                                }
                                mAudioFocused = true;
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                isPlaying = isPlaying();
                                if (SLog.isEnable()) {
                                    SLog.i("OTTVideoView", " audio focus loss" + ", mAudioFocused="
                                            + mAudioFocused + " isPlaying=" + isPlaying
                                            + " current status: " + getCurrentState());
                                }
                                // pause(false, true) also pauses ads, and unlike pause(boolean) it
                                // leaves mPausedByUser alone, so a later focus gain can resume.
                                if (isPlaying && mAudioFocused) {
                                    pause(false, true);
                                    mAudioFocused = false;
                                }
                                break;
                        }
                    }
                };
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                // A repeated request reuses the existing listener, so the system sees the same
                // owner.
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " request audio focus again ");
                }
                AudioManager am = (AudioManager) getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Gives focus back and drops the listener, so the next requestAudioFocus builds a new one.
     */
    private void abandonAudioFocus() {
        if (mAudioFocusChangeListener != null) {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", " abandon audio focus");
            }
            AudioManager am = (AudioManager) getContext().getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusChangeListener = null;
        }
    }

    /**
     * Non-forced start: the player only starts if already prepared; otherwise only the target
     * state is recorded.
     */
    @Override
    public void start() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "start");
        }
        start(false);
    }

    /**
     * start play if prepared
     */
    public void start(boolean force) {
        // Starts the player only when prepared or forced. Otherwise only target state 3 is
        // recorded, and onPrepared starts playback later. Only states 2 and 4 move to 3 here;
        // other states wait for player callbacks.
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "start force=" + force + " mbPrepared=" + mbPrepared);
        }
        if (mVideo != null && (mbPrepared || force)) {
            mVideo.start();
            if (mCurrentState == 4 || mCurrentState == 2) {
                setCurrentState(3);
            }
            VpmLogManager.getInstance().onStartPlay();
        }
        // A playlist is started even when the player itself was not started.
        if (carouselIsValid()) {
            mCarouselPlayProxy.start();
        }
        // Clearing the user-pause flag lets audio focus gain restart playback again.
        mTargetState = 3;
        mPausedByUser = false;
    }


    /**
     * The argument is passed on as pauseAd. pause() passes false, so while an ad plays nothing in
     * the player or the target state changes. mPausedByUser is set in every case.
     */
    @Override
    public void pause(boolean byUser) {
        pause(true, byUser);
        mPausedByUser = true;
    }

    /**
     * mPauseByActivity makes onStateChange skip the ad listener's onVideoPause for the next state
     * 4, and pause(true) pauses ads as well.
     */
    @Override
    public void pauseBackground() {
        mPauseByActivity = true;
        pause(true);
    }

    /**
     * byUser is only logged; pauseAd decides whether a playing ad is paused. Outside ads the
     * player is paused only if it is actually playing, but the target becomes 4 in every case.
     */
    protected void pause(boolean byUser, boolean pauseAd) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "pause isAdPlaying=" + isAdPlaying()
                    + " from user: " + byUser);
        }

        // Recomputes the remaining registration time from the position, and lets the number view
        // drop its pending messages while a number is shown. onPositionChanged shows the numbers
        // again after playback continues.
        if (mOttVideoInfo != null && mRegisterLicenseNumView != null) {
            mRegisterNumShowTime = mOttVideoInfo.registerNumShowDuration - getCurrentPosition();
            if (mLicenseNumShowTime > 0 && mRegisterLicenseNumView.isLicenseNumShown()) {
                mRegisterLicenseNumView.removeLicenseMessages();
            }
            if (mRegisterNumShowTime > 0 && mRegisterLicenseNumView.isRegisterNumShown()) {
                mRegisterLicenseNumView.removeRegisterMessages();
            }
        }

        // The ad strategy is told about every pause, including one that changes nothing during an
        // ad.
        mAdStrategy.onPause();
        if (isAdPlaying()) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "pause pauseAd=" + pauseAd);
            }
            if (pauseAd) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "ad pause,");
                }
                if (mVideo != null) {
                    VpmLogManager.getInstance().onPause();
                    mVideo.pause();
                }
                // While loading (state 6) an ad pause leaves the state alone and only records
                // target 4.
                if (isInPlaybackState() && mCurrentState != 6) {
                    setCurrentState(4);
                }
                mTargetState = 4;
            }
        } else {
            // While loading only the target is recorded. When buffering ends, onInfo sees target 4
            // and pauses the player instead of starting it.
            if (isInPlaybackState() && mCurrentState == 6) {
                if (SLog.isEnable()) {
                    SLog.d("OTTVideoView", "pause when loading");
                }
                mTargetState = 4;
            } else {
                // Statistics and state 4 follow only a real pause of a playing player; the target
                // is recorded either way.
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    VpmLogManager.getInstance().onPause();
                    if (isInPlaybackState() && mCurrentState != 6) {
                        setCurrentState(4);
                    }
                }
                mTargetState = 4;
            }
        }
    }

    @Override
    public void setNeedBlackSurface(boolean needBlackSurface) {
        mNeedBlackSurface = needBlackSurface;
    }

    /**
     * pause play
     */
    @Override
    public void pause() {
        pause(false);
    }

    /**
     * continue playing if paused
     */
    @Override
    public void resume() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "resume =====:");
        }
        // Resumes only a player that is not already playing, clears the stored error, and sets
        // state 3 only from a playback state. The target becomes 3 in every case.
        if (mVideo != null && !mVideo.isPlaying()) {
            mErrorCode = 0;
            mErrorExtend = 0;
            mVideo.resume();
            if (isInPlaybackState()) {
                setCurrentState(3);
            }
        }
        mTargetState = 3;
    }

    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    /**
     * stop true is the user-facing stop: it also ends the playlist heartbeat. onError passes
     * false.
     */
    public void stopPlayback(boolean stop) {
        stopPlayback(stop, false);
    }

    /**
     * Tears down the current play. State 0 makes it a no-op. Otherwise it shuts down the ad
     * control, resets the player and closes the view statistics once. It then releases the player
     * (forced, or an Activity page outside the listed pages) or only stops it, and clears every
     * timer, pending state and audio focus.
     */
    private void stopPlayback(boolean stop, boolean forceRelease) {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnable()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> stopPlayback start, fromUser="
                    + stop, new Throwable());
        } else if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "stopPlayback start");
        }

        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", "stopPlayback stopType=" + UTConst.stopPlayType);
        }

        /** 控制参数：播放过程中是否隐藏surfaceView */
        if (CloudPlayerConfig.getInstance().isInvisibleSurface()) {
            // The flag is read from the request first and from the preload manager only when the
            // request does not set it.
            boolean smallWindowNotPlay = false;
            if (mPlaybackInfo != null) {
                smallWindowNotPlay = mPlaybackInfo.getBoolean("smallWindowNotPlay", false);
            }
            if (!smallWindowNotPlay) {
                smallWindowNotPlay = MediaPreloadManager.getInstance().isSmallWindowNotPlay();
            }
            if (smallWindowNotPlay) {
                if (mVideo != null && mVideo.getSurfaceView() != null && isPlaying()) {
                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "mVideo.getSurfaceView().setVisibility(View.INVISIBLE)");
                    }
                    mVideo.getSurfaceView().setVisibility(View.INVISIBLE);
                    mVideo.getSurfaceView().setVisibility(View.VISIBLE);
                }
            }
        }

        // Idle means nothing to tear down; handler messages and audio focus are also left
        // untouched.
        if (mCurrentState == 0) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "stopPlayback when idle, ignore");
            }
        } else {
            boolean activityFinishAndNotInTinyWindow = false;
            // Only an Activity context can choose release over stop. For any other context the
            // player is stopped, not released, unless forceRelease is set.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                try {
                    String name = activity.getLocalClassName();
                    if (SLog.isEnable()) {
                        SLog.i("OTTVideoView", "ott activity: " + name + " finishing: " + activity.isFinishing() + " is ad playing: " + isAdPlaying() + " pageName: " + mPageName);
                    }
                    // 轮播页面与影视详情页之外走release
                    if (!("lunbo_home".equals(mPageName)
                            || "lunbo_detail".equals(mPageName)
                            || name.contains("YingshiDetail"))) {
                        activityFinishAndNotInTinyWindow = true;
                    }
                    // Pages that release the player also tell the preload manager their surface is
                    // gone.
                    if (activityFinishAndNotInTinyWindow) {
                        MediaPreloadManager.getInstance().onSurfaceDestroy();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A finishing Activity during an ad gets the ad control's activity-destroy
                // callback here, as well as through onActivityStateChange.
                if (activity.isFinishing() && isAdPlaying()) {
                    if (mAdControl != null) {
                        mAdControl.onActivityDestroy();
                    }
                }
            }

            // The playlist heartbeat ends only on a user stop, so the error path keeps it running.
            if (carouselIsValid() && stop) {
                OttUtManager.getInstance().stopLunboHeartBeat();
            }
            hidePauseAd();
            // mbPrepared is cleared first, so a start() arriving during teardown does not call
            // mVideo.start without force.
            mbPrepared = false;
            hideWatermarkTime();
            if (mAdControl != null) {
                mAdControl.disableBroadcast();
                mAdControl.onDestroy();
            }
            // Only a VideoViewImpl is reset; other players rely on the stop or release below.
            if (mVideo != null) {
                if (mVideo instanceof VideoViewImpl) {
                    ((VideoViewImpl) mVideo).resetPlayer();
                }
            }

            if (mVideo != null) {
                // The view-end and P2P/PCDN commits run once per view: only when no ad plays, a
                // view begin was sent and the view has not already ended. onCompletion uses the
                // same guard.
                if (!isAdPlaying() && VpmLogManager.getInstance().isSendVVBegin() && !VpmLogManager.getInstance().isVvEnded()) {
                    if (mVideo instanceof VideoViewImpl) {
                        ((VideoViewImpl) mVideo).updatePlayAbnormalSummaryMonitor();
                    }
                    VpmLogManager.getInstance().onVideoVVEnd(getCurrentPosition());
                    PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, true);
                    VpmLogManager.getInstance().commitP2pVod(true, true);
                    VpmLogManager.getInstance().commitP2pLive(true, true);
                }
                VpmLogManager.getInstance().onVideoLoadingEnd();

                // release frees the player for pages that leave the player; stopPlayback keeps it
                // for reuse.
                if (forceRelease || activityFinishAndNotInTinyWindow) {
                    mVideo.release();
                } else {
                    mVideo.stopPlayback();
                }

                setCurrentState(0);
                mTargetState = 0;
            }
            if (playPlugin != null) {
                playPlugin.stopPlugin(null);
                playPlugin = null;
            }
            // All pending timers on mHandler are cancelled, including position polling, watermark,
            // retry and ups messages, so none fires against the stopped player.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_PREPARING_TIMEOUT);
                mHandler.removeCallbacksAndMessages(null);
            }
            // Removing the parked-init runnable stops a request waiting in setVideoInfo from
            // starting after this stop.
            removeCallbacks(mWaitInitRunnable);
            // Drops a loading state held back by setCurrentState, so it is not reported after the
            // stop.
            if (mDelayHandler != null) {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                mDelayHandler.removeCallbacksAndMessages(null);
                mPendingState = -1;
            }
            abandonAudioFocus();
            /** ut */
            OttUtManager.getInstance().onPrepared(this);
            // 发送停止心跳
            OttUtManager.getInstance().stopLiveHeartBeat();
            // Each stop starts the retry count over for the next request.
            mRetryCounter.resetTryTimes();
            mBFAdMonitor.onStop();

            /** acc end */
            MediaPlayerAccs.getInstance().stopMsg();
            // The ups message handling is stopped and released together with the player.
            MediaPlayerAccs.getInstance().release();
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "stopPlayback end");
            }
        }
    }

	/**
	 * executeUpsCmd calls this callback for every definition decision, so it has to be set before
	 * ups commands can arrive.
	 */
	@Override
	public void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback accsChangeDefinitionCallback) {
		mAccsChangeDefinitionCallback = accsChangeDefinitionCallback;
	}

	public void setOnVideoInfoChangeListener(VideoInfoChangeListener videoInfoChangeListener) {
		mVideoInfoChangeListener = videoInfoChangeListener;
	}

	/**
	 * Receives new video info pushed with a ups command. It stores and forwards the info, then
	 * executes the command only while real video plays. During an ad it answers 401, while paused
	 * 406, and in any other state it sends no answer.
	 */
	@Override
	public void changed(OttVideoInfo ottVideoInfo, UpsCmd upsCmd) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", " change_video info: " + ottVideoInfo);
		}
		mOttVideoInfo = (VideoInfoDetail) ottVideoInfo;
		if (mVideoInfoChangeListener != null) {
			mVideoInfoChangeListener.changed(ottVideoInfo, upsCmd);
		}

		// isPlaying already requires a playback state, so the ad check decides between executing
		// and answering 401.
		if (isPlaying() && !isAdPlaying()) {
			executeUpsCmd(upsCmd);
		} else if (isAdPlaying()) {
			MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 401);
		} else if (isPause()) {
			MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 406);
		}
	}

	/**
	 * Adjusts the definition to a new stream list. Every call answers 200, including command types
	 * it does nothing for. The current language selects which list is compared.
	 */
	private void executeUpsCmd(UpsCmd upsCmd) {
		List<Definition> videoDefinitions = mOttVideoInfo.getDefinitions(getCurrentLanguage());
		// Type 2 keeps the current definition when the new list still has it (callback gets -1),
		// otherwise switches to the next smaller one DefinitionDetail finds. A negative result
		// changes nothing.
		if (upsCmd.cmdType == 2) {
			if(SLog.isEnable()){
				SLog.i("OTTVideoView", " change_video current def: " + getCurrentDefinition());
			}
			if (!DefinitionDetail.includeDefinition(videoDefinitions, getCurrentDefinition())) {
				int newDefinition = DefinitionDetail.getLittleDefinition(videoDefinitions, getCurrentDefinition());
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " change definition change new def: " + newDefinition);
				}
				if (newDefinition >= 0) {
					mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
					setDefinition(newDefinition, getCurrentPosition());
				}
			} else {
				mAccsChangeDefinitionCallback.accsChangeDefinition(-1);
			}
		} else if (upsCmd.cmdType == 1) {
			// Type 1 calls setDefinition with the current definition at the current position when
			// it is still listed, or with a smaller one when it is not.
			if (DefinitionDetail.includeDefinition(videoDefinitions, getCurrentDefinition())) {
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " change_video video stream changed: " + getCurrentDefinition());
				}
				mAccsChangeDefinitionCallback.accsChangeDefinition(getCurrentDefinition());
				setDefinition(getCurrentDefinition(), getCurrentPosition());
			} else {
				int newDefinition = DefinitionDetail.getLittleDefinition(videoDefinitions, getCurrentDefinition());
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " video stream change definition change new def: " + newDefinition);
				}
				if (newDefinition >= 0) {
					mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
					setDefinition(newDefinition, getCurrentPosition());
				}
			}
		}
		MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 200);
	}

	@Deprecated
	public void releaseLastPlayer() {
	}
	
	@Override
	public void release() {
		release(true);
	}

	/**
	 * Final teardown. Unlike stopPlayback it always releases the player, detaches the ad control
	 * from it, drops the ad objects and unbinds the plugin init service. With cleartaskread true,
	 * the shared ad data and the ts proxy callback are cleared too, which affects every view using
	 * those singletons.
	 */
	public void release(boolean cleartaskread) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "release start");
		}
		// Flags are cleared before the player is released, so callbacks arriving during release
		// see an unprepared view.
		mIsReleased = true;
		mbPrepared = false;
		mMediaError = null;
		if(mVideo != null){
			setCurrentState(0);
			mTargetState = 0;
			mVideo.setAdControl((ISDKAdControl) null);
			mVideo.release();
		}

		if (mHandler != null) {
			mHandler.removeMessages(MSG_PREPARING_TIMEOUT);
			mHandler.removeCallbacksAndMessages(null);
		}
		removeCallbacks(mWaitInitRunnable);
		deinitAdControl();
		// Unbinds the connection stored only after a successful bind, so an unsuccessful bind is
		// never unbound.
		if (mNeteaseServiceConnection != null) {
			getContext().getApplicationContext().unbindService(mNeteaseServiceConnection);
			mNeteaseServiceConnection = null;
		}
		mRetryCounter.resetTryTimes();

		// Shared singletons are cleared only on request, so a view can be released without
		// disturbing another view's ad data.
		if (cleartaskread) {
			TopAdDataManager.getInstance().clearData();
			TsProxyManager.getInstance().unregisterCallback();
		}
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "release end");
		}

		// Abandon audiofocus
		abandonAudioFocus();
		OttUtManager.getInstance().stopLiveHeartBeat();
	}
	public boolean isReleased() {
		return mIsReleased;
	}

	/**
	 * -1 without a player.
	 */
	@Override
	public int getDuration() {
		return mVideo != null ? mVideo.getDuration() : -1;
	}

	/**
	 * Returns 0 outside playback states (error, idle, preparing) even when the player could report
	 * a position. Each call also raises mCurrentPositionTmp, so the first position a retry sees is
	 * never below the highest position read so far.
	 */
	@Override
	public int getCurrentPosition() {
		// remember the furthest position reached
		int currPos = (int)((mVideo != null && isInPlaybackState()) ? mVideo.getCurrentPosition(): 0);
		mCurrentPositionTmp = Math.max(mCurrentPositionTmp, currPos);

		if(OTTPlayer.getInstance().isDebug()) {
		}
		return currPos;
	}

	/**
	 * Highest position read since the last reset, even if the player later reported a smaller one.
	 */
	public int getCurrentPositionTmp() {
		if(OTTPlayer.getInstance().isDebug()) {
			SLog.d("OTTVideoView", "getCurrentPositionTmp " + mCurrentPositionTmp);
		}
		return mCurrentPositionTmp;
	}

	/**
	 * Seeks within a prepared non-live video. With a 60000 ms duration, seekTo(59800) becomes
	 * seekTo(59000). A subclass whose isAdoPlayer returns true skips that limit, and a duration of
	 * 0 or less also skips it.
	 */
	@Override
	public void seekTo(int msec) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "seekTo pos=" + msec);
		}

		// Video type 2 never seeks.
		if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2) {
			if(SLog.isEnable()){
				SLog.d("OTTVideoView", "seekTo when play live, ignore");
			}
			return;
		}

		// Before preparation the request is dropped, not queued.
		if (mVideo != null && mbPrepared) {
			int duration = getDuration();
			// keep the target at least one second before the end
			if (duration > 0 && !isAdoPlayer()) {
				msec = msec >= (duration - 1000) ? (duration - 1000) : msec;
			} else {
				if (SLog.isEnable()) {
					SLog.w("OTTVideoView", "not in playback state or duration <= 0");
				}
			}
			// The position before the seek is captured for the seek statistics reported below.
			int beforeSeekPosition = getCurrentPosition();
			mVideo.seekTo(msec);
			VpmLogManager.getInstance().updateShuttlePlayScene("seek_pos",String.valueOf(msec));
			// A seek sets the target to 3 even while paused, so when buffering after the seek
			// ends, onInfo starts the player.
			mTargetState = 3;
			if(SLog.isEnable()){
				SLog.d("OTTVideoView", "seekTo " + msec + " isInPlaybackState:" + isInPlaybackState() + ",duration:" + duration);
			}
			OttUtManager.getInstance().onSeekStart(this, msec, beforeSeekPosition);
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "seeTo invoke before videoView is created!");
			}
		}
	}



	/**
	 * Needs both a playback state and a playing player, so a player running while the view is idle
	 * or preparing does not count.
	 */
	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && (mVideo != null && mVideo.isPlaying());
	}

	@Override
	public boolean isPause() {
		return isInPlaybackState() && (mCurrentState == 4);
	}

	/**
	 * Excludes -1 (set on error), 0 (idle) and 1 (set when a request is handed over); states 2
	 * through 6 count, including 6, which buffering sets.
	 */
	@Override
	public boolean isInPlaybackState() {
		return (mVideo != null && mCurrentState != -1
				&& mCurrentState != 0 && mCurrentState != 1);
	}

	@Override
	public boolean canPause() {
		return mVideo != null ? mVideo.canPause() : false;
	}

	@Override
	public boolean canSeekBackward() {
		return mVideo != null ? mVideo.canSeekBackward() : false;
	}

	@Override
	public boolean canSeekForward() {
		return mVideo != null ? mVideo.canSeekForward() : false;
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	@Override
	public int getTargetState() {
		return mTargetState;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public String getErrorReason() {
		return mErrorReason;
	}

	/**
	 * Ad info reported by the player, or null without a player.
	 */
	public JSONObject getAdReqParams() {
		JSONObject jsonObject = null;
		if(mVideo != null){
			jsonObject = mVideo.getAdInfo();
		}
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "getAdReqParams:" + jsonObject);
		}
		return jsonObject;
	}
	
	@Override
	public ErrorInfo getMediaError(){
		return mMediaError;
	}

	@Override
	public int getAudioType(){
		return (mVideo != null) ? mVideo.getAudioType() : -1;
	}

	/**
	 * An ad failure ends the ad phase: full-screen time is flushed, all handler messages are
	 * dropped, the view takes its target state and the ad phase is marked complete. The error then
	 * reaches the outer ad listener, the ad strategy and the ad SDK listener. It always returns
	 * true.
	 */
	@Override
	public boolean onAdError(ErrorInfo mediaError) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onAdError");
		}
		this.mMediaError = mediaError;
		int errorCode = 0;
		if (mediaError != null) {
			errorCode = mediaError.getCode();
			mediaError.getExtra();
		}
		if(isFullScreen()){
			updateFullScreenPlayTime();
			setFullScreenPlayTime();
		}
		resetFullScreenPlayTime();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mFullScreenPlayTime = 0;
		// Applying mTargetState moves to what the caller last asked for, for example 3 after start
		// or 4 after pause. Applying 1 while already 1 re-arms the preparing timeout.
		setCurrentState(mTargetState);
		setAdComplete(true);
		if (mAdErrorListener != null) {
			mAdErrorListener.onAdError(mediaError);
		}
		if(mAdStrategy != null){
			mAdStrategy.setLastError(mediaError);
		}
		if(mAdPlayerListener != null){
			mAdPlayerListener.onError(errorCode, mediaError != null ? mediaError.getErrorMsg() : "");
		}
		return true;
	}

	/**
	 * Records the pause-ad start and forwards it; a missing listener is only logged.
	 */
	@Override
	public void onPauseAdShow() {
		VpmLogManager.getInstance().onAdPauseStart();
		if (mVideoListener != null) {
			mVideoListener.onPauseAdShow();
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
	}


	@Override
	public void onPauseAdHide() {
		VpmLogManager.getInstance().onAdPauseEnd();
		if (mVideoListener != null) {
			mVideoListener.onPauseAdHide();
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
	}

	/**
	 * Called when an ad or real video segment starts. mVideoStarted makes it act once per segment,
	 * and it is set only if something actually plays, so an early call can repeat. Ads hide the
	 * numbers and use playing type 1 for ad type 7 or 2 otherwise; real video shows the watermark,
	 * saves diagnostics and uses type 3.
	 */
	@Override
	public void onVideoStart(final boolean isAd, final int adType) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "onVideoStart isAd=" + isAd+" adType="+adType);
		}

		mFirstPlay = false;

		// mFirstPlay is cleared even when the call is ignored, so later onVideoStop calls blacken
		// the surface.
		if(mVideoStarted){
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "onVideoStart already started, ignore");
			}
			return ;
		}
		// Only a view that is really playing (video or ad) locks out repeated start calls.
		if(isPlaying() || isAdPlaying()){
			mVideoStarted = true;
		}else{
			mVideoStarted = false;
		}

		if(OTTPlayer.getInstance().isDebug()){
			showPlayerStatus();
			if(proxyIsEnable) {
				TsProxyManager.getInstance().setCallback(new StatusRefreshTask(this));
			}
		}
		// Real video: the watermark is shown, the first-frame statistic recorded, cached ad data
		// invalidated and diagnostics saved on a background thread.
		if(!isAd){
			showWaterMark();
			VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
			AdPresenterImpl.getInstance().invalidAdData();
			storeVideoInfo();
			// In debug builds the debug.ottsdk.error flag injects a fake player error 30 s after
			// the video starts, to exercise the error path.
			if(OTTPlayer.getInstance().isDebug() && DebugConfig.getBoolean("debug.ottsdk.error", false)){
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ErrorInfo errorInfo = ErrorInfoFactory.createErrorInfoWithMessage(MediaType.FROM_YOUKU,
																	ErrorType.DNA_PLAYER_ERROR, -9998, 0, "");
						onError(errorInfo);
					}
				}, 30000);
			}
		}else{
			hideWatermarkTime();
		}
		mAdStrategy.onVideoStart(isAd, adType);
		// An ad start resets full-screen time and records the ad show time used by the ad
		// tracking.
		if(isAd){
			hideRegisterNum();
			hideTvLicenseNum();
			VpmLogManager.getInstance().onAdStart();
			mFullScreenPlayTime = 0;
			mVideoAdShowTime = System.currentTimeMillis();
			setCurrentState(3);
			setAdComplete(false);
			// Ad type 7 is pre-roll (PLAYING_PRE_AD); every other ad type counts as mid-roll.
			setPlayingType(adType == 7 ? 1 : 2);
			if(mAdPlayerListener != null){
				mAdPlayerListener.onAdBegin(adType, 1);
			}
		}else{
			setPlayingType(3);
			setAdComplete(true);
			// Reporting -1 marks the ad countdown finished, which also reapplies the current state
			// through onAdRemainTime.
			onAdRemainTime(-1);
			if(mAdPlayerListener != null){
				mAdPlayerListener.onRealVideoStart();
			}
			VpmLogManager.getInstance().updateShuttlePlayScene("video_duration",String.valueOf(getDuration()));
			// When ups upload is on, the stream type sent with ups messages is updated to the
			// current definition and language.
			if(AccsConfig.needUploadUps()){
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " MediaPlayerAccs: " + MediaPlayerAccs.getInstance().upsAccsBeatHeartStarted());
				}
				AccsParams.updateStreamType(mOttVideoInfo, getCurrentDefinition(), getCurrentLanguage());
			}
		}
		// The outer listener is always called on the main thread, posted through mUiHandler when
		// needed.
		if (mVideoListener != null) {
			if(Thread.currentThread() == Looper.getMainLooper().getThread()){
				mVideoListener.onVideoStart(isAd, adType);
			}else{
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						mVideoListener.onVideoStart(isAd, adType);
					}
				});
			}
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
		OttUtManager.getInstance().onBufferChanged(this, isAd, adType);
	}

	/**
	 * Runs on a TaskExecutor thread. It reads mPlaybackInfo and the player there, and
	 * getMediaInfoAndPlayInfo also sets proxyIsEnable as a side effect.
	 */
	private void storeVideoInfo(){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				if(mErrorDetector == null){
					mErrorDetector = new PlayErrorStore(getContext());
				}
				mErrorDetector.saveBasicInfo(getMediaInfoAndPlayInfo());
				mErrorDetector.saveM3u8Url(getCurrentPlayUrl());
				// View type 4 is stored as one player label and every other view type as the
				// other.
				boolean isYoukuPlayer = getVideoViewType() == 4;
				mErrorDetector.saveVideoInfo(mPlaybackInfo.getFiledId(), isYoukuPlayer ? "youku" : "wasu");
			}
		});
	}

	/**
	 * Ends an ad or video segment. The surface is blackened before the started check, so every
	 * stop after the first play hides the last frame. An ad end moves to state 6 (except ad type
	 * 8), begins the view log, and turns any target other than pause into 3 so the following video
	 * starts.
	 */
	@Override
	public void onVideoStop(final boolean isAd, final int adType) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "onVideoStop isAd=" + isAd+" adType="+adType);
		}
		 // Blackens whenever a segment started or any play has already happened; setSurfaceBlack
		 // still applies its own needSurfaceBlack check.
		 if ( mVideoStarted || !mFirstPlay) {
             setSurfaceBlack();
         }
		// A stop without a matching start does nothing more, which keeps statistics and listeners
		// from seeing duplicate stops.
		if(!mVideoStarted){
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "onVideoStop already stopped, ignore");
			}
			return ;
		}
		mVideoStarted = false;
		setPlayingType(0);
		mAdStrategy.onVideoStop(isAd, adType);
		hideRegisterNum();
		hideTvLicenseNum();
		// After ad type 8 the state is left as it is; other ad ends show loading until the video
		// itself reports.
		if (isAd) {
			if (adType != 8)
				setCurrentState(6);
			if (!VpmLogManager.getInstance().isSendVVBegin()) {
				VpmLogManager.getInstance().onVVBegin();
			}
			if (SLog.isEnable())
				SLog.d("OTTVideoView", "onVideoStop mTargetState=" + mTargetState);
			// A pause requested during the ad survives its end; any other target becomes play.
			if (mTargetState != 4)
				mTargetState = 3;
			updateFullScreenPlayTime();
			setFullScreenPlayTime();
			resetFullScreenPlayTime();
			VpmLogManager.getInstance().onAdEnd();
			if (mAdPlayerListener != null) {
				mAdPlayerListener.onAdEnd(adType, 1);
			}
		}
		if (mVideoListener != null) {
			mVideoListener.onVideoStop(isAd, adType);
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
		OttUtManager.getInstance().onBufferingState(this, isAd, adType);
		if(isAd){
			mFullScreenPlayTime = 0;
		}
	}

	/**
	 * Insert-ad events carry no state of their own here and are only forwarded.
	 */
	@Override
	public void onInsertAdPlay() {
		if(OTTPlayer.getInstance().isDebug()){
			SLog.d("OTTVideoView", "onInsertAdPlay");
		}
		if (mVideoListener != null) {
			mVideoListener.onInsertAdPlay();
		}
	}

	@Override
	public void onInsertAdWillPlay() {
		if(OTTPlayer.getInstance().isDebug()){
			SLog.d("OTTVideoView", "onInsertAdWillPlay");
		}
		if (mVideoListener != null) {
			mVideoListener.onInsertAdWillPlay();
		}
	}

	/**
	 * A COMPLETE state records the new definition and logs the change statistics. A failure while
	 * logging is ignored, so the listener is still called.
	 */
	@Override
	public void onDefinitionChanging(DefinitionChangingInfo info) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "OnDefinitionChanging>>> " + info);
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("OTTVideoView", "onDefinitionChange state=" + info);
		}
		if (info != null) {
			if (info.getState() == DefinitionChangingState.COMPLETE) {
				mCurrentDefinition = info.getDefinition();
				try{
					VpmLogManager.getInstance().onChangeDefinitionEnd(getCodecInfo(), getDuration(), 0f, getSourceBitrate());
				}catch(Throwable throwable){
				}
			}
		}
		if (mVideoListener != null) {
			mVideoListener.onDefinitionChanging(info);
		}
	}

	/**
	 * Ad action callbacks are forwarded only when an action listener is set; otherwise they are
	 * dropped.
	 */
	@Override
	public void onBuyVipClick(String url) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onBuyVipClick: " + url);
		}
        if (mAdActionListener != null) {
            mAdActionListener.onBuyVipClick(url);
        }
	}

	@Override
	public void onAdClick(final int type, final String url, final int cuf, final int adverType) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onAdClick url=" + url+" cuf="+cuf);
		}
		if (mAdActionListener != null) {
			mAdActionListener.onAdClick(type, url, cuf, adverType);
		} 
	}

	/**
	 * No-op without a player.
	 */
	@Override
	public void skipAd() {
		if(mVideo != null){
			mVideo.skipAd();
		}
	}

    /**
     * Central error path. It records code, extra and a message, and rewrites two purchase codes to
     * MTOP_NoSupportedTrialResource. For retryable codes with retries left it releases the player
     * and schedules retryPlay, returning early. Otherwise it stores diagnostics, stops with forced
     * release, reports to listeners, and ends in state -1. It always returns true.
     */
    @Override
    public boolean onError(ErrorInfo error) {
        if (OTTPlayer.getInstance().isDebug()) {
            showPlayerStatus();
        }
        // A null error is logged with a stack trace but still handled, with code and extra both 0.
        if (error == null) {
            SLog.e("OTTVideoView", "onError error==null", new Throwable());
        }

        mMediaError = error;
        int code = error == null ? 0 : error.getCode();
        int extend = error == null ? 0 : error.getExtra();
        // 调试环境下，获取system properties设置的错误码和extra
        if (OTTPlayer.getInstance().isDebug()) {
            try {
                String tmp_code = SystemProUtils.getSystemProperties("debug.ottsdk.error_code");
                String tmp_extra = SystemProUtils.getSystemProperties("debug.ottsdk.error_extra");
                if (!TextUtils.isEmpty(tmp_code)) {
                    code = Integer.parseInt(tmp_code);
                    if (!TextUtils.isEmpty(tmp_extra)) {
                        extend = Integer.parseInt(tmp_extra);
                    }
                }
            } catch (Exception e) {
            }
        }
        mErrorReason = mMediaError == null ? "" : mMediaError.getErrorReason();

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onError code=" + code + " extra=" + extend);
        }
        // Rewritten before the retry check, so isNeedRetry sees MTOP_NoSupportedTrialResource,
        // which it never retries on its own.
        if(code == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || code == ErrorCodes.DNA_UPS_ERR_201003007.getCode()){
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "onError need buy, code=" + code);
            }
            error = ErrorInfoFactory.createErrorInfoWithCodes(error.getMediaType(),
                    error.getErrorType(), ErrorCodes.MTOP_NoSupportedTrialResource.getCode(), extend);
            code = ErrorCodes.MTOP_NoSupportedTrialResource.getCode();
        }
        // Stored before retry handling, so getErrorCode reports the failure even while a retry is
        // pending.
        mErrorCode = code;
        mErrorExtend = extend;
        // The message provider's text replaces the error's own message only when it has one.
        if(error != null) {
            mErrorMsg = ErrorMsgProvider.getErrorMsg(code, extend);
            if(!TextUtils.isEmpty(mErrorMsg)){
                error.setErrorMsg(mErrorMsg);
            }
        } else {
            mErrorMsg = "";
        }

        // The retry strategy sees every error, retried or not.
        if (null != mRetryStrategy)
            mRetryStrategy.onPlayError(error);

        // 达到最大次数后改用系统播放器，否则计数
        if (extend == 15020) {
            // With getMaxOccupy returning 3, the first three 15020 errors only raise the count;
            // the fourth and later ask the host's settings callback to switch to the system
            // player.
            final int occupyCount = CloudPlayerConfig.getInstance().getMaxOccupy();
            if (mRetryCounter.getTotalRetryCount() < occupyCount) {
                mRetryCounter.incrementTotalRetryCount();
            } else if (mRetryCounter.getTotalRetryCount() >= occupyCount) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " set user player type ");
                }
                if (OTTPlayer.getInstance().getUserSettingCallback() != null) {
                    OTTPlayer.getInstance().getUserSettingCallback().setPayerType(PlayerType.SYSTEM);
                }
            }
        }

        // 打点
        if (mBFAdMonitor.hasAdSegments()) {
            mBFAdMonitor.onError(getCurrentPosition(), error);
        }

        // 有些错误不需要重试
        if (isNeedRetry(code, extend) || ErrorCodeUtil.isSystemPlayerSwitchCode(extend)) {
            // The try count is read before the increment below, so the log shows retries already
            // made.
            final int retryTimes = mRetryCounter.getTryTimes();
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", "onError retryTimes=" + retryTimes);
            }
            // canRetry compares the count with the maximum set in init. Each scheduled retry
            // increments it, and a new setVideoInfo, stop or release resets it.
            if (mRetryCounter.canRetry()) {
                // The failed player is released and every pending timer, the parked init request,
                // the interaction layer and the shared ad presenter are stopped before the retry
                // is scheduled.
                if (mVideo != null) {
                    mVideo.release();
                }

                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                removeCallbacks(mWaitInitRunnable);
                InteractionImpl.getInstance().stop();

                //停止播放，需要取消广告播放
                if (null != TopAdDataManager.getInstance().getAdDnaPresenter()) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                    TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
                }

                if (code == 110000001
                        || code == 110000100
                        || code == 111001004
                        || code == 111000038
                        || code == 111001007) {
                    if (CloudPlayerConfig.getInstance().isSwitchDnaPlayerOnError()) {
                        if (SLog.isEnable()) {
                            SLog.i("OTTVideoView", "onError retry switch dna");
                        }
                        mRetryPlayerType = AliPlayerType.AliPlayerType_Core;
                    } else {
                        if (SLog.isEnable()) {
                            SLog.i("OTTVideoView", "onError retry should not switch dna");
                        }
                    }
                }

                // The delay comes from the retry counter, so it can vary from one attempt to the
                // next.
                int retryDelay = mRetryCounter.getRetryDelay();
                final int curPos = getCurrentPosition();
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "retry retryDelay=" + retryDelay + " pos=" + curPos);
                }
                // The resume point only moves forward: with a stored position of 30000 and a
                // current 45000 the retry restarts at 45000, while a current 20000 keeps 30000.
                if (mPlaybackInfo != null && curPos > 0 && curPos > mPlaybackInfo.getPosition()) {
                    mPlaybackInfo.putInt("position", curPos);
                }

                // 10006 reaches dispatchMessage under the label MESSAGE_ACTION_AD_ERROR, which
                // calls retryPlay after retryDelay ms.
                mHandler.sendEmptyMessageDelayed(MESSAGE_RETRY_PLAY, retryDelay);
                mRetryCounter.incrementTryTimes();

                // Both the callback and the statistics see the count after the increment, so the
                // first retry reports 1.
                if (null != mRetryCallBack) {
                    mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
                }
                OttUtManager.getInstance().retryTimes = mRetryCounter.getTryTimes();
                return true;
            } else {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "onError cannot retry");
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", "onError no need retry");
            }
        }
        
        // From here the error is final: it is reported, persisted and playback stops.
        OttUtManager.getInstance().onRequestTs(this, error);
        
        //保存数据
        if (error != null) {
            // Persisted as "code_extra", for example "100000400_0", replacing any earlier value.
            saveData(error.getCode() + "_" + error.getExtra());
        }
        // 错误详情
        if (mErrorDetector == null) {
            // A detector first created here saves basic info once; later errors only add their
            // message and url.
            mErrorDetector = new PlayErrorStore(getContext());
            mErrorDetector.saveBasicInfo(getMediaInfoAndPlayInfo());
        }
        // The stored error object uses the possibly rewritten code, not the one the player
        // reported.
        if (error != null) {
            JSONObject errObject = new JSONObject();
            try {
                errObject.put("err_code", mErrorCode);
                errObject.put("err_extend", mErrorExtend);
                errObject.put("err_msg", error.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mErrorDetector.saveErrMsg(errObject.toString());
            mErrorDetector.saveM3u8Url(getCurrentPlayUrl());
        }

        // 停止播放
        stopPlayback(false, true);

        // Clears the handler once more after the stop, so the error path leaves no timer behind.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // 发送错误消息
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(error);
        }
        // Listeners above ran while the state was still the one left by the stop, usually 0; -1 is
        // set afterwards.
        setCurrentState(-1);

        //更新Ad广告状态
        if (mAdStrategy != null && code != ErrorCodes.DNA_UPS_ERR_201003007.getCode()) {
            mAdStrategy.setLastError(error);
        }

        // 通知外层listener
        if (null != mAdPlayerListener) {
            mAdPlayerListener.onError(code, mErrorMsg);
        }
        // The shared ad presenter is stopped and its video data invalidated on the final error
        // path too, matching the retry path.
        if (null != TopAdDataManager.getInstance().getAdDnaPresenter()) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
            TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        }

        return true;
    }

    /**
     * Stores one string under a fixed key in private SharedPreferences with a synchronous commit.
     * setVideoInfoEntrance calls it on a worker thread and onError on the caller's thread;
     * failures are only printed.
     */
    protected void saveData(String data) {
        try {
            if(Logger2.isLogEnabled()) {
                Logger2.d("OTTVideoView", "saveData serverData:" + data);
            }
            SharedPreferences preference = OTTPlayer.getInstance().getAppContext().getSharedPreferences("ott_player_error_code", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=preference.edit();
            editor.putString("player_error_code", data);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 根据错误类型判断是否要进行错误重试
    private boolean isNeedRetry(int errorCode, int extraCode) {
        // Purchase-related ups codes, init failure, 100000300 with extra 30020, and 200028109 or
        // 200028110 never retry. 100000400 asks the retry callback, or without one retries only
        // when new-view-on-retry is off. Any other code asks the callback, or retries when none is
        // set.
        boolean isNeedRetry = false;
        if (errorCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                || errorCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode()
                || errorCode == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                || errorCode == 201001000
                || errorCode == 201001001
                || errorCode == 201001002
                || errorCode == 201001004
                || errorCode == 201003003
                || errorCode == 201004001
                || errorCode == 201004005) {

        } else if (errorCode == 100000400) {
            // The callback can veto or allow a retry for this code.
            if (null != mRetryCallBack) {
                isNeedRetry = mRetryCallBack.onNeedRetry(errorCode);
            } else {
                isNeedRetry = isNewVVOnRetry() ? false : true;
            }
        } else if (errorCode == ErrorCodes.INIT_PLAYER_ERROR.getCode()
                || (errorCode == 100000300 && extraCode == 30020)) {

        } else if (errorCode == 200028109 || errorCode == 200028110) {

        } else {
            if (null != mRetryCallBack) {
                isNeedRetry = mRetryCallBack.onNeedRetry(errorCode);
            } else {
                isNeedRetry = true;
            }
        }
        return isNeedRetry;
    }

    /**
     * String config defaulting to "false"; when enabled, a retry counts as a new view and
     * 100000400 is not retried without a callback.
     */
    private boolean isNewVVOnRetry() {
        return CloudPlayerConfig.getInstance().isStringConfigEnabled("err.play.retry.vv", "false");
    }

    /**
     * Replays mPlaybackInfo, dropping ads when the ad phase had already ended, so a retry does not
     * repeat the pre-roll. When new-view-on-retry is on, setVideoInfoEntrance logs a fresh video
     * start. The retry callback hears the count here again, after onError already reported it.
     */
    private void retryPlay() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "retryPlay isAdComplete=" + isAdComplete());
        }
        if (null != mPlaybackInfo) {
            mbPrepared = false;
            // Once ads are complete the request is changed in place, so any later replay of the
            // same info also skips ads.
            if (isAdComplete()) {
                mPlaybackInfo.putBoolean("need_ad", false);
            }
            boolean isNewVV = isNewVVOnRetry();
            setVideoInfoEntrance(mPlaybackInfo, mPageName, isNewVV);
            start();
            if (null != mRetryCallBack && null != mRetryCounter) {
                mRetryCallBack.onRetry(0, mRetryCounter.getTryTimes());
            }
        }
    }

    public TopAdDataManager getYkAdDataManager() {
        return TopAdDataManager.getInstance();
    }

    /**
     * Receives resolved video info. It stores it, gives its tail time to preload, forwards it, and
     * picks up registration (type 2) and license (type 3) numbers with the duration of their first
     * display segment. When ad objects exist it fills the ad SDK's VideoInfo before handing it
     * over.
     */
    @Override
    public void onVideoInfoReady(OttVideoInfo videoInfo) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("OTTVideoView", "onVideoInfoReady info=" + videoInfo);
        }
        // Stored as the detail type, which this class relies on for durations, numbers and
        // watermarks.
        mOttVideoInfo = (VideoInfoDetail)videoInfo;

        // The tail time lets the preload manager start preparing the next item before the credits.
        if (mPreloadManager != null && videoInfo != null) {
            mPreloadManager.setTrailTime(videoInfo.getTailTime());
        }

        if (mOnVideoInfoListener != null)
            mOnVideoInfoListener.onVideoInfoReady(videoInfo);

        List<WaterMarkInfo> waterMarkInfoList = mOttVideoInfo.getWatermarkInfoList();
        if (waterMarkInfoList != null && !waterMarkInfoList.isEmpty()) {
            for (WaterMarkInfo tmp : waterMarkInfoList) {
                // Only the first display segment's duration is used, counted from position 0 by
                // onPositionChanged.
                if (tmp.type == 2) { // 注册号
                    if (tmp.displayDTOS != null && !tmp.displayDTOS.isEmpty()) {
                        mOttVideoInfo.registerNumShowDuration = tmp.getDisplayList().get(0).duration;
                        mOttVideoInfo.registerNum = tmp.text; // text
                        SLog.i("OTTVideoView", " register num show time: " + mRegisterNumShowTime + " text: " + mOttVideoInfo.registerNum);
                    }
                } else if (tmp.type == 3) {
                    if (tmp.displayDTOS != null && !tmp.displayDTOS.isEmpty()) {
                        mOttVideoInfo.licenseNumShowDuration = tmp.getDisplayList().get(0).duration;
                        mOttVideoInfo.licenseNum = tmp.text;
                        SLog.i("OTTVideoView", " license num show time: " + mLicenseNumShowTime);
                    }
                }
            }
        }

        // 广告这边设置 playinfo.
        if (SLog.isEnable())
            SLog.d("OTTVideoView", "onVideoInfoReady mAdPlayerListener=" + mAdPlayerListener);

        // Ad info is filled only when both ad objects exist, which initAdControl guarantees
        // together.
        if (null != mAdPlayerListener && null != mAdMediaPlayer) {
            VideoInfo videoInfoForYk = mAdMediaPlayer.getVideoInfo();
            if (videoInfoForYk != null && videoInfo != null) {
                if (null != mOttVideoInfo.getVideoExtraInfo()) {
                    if (SLog.isEnable())
                        SLog.d("OTTVideoView", "onVideoInfoReady set VideoInfo.adInfo");
                    videoInfoForYk.adJson = mOttVideoInfo.getVideoExtraInfo().getAdJSONObject();
                    videoInfoForYk.bfDvdInfo = mOttVideoInfo.getVideoExtraInfo().getBfDVDInfo();
                    videoInfoForYk.videoTypes = mOttVideoInfo.getVideoTypes();
                    videoInfoForYk.videoFrom = String.valueOf(mVideoFrom);

                    try {
                        if (null != mPlaybackInfo) {
                            // The belong value is read from the nested de.systemInfo path of the
                            // stored ad params. A missing step throws and is only logged, leaving
                            // belong unchanged.
                            JSONObject adParams = (JSONObject)mPlaybackInfo.getSerializable("ad_video_params");
                            Object belongObj = adParams.getJSONObject("de").getJSONObject("systemInfo").get("belong");
                            if (SLog.isEnable()) {
                                SLog.d("OTTVideoView", "onVideoInfoReady E=" + belongObj);
                            }
                            if (null != belongObj) {
                                String belong = belongObj.toString();
                                // belong 2 or 3 becomes "2"; any other value becomes "1".
                                if ("2".equals(belong) || "3".equals(belong)) {
                                    videoInfoForYk.belong = "2";
                                } else {
                                    videoInfoForYk.belong = "1";
                                }
                            }
                        }
                    } catch (Throwable e) {
                        SLog.w("OTTVideoView", "onVideoInfoReady: error get belong", e);
                    }

                    String tag = "";
                    try {
                        // The program id from the request is preferred (tag A_), and the video
                        // info's id is used otherwise (tag B_). The tag only appears in the log
                        // line.
                        if (null != mPlaybackInfo && !TextUtils.isEmpty(mPlaybackInfo.getProgramId())) {
                            videoInfoForYk.programId = mPlaybackInfo.getProgramId();
                            tag = "A_" + mPlaybackInfo.getProgramId();
                        } else if (!TextUtils.isEmpty(videoInfo.getProgramId())) {
                            videoInfoForYk.programId = videoInfo.getProgramId();
                            tag = "B_" + videoInfo.getProgramId();
                        }
                    } catch (Throwable throwable) {

                    }
                    // Tags are sent only for source 0.
                    if (mVideoFrom == 0) {
                        videoInfoForYk.tags = mOttVideoInfo.getTaotvTags();
                    }

                    videoInfoForYk.model = DeviceIdentity.getModel();
                    videoInfoForYk.ccode = OTTPlayer.getInstance().getCcode();

                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "onVideoInfoReady from=" + mVideoFrom + "; programid=" + videoInfoForYk.programId + "/" + tag + "; tags=" + videoInfoForYk.tags + "; model=" + videoInfoForYk.model + "; belong=" + videoInfoForYk.belong);
                    }

                    try {
                        //初始化广告监控对象
                        if (videoInfoForYk.adJson != null) {
                            // The ad JSON is parsed into AdvInfo for the ad monitor; a parse error
                            // is logged and the monitor keeps its earlier info.
                            AdvInfo adInfo = JSONObject.parseObject(videoInfoForYk.adJson.toString(), AdvInfo.class);
                            mBFAdMonitor.setAdvInfo(adInfo);
                        }
                    } catch (Exception e) {
                        SLog.e("OTTVideoView", "onVideoInfoReady setBFAdInfo error!", e);
                    }

                }
            }

            // The listener gets the VideoInfo even when the fields above were not filled, for
            // example without extra video info.
            mAdPlayerListener.onVideoInfoGetted(videoInfoForYk, null, 0);
        }

        //视频信息返回，上报
        OttUtManager.getInstance().updateVideoInfo(this,videoInfo);
    }

    /**
     * Returns the width and height listed for the given definition, or null. It answers only after
     * the ad phase and for a definition of 0 or more. The search stops at the first entry that is
     * not a DefinitionDetail, and an entry with a zero size keeps searching.
     */
    private int[] correctVideoSize(int definition) {
        if (mOttVideoInfo != null && isAdComplete()) { //广告播放，不使用处理剪切后的视频宽高
            if (definition >= 0) {
                List<Definition> items = mOttVideoInfo.getDefinitions();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof DefinitionDetail) {
                        DefinitionDetail definitionItem = (DefinitionDetail) items.get(i);
                        if (OTTPlayer.getInstance().isDebug()) {
                            SLog.i("OTTVideoView", "correctVideoSize def=" + definition + "  definition: " + definitionItem.definition + " width=" + definitionItem.width + " height=" + definitionItem.height);
                        }
                        if (definitionItem.definition == definition) {
                            if (definitionItem.width > 0 && definitionItem.height > 0) {
                                if(SLog.isEnable()) {
                                    SLog.i("OTTVideoView", "correctVideoSize correctVideoSize definition.width : "+definitionItem.width+" ,definition.height: "+definitionItem.height);
                                }
                                return new int[]{definitionItem.width, definitionItem.height};
                            }
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }


    public void setVideoInfoChangeCallback(VideoInfoChangeListener callback) {
        this.mVideoInfoChangeCallback = callback;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        return mOttVideoInfo;
    }

    /**
     * 注册加载超时回调接口
     * @param listener 超时后的回调
     */
    @Override
    public void setOnLoadingOverTimeListener(FullPlayerApi.LoadingTimeoutListener listener) {
        mOverTimeListener = listener;
    }

    /**
     * 注册播放初始化超时回调接口
     * @param listener 播放初始化超时后的回调
     */
    @Override
    public void setOnPreparingTimeoutListener(FullPlayerApi.PreparingTimeoutListener listener) {
        mOnPreparingTimeoutListener = listener;
    }

    @Override
    public void setOnCommonEventListener(OnCommonEventListener listener) {
    }

    @Override
    public Object commonApi(int option, Object arg) {
        // 1: DNA首帧状态, 2: DNA播放器状态
        switch (option) {
            // Option 1 answers the player's first-frame state and option 2 its state number;
            // anything else returns CommonApi.invalid().
            case 1: {
                return getDnaFirstFrameState();
            }
            case 2: {
                return getDnaPlayerState();
            }
            default: {
                return CommonApi.invalid();
            }
        }
    }

    /**
     * A trailer switches the player to its start-time handling and enables skipping in preload.
     */
    @Override
    public void onTrailerChange(boolean isTrailer) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " onTrailer change>>>: " + isTrailer);
        }
        if (null != mVideo && mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setUseStartTime(isTrailer);
        }
        if (null != mPreloadManager) {
            mPreloadManager.setSkipEnabled(isTrailer);
        }
    }

    /**
     * 视频播放时显示 注册号/授权号
     */
    private final static int MESSAGE_LISTENER_STATUS = 10005;
    /**
     * Shares 10006 with MESSAGE_RETRY_PLAY, which is what onError sends; this label is where
     * retryPlay is triggered.
     */
    private final static int MESSAGE_ACTION_AD_ERROR = 10006;
    /**
     * 超过设定时间 注册号
     */
    private final static int MESSAGE_REJISTER_TOOLONG = 10007;
    /**
     * 将 Surface 设为透明
     */
    private final static int MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY = 10008;
    /**
     * 执行 ups 指令
     */
    private final static int MESSAGE_UPS_CMD = 10009;
    /**
     * The message codes share one what space on mHandler with MSG_PREPARING_TIMEOUT (10001), the
     * preparing timeout.
     */
    private final static int MESSAGE_LOADING_OVERTIME_LOG = 10002;
    /**
     * 显示/隐藏时间水印
     */
    private final static int MESSAGE_TIME_WATER_MARK_SHOW = 10010;
    /**
     * 10010 and 10011 schedule showing and hiding of the timed watermark; both are removed when
     * the watermark is hidden.
     */
    private final static int MESSAGE_TIME_WATER_MARK_HIDE = 10011;
    /**
     * 超过设定时间 授权号
     */
    private final static int MESSAGE_LICENSE_TOOLONG = 10012;
    /**
     * Only state 3 is handled: it moves to playing, clears the background and keeps the screen on
     * in full screen.
     */
    @Override
    public void notifyState(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "notifyState() called with: state = [" + state + "]");
        }
        if (state == 3) {
            setCurrentState(3);
            clearVideoViewBg();
            try {
                if (isFullScreen()) {
                    setScreenOnWhilePlaying(true);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "notifyState: ", e);
                }
            }
        }
    }
    /**
     * Forwards activity lifecycle to the player and ad control. A paused Activity also cancels
     * preload tasks and clears the current program from the preload cache. mVideo is called
     * without a null check, so a player must be installed.
     */
    @Override
    public void onActivityStateChange(ActivityStateEnum state) {
        if (OTTPlayer.getInstance().isDebugMode()) {
            SLog.d("OTTVideoView", "onActivityStateChange " + state);
        }
        // Only paused and resumed change the background flag; other states leave it as is.
        if(state == ActivityStateEnum.STATE_PAUSED){
            mActivityBackground = true;
        }else if(state == ActivityStateEnum.STATE_RESUMED){
            mActivityBackground=false;
        }
        mVideo.setActivityState(state);

        if (state == ActivityStateEnum.STATE_PAUSED) {
            MediaPreloadManager.getInstance().cancelPendingTasks();
            String vid = (null != mPlaybackInfo) ? mPlaybackInfo.getProgramId() : null;
            MediaPreloadManager.getInstance().clear(vid);
            MediaPreloadManager.getInstance().resetWrapper();
        }
        if(null != mAdControl) {
            if (state == ActivityStateEnum.STATE_PAUSED) {
                mAdControl.onActivityPause();
            } else if (state == ActivityStateEnum.STATE_RESUMED) {
                mAdControl.onActivityResume();
            } else if (state == ActivityStateEnum.STATE_DESTROIED) {
                mAdControl.onActivityDestroy();
            }
        }
    }
    public Handler getMainHandler() {
        return mHandler;
    }

    /**
     * Position hook fed by player callbacks and by the 500 ms MESSAGE_LISTENER_STATUS poll.
     * Heartbeat and traffic commits fire only when the position changed. During real playback it
     * lazily builds the number view and shows each number while its configured duration is ahead
     * of the position, hiding it once passed.
     */
    @Override
    public void onPositionChanged(int position, int duration) {
        if (OTTPlayer.getInstance().isDebugMode()) {
            SLog.d("OTTVideoView", "onPositionChanged position=" + position + ", lastPosition=" + mLastPlayPosition);
        }
        // A repeated position, as the poll and state changes can produce, skips the heartbeat and
        // traffic commits.
        if (mLastPlayPosition != position) {
            VpmLogManager.getInstance().commitHeartBeat(position);
            boolean pcdnUpdated = PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, false);
            VpmLogManager.getInstance().commitP2pVod(false, pcdnUpdated);
            VpmLogManager.getInstance().commitP2pLive(false, pcdnUpdated);
        }
        mLastPlayPosition = position;
        mPositionWhenComplete = position;
        // A negative duration is reported as 0.
        mDurationWhenComplete = Math.max(0, duration);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onCurrentPositionChanged(position);
        }
        if (mOnCurrentPositionChanged != null) {
            mOnCurrentPositionChanged.onPositionChanged(position, mDurationWhenComplete);
        }
        // Only videos with embedded ad segments feed positions to the monitor.
        if (mBFAdMonitor.hasAdSegments()) {
            mBFAdMonitor.onPlayPosition(position);
        }
        if (!isAdPlaying() && isPlaying()) {
            if(null != mOttVideoInfo){
                if(null == mRegisterLicenseNumView){
                    mRegisterLicenseNumView = new RegisterLicenseNumView(this);
                }

                // A registration duration of 10000 at position 4000 leaves 6000 ms. The number is
                // shown when not yet shown, or when its hide message is no longer pending;
                // position 0 never shows it.
                mRegisterNumShowTime = mOttVideoInfo.registerNumShowDuration - position;
                boolean needShowRegisterNum = (mRegisterNumShowTime > 0)
                        && (!mRegisterLicenseNumView.isRegisterNumShown() || !mHandler.hasMessages(MESSAGE_REJISTER_TOOLONG)) && position > 0;
                if (needShowRegisterNum) {
                    showRegisterNum(mOttVideoInfo.registerNum);
                }
                mLicenseNumShowTime = mOttVideoInfo.licenseNumShowDuration - position;
                boolean needShowLicenseNum = (mLicenseNumShowTime > 0)
                        && (!mRegisterLicenseNumView.isLicenseNumShown() || !mHandler.hasMessages(MESSAGE_LICENSE_TOOLONG)) && position > 0;
                if (needShowLicenseNum) {
                    showLicenseNum(mOttVideoInfo.licenseNum);
                }
                // Once the position is past a duration, the number is hidden even if its hide
                // message has not fired.
                if (mLicenseNumShowTime < 0 && mRegisterLicenseNumView.isLicenseNumShown()) {
                    hideTvLicenseNum();
                }
                if (mRegisterNumShowTime < 0 && mRegisterLicenseNumView.isRegisterNumShown()) {
                    hideRegisterNum();
                }
            }
        }
    }
    @Override
    public void setOnPositionChangedListener(MediaPlayerCore.PositionChangedListener l) {
        mOnCurrentPositionChanged = l;
    }

    @Override
    public void setOnPreloadListener(IPreloadListener l) {
        mPreloadListener = l;
    }

    @Override
    public void onPreloadPrepared(MediaPlayerCore mp) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onPreloadPrepared");
        }
        // Fits the surface to the preloaded video before the outer preload listener hears about
        // it.
        if (mp != null) {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            if(width > 0 && height > 0) {
                setDimensionByDimenMode(width, height);
            }
        }
        if (mPreloadListener != null) {
            mPreloadListener.onPreloadPrepared(mp);
        }
    }

    /**
     * Routes every what code from mHandler by number. Buffering's 10 s and 120 s timers arrive as
     * 10002 and 10003, because the MSG_BUFFER_ constants share those values. Unknown codes go to
     * the ad strategy, which owns 10004 and any others.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_PREPARING_TIMEOUT:
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message preparing timeout");
                }

                dispatchPreparingTimeout();
                break;
            // Fires the loading-timeout listener only while still in state 6, so a timer outliving
            // its buffering does nothing.
            case MESSAGE_LOADING_OVERTIME_LOG:// 10002
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message MESSAGE_POOR_QUALITY_NETWORK");
                }
                if (getCurrentState() == 6) {
                    dispatchLoadingOverTime();
                }

                break;
            // Same for the longer 2 min buffering timer, which asks the listener to retry loading.
            case MESSAGE_LOADING_TOO_LONG_SHOW_ERROR:// 10003
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message MESSAGE_LOADING_TOO_LONG_SHOW_ERROR");
                }

                if (getCurrentState() == 6) {
                    dispatchLoadingTooLong();
                }
                break;

            // Polling runs only during real playback in state 3 and re-arms itself every 500 ms.
            // Any other state lets it lapse, and onStateChange restarts it on state 3.
            case MESSAGE_LISTENER_STATUS:
                if (!isAdPlaying() && (getCurrentState() == 3)) {
                    int curPosition = getCurrentPosition();
                    // Fires when playback first passes 0 while the last position is under a
                    // second, or whenever the whole second changes: 4999 to 5001 fires, 5001 to
                    // 5400 does not.
                    if ((curPosition > 0 && mLastPlayPosition < 1000) || (curPosition > -1 && curPosition / 1000 != mLastPlayPosition / 1000)) {
                        onPositionChanged(getCurrentPosition(), getDuration());
                    }

                    sendGetPositionMessage(500);
                }
                break;
            // Hide timers for the registration and license numbers.
            case MESSAGE_REJISTER_TOOLONG:
                hideRegisterNum();
                break;
            case MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY:
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "handle msg set surface transparent");
                }
                setSurfaceTransparent();
                break;
            // A ups command waiting for playback is re-sent every 500 ms, as a copy of the
            // message, until the view plays.
            case MESSAGE_UPS_CMD:
                if(isPlaying()){
                    executeUpsCmd((UpsCmd) msg.obj);
                }else{
                    // ups指令到达的时候，还不是playing状态, 延迟重新发送
                    mHandler.sendMessageDelayed(Message.obtain(msg), 500);
                }
                break;
            case MESSAGE_ACTION_AD_ERROR:
                retryPlay();
                break;
            case MESSAGE_TIME_WATER_MARK_SHOW:
                showWatermarkTime();
                break;

            case MESSAGE_TIME_WATER_MARK_HIDE:
                hideWatermarkTime();
                break;
            case MESSAGE_LICENSE_TOOLONG:
                hideTvLicenseNum();
                break;
            default:
                mAdStrategy.handleMessage(msg);
                break;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean isScreenOn) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setScreenOnWhilePlaying() called with: isScreenOn = [" + isScreenOn + "], isFullScreen = [" + mIsFullScreen + "].");
        }
        // Both this view and the surface holder keep the screen on, so it stays on whichever view
        // the window tracks.
        setKeepScreenOn(isScreenOn);
        SurfaceView sv = getSurfaceView();
        if (sv != null) {
            SurfaceHolder holder = sv.getHolder();
            if (holder != null) {
                holder.setKeepScreenOn(isScreenOn);
            }
        }
    }

    public String getYkGuid() {
        return Tools.getGuid();
    }

    /**
     * Single place where mCurrentState changes. It always cancels the preparing timeout, then
     * re-arms it only when 1 is set again while already 1. Entering 3 requests focus and clears
     * error and pause flags even if already 3. A real change hides the pause ad and notifies
     * listeners, the ad strategy and statistics.
     */
    public void setCurrentState(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setCurrentState state:" + state + " mCurrentState=" + mCurrentState);
        }
        // remove preparding timeout message first, when status enter preparding
        mHandler.removeMessages(MSG_PREPARING_TIMEOUT);

        // The ups layer sees every requested state, including repeats that change nothing here.
        MediaPlayerAccs.getInstance().setCurrentState(state);
        // A repeated 1 means preparation is still pending, so the timeout starts counting from
        // now.
        if (state == 1 && mCurrentState == state) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "send timeout delay");
            }
            mHandler.sendEmptyMessageDelayed(MSG_PREPARING_TIMEOUT, mPreparingTimeout);
        } else {
            if (state == 3) {
                requestAudioFocus();
                mErrorCode = -1;
                mErrorExtend = 0;
                // 开始播放，去掉用户的暂停状态
                mPausedByUser = false;
                mAudioFocused = true;
            }
            // Listeners are notified only on an actual change; repeats stop after the focus and
            // error handling above.
            if (mCurrentState != state) {
                mCurrentState = state;
                if (state == 4) {// 暂停
                    if (isFullScreen() && !isAdPlaying()) {
                    }
                } else {
                    // Every state other than pause hides the pause ad on the next UI frame.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hidePauseAd();
                        }
                    });
                }
                // The loading delay applies only when cloud config enables it and the surface is
                // not blackened. The default delay is 800 ms.
                boolean logicWantIgnoreLoadingState =  CloudPlayerConfig.getInstance().isNeedLoadingDelay() && !needSurfaceBlack();
                // Loading states 1 and 6 are held back; if a non-loading state arrives within the
                // delay, the loading state is never reported.
                if ((state == 6 || state == 1) && logicWantIgnoreLoadingState) {
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    long time = CloudPlayerConfig.getInstance().getConfigLongValue("ott_loading_delay_time", 800);
                    if (SLog.isEnable()) {
                        SLog.i("OTTVideoView", " loading delay state="+state +" delay time: " + time);
                    }
                    mPendingState = state;
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    mDelayHandler.postDelayed(mLoadingDelayRun, time);
                } else {
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    mPendingState = -1;
                    onStateChange(state);
                }
                if (mAdStrategy != null) {
                    mAdStrategy.onPlayStateChanged(this, state);
                }

                // Statistics see each change immediately, even when the outer listener gets a
                // delayed loading state.
                OttUtManager.getInstance().onPlayerStateChanged(this, state);

                if (SLog.isEnable()) {
                    SLog.d("OTTVideoView", "isAdPlaying=" + isAdPlaying());
                }
            }

        }
    }

    /**
     * Fans a state out to the outer listener and the preload manager. It starts the 500 ms
     * position poll on 3 and stops it on anything else, and translates 3, 4 and 6 into the ad
     * listener's loaded and start, pause, and loading calls.
     */
    protected void onStateChange(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onStateChange " + state);
        }
        if (mOnVideoStateChangeListener != null) {
            mOnVideoStateChangeListener.onStateChange(state);
        }
        if (mPreloadManager != null) {
            mPreloadManager.onPlayState(state);
        }

        // State 3 reports the current position at once and starts polling immediately.
        if (state == 3) {
            int currPos = getCurrentPosition();
            if (currPos > 0) {
                onPositionChanged(currPos, getDuration());
            }

            if (OTTPlayer.getInstance().isDebugMode()) {
                SLog.d("OTTVideoView", "onStateChange " + getCurrentState() + " currPos : " + currPos);
            }
            // 每隔500ms时间回调
            sendGetPositionMessage(0);
        } else {
            // Leaving state 3 stops the poll, so positions are reported only while playing.
            removeGetPositionMessage();
        }

        if (mAdPlayerListener != null) {
            if (state == 4) {
                // A pause from pauseBackground is hidden from the ad listener once, and the flag
                // is consumed.
                if (!mPauseByActivity) {
                    mAdPlayerListener.onVideoPause();
                }
                mPauseByActivity = false;
            } else if (state == 3) {
                mAdPlayerListener.onLoaded();
                mAdPlayerListener.onVideoStart();
            } else if (state == 6) {
                mAdPlayerListener.onLoading();
            }
        }
    }

    private void sendGetPositionMessage(int delayMillis) {
        // Removing first keeps at most one poll pending.
        removeGetPositionMessage();
        if (mHandler != null) {
            if (delayMillis > 0) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_LISTENER_STATUS, delayMillis);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_LISTENER_STATUS);
            }
        }
    }

    private void removeGetPositionMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_LISTENER_STATUS);
        }
    }

    /**
     * Swaps the player. The old one is detached from every listener and stopped, and with
     * isFirstInitialized also released and its views removed. The new one gets this view as every
     * listener. With isFirstInitialized all children are removed and the player and interaction
     * views are added at index 0; mTvPlayStatus is reset so the debug overlay is added again
     * later.
     */
    protected void setVideoView(AdPlayer video, boolean isFirstInitialized) {
        if (video == null) {
            SLog.e("OTTVideoView", "video is null");
        } else {
            // Listeners are cleared before stopping, so the old player's final callbacks cannot
            // change this view's state.
            if (mVideo != null) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "videoView already set,remove prev video");
                }
                mVideo.setOnPreparedListener(null);
                mVideo.setOnErrorListener(null);
                mVideo.setOnInfoListener(null);
                mVideo.setOnInfoExtendListener(null);
                mVideo.setOnCompletionListener(null);
                mVideo.setOnBufferingUpdateListener(null);
                mVideo.setOnSeekCompleteListener(null);
                mVideo.setOnAdRemainTimeListener(null);
                mVideo.setOnAudioInfoListener(null);
                mVideo.setSurfaceCallback(null);
                mVideo.setOnVideoSizeChangeListener(null);
                mVideo.setOnFirstFrameListener(null);
                mVideo.setTsRequestCallback((AdPlayer.TsRequestCallback)null);
                mVideo.setOnDefinitionChangedListener(null);
                mVideo.setOnVideoInfoListener(null);
                mVideo.setVideoListener(null);
                mVideo.setAdErrorListener2((IAdErrorListener) null);
                mVideo.setAdActionListener(null);
                mVideo.setAdStateListener((IAdStateChangeListener)null);
                mVideo.setNotifyListener((INotifyListener) null);

                if (mVideo instanceof VideoViewImpl) {
                    ((VideoViewImpl) mVideo).setPreloadListener((IPreloadListener) null);
                }
                mVideo.stopPlayback();
                // 为 true 时释放旧播放器并移除其视图
                if (isFirstInitialized) {
                    // Only a full replacement releases the old player and removes its player and
                    // interaction views.
                    mVideo.release();
                    removeView(mVideo.getPlayerView());
                    if(mVideo instanceof VideoViewImpl){
                        InteractionViewImpl interactionView = ((VideoViewImpl) mVideo).getInteractionAdapter();
                        if(null != interactionView && null != interactionView.getInteractionView()){
                            removeView(interactionView.getInteractionView());
                            if(SLog.isEnable()){
                                SLog.d("OTTVideoView", "removeView interactionView : " + interactionView.getInteractionSurfaceView());
                            }
                        }
                    }

                }
            }

            // From here every player callback lands in this view.
            mVideo = video;

            mVideo.setOnPreparedListener(this);
            mVideo.setOnErrorListener(this);
            mVideo.setOnInfoListener(this);
            mVideo.setOnInfoExtendListener(this);
            mVideo.setOnCompletionListener(this);
            mVideo.setOnBufferingUpdateListener(this);
            mVideo.setOnSeekCompleteListener(this);
            mVideo.setOnAdRemainTimeListener(this);
            mVideo.setOnAudioInfoListener(this);
            mVideo.setSurfaceCallback(this);
            mVideo.setOnVideoSizeChangeListener(this);
            mVideo.setOnFirstFrameListener(this);
            mVideo.setTsRequestCallback((AdPlayer.TsRequestCallback) this);
            mVideo.setOnDefinitionChangedListener(this);
            mVideo.setOnVideoInfoListener(this);
            mVideo.setVideoListener(this);
            mVideo.setAdErrorListener2((IAdErrorListener) this);
            mVideo.setAdActionListener(this);
            mVideo.setNotifyListener((INotifyListener) this);
            mVideo.setAdStateListener((IAdStateChangeListener)this);

            // Only a VideoViewImpl gets the preload listener, the stored prepare listener and the
            // video-info-change listener.
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setPreloadListener((IPreloadListener) this);
                ((VideoViewImpl) mVideo).setPlayerListener(mPrepareListener);
                ((VideoViewImpl) mVideo).setVideoInfoChangeListener((VideoInfoChangeListener) this);
            }

            mMediaType = mVideo.getMediaPlayerType();
            // 为 true 时重新添加播放器视图
            if (isFirstInitialized) {
                // removeAllViewsInLayout skips a layout request; the addView calls below request
                // one.
                removeAllViewsInLayout();
                mTvPlayStatus = null;
                if(null != mVideo && null != mVideo.getPlayerView()){
                    addView(mVideo.getPlayerView(), 0, createVideoViewLayoutParams());
                }
                if(mVideo instanceof VideoViewImpl){
                    InteractionViewImpl interactionView = ((VideoViewImpl) mVideo).getInteractionAdapter();
                    if(null != interactionView && null != interactionView.getInteractionView()){
                        // Added at index 0 after the player view, so it sits behind the player
                        // view in drawing order.
                        addView(interactionView.getInteractionView(), 0, createVideoViewLayoutParams());
                        if(SLog.isEnable()){
                            SLog.d("OTTVideoView", "addView interactionView : " + interactionView.getInteractionSurfaceView());
                        }
                    }
                }
            }
            // A new player starts with a black surface when blackening is on, hiding stale content
            // until the first frame.
            if (needSurfaceBlack()) {
                setSurfaceBlack();
            }
        }

    }

    protected void setVideoView(AdPlayer video) {
        setVideoView(video, true);
    }

    /**
     * Player views fill this view and are centered.
     */
    private FrameLayout.LayoutParams createVideoViewLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void setVideoFrom(int from) {
        setVideoFrom(from, false);
    }

    /**
     * Maps a source to a view type: 0 and 1 give 0, 7 and 9 give 4, 10 gives 5, 11 gives 6, 12
     * gives 7, and any other source, for example 3, gives 4.
     */
    private int fromToType(int from) {
        int rt = 7;
        switch (from) {
            case 0:
            case 1:
                rt = 0;
                break;
            case 7:
            case 9:
                rt = 4;
                break;
            case 10:
                rt = 5;
                break;
            case 11:
                rt = 6;
                break;
            case 12:
                rt = 7;
                break;
            default:
                rt = 4;
                break;
        }
        return rt;
    }
    @Override
    public void setVideoFrom(int from, boolean isVr) {
        // The source and the statistics play format are recorded even when no new player is built.
        int videoType = fromToType(from);
        com.yunos.tv.player.ut.UtPublicInfo.getInstance().playFormat = from;
        mVideoFrom = from;
        if (SLog.isEnable()) {
            SLog.d(TAG, "setVideoFrom from: " + from + " isVR=" + isVr);
        }
        // VR模式和非VR模式间切换，或同为VR模式时，都需要创建新的VideoView
        if (isVr != mIsVr || videoType != mVideoViewType
                || isVr || mVideoViewType == 7 || mVideo == null) {
            // Rebuilds when VR changes, the view type changes, VR is on, the current type is 7, or
            // there is no player. Otherwise it only records the source.
            mIsVr = isVr;
            // Entering VR clears every preloaded player.
            if (mIsVr) {
                com.yunos.tv.player.media.impl.MediaPreloadManager.getInstance().clearAll();
            }
            mVideoViewType = videoType;
            // Types 0 and 4 share VideoViewImpl, with the source and VR flag passed in.
            if (mVideoViewType == 0 || mVideoViewType == 4) {
                // G9 view,vr两种模式下使用一套代码
                setVideoView(new VideoViewImpl(getContext(), from, isVr), true);
            } else if (mVideoViewType == 7) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " current video view type: " + mVideoViewType
                            + " video from:  " + from);
                }

                // When the plugin is not ready, the init service is bound and the method returns
                // without a player for source 12; the connection's poll later calls
                // setVideoFrom(12) again.
                if (!OTTPlayer.getInstance().neteaseInited
                        || !OTTPlayerPluginManager.getInstance().isVideoViewExist(from)) {
                    OTTPlayer.getInstance().neteaseBundleLoaded = false;

                    initNeteasePlayerBundle();
                    return;
                }

                // The plugin view class is instantiated reflectively; any failure is rethrown as
                // IllegalArgumentException naming the source.
                try {
                    Class type = OTTPlayerPluginManager.getInstance().getPluginVideoViewType(from);
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " get exit video view: " + type);
                    }
                    setVideoView(
                            OTTPlayerPluginManager
                                    .instanceVideoView(type, getContext()), true);
                    mVideoViewType = fromToType(from);
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "get exit video view: eeee");
                    }
                    throw new IllegalArgumentException("create plugin video type failed."+from);
                }

            } else {
                // Types 5 and 6 reach setVideoView(null), which only logs and keeps the current
                // player.
                setVideoView(null, true);
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i(TAG, "setVideoFrom no need change: from=" + from + " isVr=" + isVr);
            }
        }
    }

    /**
     * Binds the plugin init service by class name inside this app's package, using the application
     * context. When it connects it marks the plugin initialized and starts the 100 ms view poll. A
     * previous connection is unbound first, so at most one is held.
     */
    private void initNeteasePlayerBundle() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "Netease init net_ease edu player bundle ");
        }
        ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                if (Logger2.isEnabled()) {
                    Logger2.info("OTTVideoView", "Netease Service connected: " + name);
                }

                if(SLog.isEnable()){
                    SLog.i(TAG," Netease delay notify init");
                }

                //service connected, start push notify init.
                removeCallbacks(mDelayNotifyNeteaseInited);

                // Each connection gets the full 20 polls.
                sNeteaseBundleRetryCount = 0;

                OTTPlayer.getInstance().neteaseInited = true;
                postDelayed(mDelayNotifyNeteaseInited, 100);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (Logger2.isEnabled()) {
                    Logger2.info("OTTVideoView", "Service connected: " + name);
                }

            }

        };

        // Unbinding before rebinding keeps only the newest connection.
        if (mNeteaseServiceConnection != null) {
            getContext().getApplicationContext().unbindService(mNeteaseServiceConnection);
            mNeteaseServiceConnection = null;
        }

        Intent intent = new Intent();

        intent.setClassName(getContext().getPackageName(),
                "sdk.youku.com.neteaseeduplayer.plugin.NeteasePlayerInitService");

        // Binding through the application context ties the connection to the app, not to the
        // current Activity.
        boolean boundService = getContext().getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        if(!boundService) {
            if(SLog.isEnable()) {
                SLog.d(TAG,"bindService returned false...");
            }
        } else {
            mNeteaseServiceConnection = serviceConnection;
        }

    }


    @Override
    public int getVideoViewType() {
        return mVideoViewType;
    }

    /**
     * Delegated only when the player also implements FullPlayerApi.
     */
    @Override
    public boolean changePlayerType(PlayerType type, int width, int height) {

        if(mVideo instanceof FullPlayerApi) {
            ((FullPlayerApi)mVideo).changePlayerType(type, width, height);
        }
        return false;
    }

    /**
     * Hook for subclasses; returning true disables the one-second end limit in seekTo.
     */
    protected boolean isAdoPlayer() {
        return false;
    }

    // 视频尺寸
    @Override
    public int getVideoWidth() {
        return mVideo != null ? mVideo.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mVideo != null ? mVideo.getVideoHeight() : 0;
    }

    /**
     * Returns this container, not the inner player view, so callers place and size the whole view.
     */
    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mVideo != null ? mVideo.getSurfaceView() : null;
    }

    /**
     * Same definition while playing only seeks forward to a later requested position; otherwise
     * the player switches. Without smooth switching the view drops to state 0 and unprepared until
     * the player prepares again. A pause requested before preparation is kept.
     */
    @Override
    public void setDefinition(int def, int position) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setDefinition definition=" + def + " currentPosition="
                    + position);
        }
        // Also catches the ups type-1 path, which passes the current definition and position, so
        // that call makes no switch.
        if (def == getCurrentDefinition() && getCurrentState() == 3) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " definition is same ");
            }
            if (getCurrentPosition() < position) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " seek to position ");
                }
                seekTo(position);
            }
            return;
        }
        if (mVideo != null) {
            // A pause requested before preparation stays the target; otherwise the switch resumes
            // play.
            if (!mbPrepared && mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition mTargetState==STATE_PAUSED");
                }
            } else {
                mTargetState = 3;
            }
            // Smooth switching keeps state and preparation, since the player changes streams
            // without a new prepare.
            if (canSmoothChangeDataSource()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition canSmoothChangeDataSource true");
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition canSmoothChangeDataSource false");
                }
                // A full switch resets prepared, started and playing type, so the next
                // onVideoStart and onPrepared act again.
                mbPrepared = false;
                mVideoStarted = false;
                setPlayingType(0);
                setCurrentState(0);

            }

            // Marks the stop reason for statistics before the player switches.
            com.yunos.tv.player.data.UTConst.stopPlayType = 1;
            mVideo.setDefinition(def, position);

            com.yunos.tv.player.ut.OttUtManager.getInstance().onDefinitionPlay(this, def);
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "setDefinition,bug mVideo not created!");
            }
        }
    }

    /**
     * Like setDefinition but with an explicit url and headers, and without the same-definition
     * shortcut or the reset of state and started flag.
     */
    @Override
    public void changeDataSource(int def, String url, int currentPosition, HashMap<String, String> header) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "changeDataSource definition=" + def + " position=" + currentPosition
                    + " url=" + url);
        }
        if (mVideo != null) {
            if (!mbPrepared && mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource mTargetState==STATE_PAUSED");
                }
            } else {
                mTargetState = 3;
            }
            // Without smooth switching only prepared and playing type are reset.
            if (canSmoothChangeDataSource()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource canSmoothChangeDataSource true");
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource canSmoothChangeDataSource false");
                }
                mbPrepared = false;
                setPlayingType(0);
            }

            mVideo.changeDataSource(def, url, currentPosition, header);
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "changeDataSource,bug mVideo not created!");
            }
        }

    }

    /**
     * mVideo is called without a null check, so a player must be installed.
     */
    @Override
    public boolean canSmoothChangeDataSource() {
        return mVideo.canSmoothChangeDataSource();
    }

    /**
     * 切换语言，语言code
     *
     * @param langCode 语言code
     */
    @Override
    public void setLanguage(String langCode) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setLanguage langCode=" + langCode);
        }
        // The preload manager gets the same language so preloaded items match.
        mVideo.setLanguage(langCode);

        //预加载
        com.yunos.tv.player.media.impl.MediaPreloadManager.getInstance().setLanguage(langCode);
    }

    /**
     * 获取当前语言，语言code
     *
     * @return langCode
     */
    @Override
    public String getCurrentLanguage() {
        return mVideo.getCurrentLanguage();
    }

    /**
     * Value kept by this view, not read from the player.
     */
    @Override
    public int getCurrentDefinition() {
        return mCurrentDefinition;
    }

    @Override
    public boolean isAdPlaying() {
        return mVideo != null ? mVideo.isAdPlaying() : false;
    }

    @Override
    public int getAdRemainTime() {
        return mVideo != null ? mVideo.getAdRemainTime() : -1;
    }

    @Override
    public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }

    @Override
    public void onAudioInfo(int code) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onAudioInfo:" + code);
        }

        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(code);
        }
    }

    /**
     * Real-time speed from the proxy; -1 when the key is missing or not a number.
     */
    @Override
    public long getDownloadSpeed() {
        try {
            String speed = PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("ts_real_time_speed");
            if (!TextUtils.isEmpty(speed)) {
                return Long.valueOf(speed).longValue();
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    @Override
    public void setOnVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener listener) {
        this.mOnVideoStateChangeListener = listener;
    }

    @Override
    public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener listener) {
        this.mOnFirstFrameListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener listener) {
        this.mOnInfoExtendListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener listener) {
        this.mOnInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }

    public IVideoListener getVideoListener() {
        return mVideoListener;
    }

    @Override
    public void setVideoListener(IVideoListener listener) {
        this.mVideoListener = listener;
    }

    @Override
    public void setOnAdStateChangeListener(IAdStateChangeListener listener) {
        this.mAdStateChangeListener = listener;
    }

    @Override
    public void setAdErrorListener(IAdErrorListener listener) {
        this.mAdErrorListener = listener;
    }

    // 广告状态回调
    @Override
    public boolean onAdStateChange(AdState state) {
        // Ad lifecycle hook. The listener's answer becomes the return value, but a prepared ad
        // while the caller paused (target 4) or stopped (target 0, which also stops the player)
        // returns false. A true result schedules clearing of the black surface.
        boolean ret = true;
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStateChange() called with: state = [" + state + "]");
        }

        // A prepared ad counts as prepared playback, so start() works without force during the ad.
        if (state == AdState.PREPARED) {
            mbPrepared = true;
            requestAudioFocus();
        }

        // These ad states all mean an ad phase is active.
        if (state == AdState.PLAYING || state == AdState.PAUSED || state == AdState.PREPARED
                || state == AdState.FINISHED) {
            setAdComplete(false);
        }
        if (state == AdState.PLAYING) {
            setCurrentState(3);
        }
        if (mAdStateChangeListener != null) {
            ret = mAdStateChangeListener.onAdStateChange(state);
        }

        // Returned false means the player should not play the ad now.
        if (state == AdState.PREPARED && mVideo != null) {
            if (mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange() ad prepared when paused");
                }
                ret = false; // 如果视频暂停状态下，广告prepared，暂停广告播放
            } else if (mTargetState == 0) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange() ad prepared when stopped");
                }
                mVideo.stopPlayback();
                ret = false;
            }
            if (ret) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange postOnFirstFrame");
                }
                postOnFirstFrame();
            }
        }
        return ret;
    }

    @Override
    public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener listener) {
        this.mOnAdRemainTimeListener = listener;
    }

    @Override
    public void setAdActionListener(IAdActionListener listener) {
        this.mAdActionListener = listener;
    }

    /**
     * Fired when the preparing timeout elapses (30 s by default). Without a listener, or when the
     * listener returns false, a VideoViewImpl retries itself, and any other player gets network
     * error -9996 through onError.
     */
    public void dispatchPreparingTimeout() {
        boolean result = mOnPreparingTimeoutListener == null ? false : mOnPreparingTimeoutListener
                .onPreparingTimeout();

        // 回调前台用户需要重试但前台用户不重试参数传的null的时候，重试
        if (!result) {
            // Returning true from the listener means the caller handled the timeout and nothing
            // else happens.
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).retryPlay();
            } else {
                onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR,
                        -9996, 0));
            }
        }

    }

    /**
     * Listener-only hooks for the buffering timers; dispatchMessage calls them only while still in
     * state 6.
     */
    public void dispatchLoadingOverTime() {
        if (mOverTimeListener != null) {
            mOverTimeListener.onLoadingTimeout();
        }
    }

    public void dispatchLoadingTooLong() {
        if (mOverTimeListener != null) {
            mOverTimeListener.onLoadingRetry();
        }
    }

    /**
     * Surface callbacks from the player are forwarded to this outer callback.
     */
    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        mSurfaceCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceCreated");
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceChanged width=" + width + " height=" + height);
        }

        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    /**
     * Forgets the recorded sizes, so the next setDimension is never treated as unchanged, and
     * cancels all timers. The surface itself is released only when cloud config asks.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceDestroyed");
        }

        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
        mCurrentWidth = 0;
        mCurrentHeight = 0;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_PREPARING_TIMEOUT);
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceDestroyed(holder);
        }

        // Releasing the Surface from this callback is optional and driven only by cloud config.
        if(CloudPlayerConfig.getInstance().isSurfaceRelease() && holder != null){
            Surface surface = holder.getSurface();
            if (surface != null) {
                surface.release();
                SLog.d(TAG, "surface.release ");
            }
        }
    }

    /**
     * Forwards the ad countdown. -1 marks it ended: state 3 is reapplied when playing, which
     * requests focus again; otherwise the current state is reapplied, which for state 1 re-arms
     * the preparing timeout.
     */
    @Override
    public void onAdRemainTime(int remain) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onAdRemainTime " + remain);
        }
        // The ad strategy sees every value, including -1.
        mAdStrategy.onAdRemainTime(remain);
        if (mOnAdRemainTimeListener != null) {
            mOnAdRemainTimeListener.onAdRemainTime(remain);
        }

        if(mAdPlayerListener != null){
            mAdPlayerListener.onAdCountUpdate(remain);
        }

        if (remain > 0 && backGroundBlack) {
            clearVideoViewBg();
        }

        if (remain == -1) {
            boolean isPlaying = isPlaying();
            if (SLog.isEnable()) {
                SLog.d(TAG, "ad finished! isPlaying : " + isPlaying);
            }
            if (isPlaying) {
                setCurrentState(3);
            } else {
                setCurrentState(mCurrentState);
            }
        }
    }

    /**
     * Forwards completion, reports seek statistics only for the system player, and marks prepared
     * again unless paused, so start() after a seek works without force.
     */
    @Override
    public void onSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
        if (mPreloadManager != null) {
            mPreloadManager.onSeekComplete();
        }
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onSeekComplete();
        }

        MediaPlayer.Type type = null;
        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();

        }

        SLog.i(TAG, "onSeekComplete, type=" + type);
        // Other player types report seek completion to statistics elsewhere.
        if (type == MediaPlayer.Type.SYSTEM_PLAYER) {
            OttUtManager.getInstance().onSeekComplete(this);
        }

        if (mTargetState != 4) {
            mbPrepared = true;

            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "onSeekComplete isPlaying=" + isPlaying());
            }
        }
    }
    /**
     * Instance constants with the same values as MESSAGE_PREPARE_TIMEOUT,
     * MESSAGE_LOADING_OVERTIME_LOG and MESSAGE_LOADING_TOO_LONG_SHOW_ERROR. That is how onInfo's
     * buffering timers reach dispatchLoadingOverTime and dispatchLoadingTooLong.
     */
    protected final int MSG_PREPARING_TIMEOUT = 10001;
    protected final int MSG_BUFFER_TIMEOUT = 10002;
    protected final int MSG_BUFFER_DURATION_TIMEOUT = 10003;

    /**
     * Stored so that later setVideoView calls hand it to each new VideoViewImpl.
     */
    public void setPrepareListener(ObjectListener mPrepareListener) {
        this.mPrepareListener = mPrepareListener;
        if (mVideo instanceof VideoViewImpl){
            ((VideoViewImpl)mVideo).setPlayerListener(mPrepareListener);
        }
    }

    /**
     * Any nonzero position overwrites the high-water mark and is reported. When the player plays
     * while the state is below 6 and not 3, the state moves to 3 unless the target is paused.
     */
    @Override
    public void onBufferingUpdate(Object player, int percent) {
        int currPos = getCurrentPosition();
        if (currPos != 0){
            mCurrentPositionTmp = currPos;
            onPositionChanged(mCurrentPositionTmp,getDuration());
        }
        if (mCurrentState < 6) {
            if (mVideo != null && mVideo.isPlaying() && mCurrentState != 3) {
                if (mTargetState != 4)
                    setCurrentState(3);
                else {
                    if(SLog.isEnable()) {
                        SLog.d(TAG,"onBufferingUpdate state paused");
                    }
                }
            }
        }

        // The percent is kept for callers and then forwarded.
        mProgressPercent = percent;
        if (null != mOnBufferingUpdateListener)
            mOnBufferingUpdateListener.onBufferingUpdate(player, percent);
    }

    /**
     * Marks prepared, fits the surface to the video and moves to state 2. Then it starts the
     * player when the caller wants 3, also scheduling the surface clear and first-frame
     * statistics, or pauses it when the caller wants 4. A speed chosen earlier is reapplied, and
     * ad dots and statistics follow.
     */
    @Override
    public void onPrepared(Object player) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onPrepared:" + mTargetState);
        }

        // Set before setCurrentState(2), so state listeners already see a prepared view.
        mbPrepared = true;

        // The surface is fitted before playback starts, so the first frame appears at the right
        // size.
        setDimensionByDimenMode();
        requestAudioFocus();
        setCurrentState(2);

        // Any other target, such as 0 after stop, leaves the prepared player idle.
        if (mTargetState == 3) {
            if (mVideo != null && mbPrepared) {
                if (mTargetState != 4) {
                    mVideo.start();
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onPrepared postOnFirstFrame");
                    }
                    postOnFirstFrame();
                    boolean isAdPlaying;
                    isAdPlaying = isAdPlaying();
                    if (!isAdPlaying) {
                        VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
                    } else {
                        VpmLogManager.getInstance().onAdStart();
                    }
                }
            }
        } else if (mTargetState == 4) {
            if (mVideo != null)
                mVideo.pause();
        }
        // Ends the prepare and session timing marks and flushes the event log.
        PlayEventLogger.markEnd("prepared_back_end");
        PlayEventLogger.markEnd("play_session_end");
        PlayEventLogger.flush();

        //set the target player speed after player prepared
        if (isSupportSetPlaySpeed() && mSpeed != -1f){
            setPlaySpeed(mSpeed);
        }

        // Ad dots are reported before the outer prepared listener runs.
        updateBFAdInfo();
        if (null != mOnPreparedListener)
            mOnPreparedListener.onPrepared(player);

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPrepared();
        }
        if (OTTPlayer.getInstance().isDebug())
            showPlayerStatus();

        onVpmMediaInfoPrepared();
    }

    private void onVpmMediaInfoPrepared() {
        VpmLogManager.getInstance().putVideoParam("v_width", getVideoWidth());
        VpmLogManager.getInstance().putVideoParam("v_height", getVideoHeight());
        if (getContext() instanceof Activity) {
            VpmLogManager.getInstance().putVideoParam("screen_size", VideoQualityUtils.getScreenInches((Activity) getContext()));
        }
        String codecInfo = getCodecInfo();
        MotuVideoCode code = VpmLogManager.getInstance().resolveVideoCode(codecInfo);
        VpmLogManager.getInstance().putVideoParam("v_code", code == null ? MotuVideoCode.OTHER.getValue() : code.getValue());
        VpmLogManager.getInstance().putVideoParam("play_core", VpmLogManager.getInstance().getPlayerCoreType());
        boolean isAdPlaying = isAdPlaying();
        // Duration statistics are recorded only for real video in a playback state.
        if (!isAdPlaying && isInPlaybackState()) {
            VpmLogManager.getInstance().updateVideoStatistic("video_play_duration", getDuration());
        }
    }

    /**
     * Reads the ad time stamps from the player's output parameter and reports them as dots. The
     * format is comma-separated start-end pairs: "10-20,30-40" gives two dots. Entries without
     * exactly one dash are skipped, and a bad number stops parsing while keeping the dots parsed
     * so far.
     */
    private void updateBFAdInfo() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "updateBFAdInfo in");
        }

        if (mVideo == null || mVideo.getPlayer() == null) {
            SLog.e(TAG, "updateBFAdInfo invalid state");
            return;
        }

        Object parcel = mVideo.getPlayer().getParameter(2402);
        Dot dot = null;
        List<Dot> playDots = new ArrayList<Dot>();

        if (parcel != null && parcel instanceof OutputParameterParcel) {
            String adTimeStamp = ((OutputParameterParcel) parcel).getAdTimeStamps();
            if (SLog.isEnable()) {
                SLog.i(TAG, "updateBFAdInfo adTimeStamp=" + adTimeStamp);
            }

            if (!TextUtils.isEmpty(adTimeStamp)) {
                String[] timearry = null;
                try {
                    String[] divideTime = adTimeStamp.split(",");
                    int divider = divideTime.length;
                    for (int i = 0; i < divider; i++) {
                        if (!TextUtils.isEmpty(divideTime[i])) {
                            timearry = divideTime[i].split("-");

                            if (timearry.length == 2) {
                                dot = new Dot();
                                dot.STA = Integer.parseInt(timearry[0]);
                                dot.END = Integer.parseInt(timearry[1]);
                                playDots.add(dot);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "updateBFAdInfo parcel=" + parcel);
            }
        }

        // Dots, possibly none, go to the ad control only when the video is not flagged
        // politics-sensitive.
        if (mAdControl != null && isNotPoliticsSensitive()) {
            mAdControl.reportDots(playDots);
        }
    }

    /**
     * true when there is no video info yet.
     */
    public boolean isNotPoliticsSensitive() {
        if (null != mOttVideoInfo) {
            boolean isPoliticsSensitive = mOttVideoInfo
                    .isPoliticsSensitive();
            if (SLog.isEnable())
                SLog.w(TAG, "isNotPoliticsSensitive  result =" + !isPoliticsSensitive);
            return !isPoliticsSensitive;
        }
        return true;
    }

    /**
     * Sources 7 and 9, which fromToType maps to view type 4 explicitly.
     */
    public boolean isPlayYouku() {
        return mVideoFrom == 7 || mVideoFrom == 9;
    }

    public boolean isPlayTaotv() {
        return mVideoFrom == 0 || mVideoFrom == 1;
    }

    /**
     * Closes the view statistics once after the ad phase and reports an early ending. If something
     * was playing, it moves to state 5 and notifies listeners; for real video it also clears the
     * started flag and advances the playlist to the next item.
     */
    @Override
    public void onCompletion(Object player) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onCompletion ");
        }
        // Same once-only guard as stopPlayback, so a completion after a stop does not end the view
        // twice.
        if (isAdComplete() && VpmLogManager.getInstance().isSendVVBegin() && !VpmLogManager.getInstance().isVvEnded()) {
            if (mVideo instanceof VideoViewImpl){
                ((VideoViewImpl)mVideo).updatePlayAbnormalSummaryMonitor();
                ((VideoViewImpl)mVideo).resetPlayer();
            }
            VpmLogManager.getInstance().onVideoVVEnd(getCurrentPosition());
            PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, true);
            VpmLogManager.getInstance().commitP2pVod(true, true);
            VpmLogManager.getInstance().commitP2pLive(true, true);
            //播放结束时距片尾仍超过10分钟则上报
            int playTime = mPositionWhenComplete;
            SLog.d(TAG, "onCompletion getCurrentPosition=" + mPositionWhenComplete
                    + " getDuration=" + mDurationWhenComplete);
            // Position 1000000 with duration 1700000 qualifies (1600000 < 1700000); 1200000 with
            // 1700000 does not.
            if (playTime > 0
                    && mDurationWhenComplete > 0
                    && ((playTime + 10 * 60 * 1000 < mDurationWhenComplete))) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ott_skip_play_detecting_current_position", Integer.valueOf(mPositionWhenComplete).toString());
                params.put("ott_skip_play_detecting_duration", Integer.valueOf(mDurationWhenComplete).toString());
                OttUtManager.getInstance().reportEvent("ott_skip_play_detecting", params);
            }
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "onCompletion isAdComplete=" + isAdComplete() + " mPlayingType=" + getPlayingType());
        }

        // Reset so the next video does not inherit this one's furthest position.
        mCurrentPositionTmp = 0;
        // Nothing was playing (type 0), so a stray completion only updates the ad flag below.
        if (getPlayingType() != 0) {
            mTargetState = 5;
            setCurrentState(mTargetState);

            if (isAdComplete()) {
                if (getPlayingType() == 3 && mAdPlayerListener != null) {
                    mAdPlayerListener.onComplete();
                }
            }
            // Only real-video completion marks the next request as automatic continuation.
            if (getPlayingType() == 3) {
                mHasComplete = true;
            }

            if (null != mOnCompletionListener)
                mOnCompletionListener.onCompletion(player);

            if (SLog.isEnable()) {
                SLog.d(TAG, "onCompletion isAdComplete=" + isAdComplete() + " mPlayingType=" + getPlayingType());
            }
            if (getPlayingType() == 3) {
                mVideoStarted = false;
                OttUtManager.getInstance().onStarted(OTTVideoView.this);

                //auto play carousel
                if (SLog.isEnable()) {
                    SLog.i(TAG, " carsousel is valid == " + carouselIsValid());
                }
                // The playlist advances by index; what happens past the last item is up to
                // PlaylistManager.
                if (carouselIsValid()) {
                    mCarouselPlayProxy.playItem(getCurrentItemIndex() + 1);
                }
            }
        }

        // Any completion ends the ad phase.
        if (!isAdComplete()) {
            setAdComplete(true);
        }
    }
    protected void setPlayingType(int type) {
        if (SLog.isEnable())
            SLog.d(TAG, "setPlayingType " + type);

        mPlayingType = type;
    }

    @Override
    public int getPlayingType() {
        return mPlayingType;
    }
    @Override
    public boolean isAdComplete(){
        return isAdComplete;
    }
    protected void setAdComplete(boolean isComplete){
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "setAdComplete:" + isComplete);
        }
        this.isAdComplete = isComplete;
    }

    /**
     * The outer info listener gets first refusal; returning true skips everything here. Buffer
     * start moves to state 6 and arms the 10 s and 120 s timers. Buffer end cancels them and
     * applies the target state when prepared, starting or pausing the player, or stays in 6 when
     * not. Rendering start clears the surface.
     */
    @Override
    public boolean onInfo(Object player, int what, int extra) {
        if (mOnInfoListener != null && mOnInfoListener.onInfo(player, what, extra)) {
            return true;
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, "MediaPlayer info buffer start=" + OTTPlayer.bufferingStartCode
                        + " end=" + OTTPlayer.bufferingEndCode);
                if (SLog.isEnable()) {
                    SLog.i(
                            TAG,
                            "IMediaPlayer info buffer start=701 end=702");
                }
            }

            // Both the configured and the standard buffering codes are accepted.
            if (what == OTTPlayer.bufferingStartCode
                    || what == OTTPlayer.MEDIA_INFO_BUFFERING_START) {

                //mediaplayer start buffer
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onInfo buffer start!");
                }

                if (mCurrentState != 6) {
                    setCurrentState(6);
                }

                // The timers are re-armed from zero on every buffer start; 10002 later calls
                // dispatchLoadingOverTime and 10003 dispatchLoadingTooLong if still in state 6.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                    mHandler.removeMessages(MSG_BUFFER_DURATION_TIMEOUT);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_BUFFER_TIMEOUT),
                            10000L);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_BUFFER_DURATION_TIMEOUT),
                            120000L);
                }

                //BF START
                if (mBFAdMonitor.hasAdSegments()) {
                   mBFAdMonitor.onBufferingStart(getCurrentPosition());
                }
                return true;

            } else if (what == OTTPlayer.bufferingEndCode
                    || what == OTTPlayer.MEDIA_INFO_BUFFERING_END) {

                //mediaplayer end buffer
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onInfo buffer end!" + " mbPrepared=" + mbPrepared
                            + " mTargetState=" + mTargetState);
                }

                // Buffering ending clears the stored error, so getErrorCode reports -1 during
                // normal playback.
                mErrorCode = -1;
                mErrorExtend = 0;

                // A target of 0 or 5 is applied as the state without touching the player.
                if (mbPrepared) {
                    if (mTargetState == 4) {
                        mVideo.pause();
                    } else if (mTargetState == 3) {
                        mVideo.start();
                    }
                    setCurrentState(mTargetState);
                } else
                    setCurrentState(6);

                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                    mHandler.removeMessages(MSG_BUFFER_DURATION_TIMEOUT);
                }

                //BF END
                if (mBFAdMonitor.hasAdSegments()) {
                    mBFAdMonitor.onBufferingEnd(getCurrentPosition());
                }
                return true;

            } else if (what == OTTPlayer.videoRenderingStartCode
                    || what == OTTPlayer.MEDIA_INFO_RENDERING_START) {
                SLog.e(TAG, "onRenderingStart");
                // Cleared on the next UI frame, because this callback may arrive off the main
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSurfaceTransparent();
                    }
                });
            } else {
                // Any other info can promote a playing player from a state below 6 to 3, unless
                // paused.
                if (mCurrentState < 6) {
                    if (mVideo != null && mVideo.isPlaying()
                            && mCurrentState != 3) {
                        if (mTargetState != 4)
                            setCurrentState(3);
                        else {
                            if (SLog.isEnable()) {
                                SLog.d(TAG,"onInfo state paused");
                            }
                        }
                    }
                }
            }
            // Only buffering codes report themselves handled.
            return false;
        }
    }


    public String getErrorExtMsg() {
        return mErrorMsg;
    }

    /**
     * Reports the current position, clears the surface on the next UI frame, forwards the event,
     * and writes a start line to logcat.
     */
    @Override
    public void onFirstFrame() {
        int currPos = getCurrentPosition();

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onFirstFrame currPos : " + currPos);
        }

        if (currPos > 0) {
            onPositionChanged(currPos,getDuration());
        }
        post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTransparent();
            }
        });

        if (null != mOnFirstFrameListener) {
            mOnFirstFrameListener.onFirstFrame();
        }

        // Built for logcat only: video id, show id and program id, each empty without a request.
        StringBuilder chCollectBuilder = new StringBuilder("subClass:wasukumiao|");
        chCollectBuilder.append("action=start");
        chCollectBuilder.append(";vid=").append(mPlaybackInfo != null ? mPlaybackInfo.getFiledId() : "");
        chCollectBuilder.append(";cid=").append(mPlaybackInfo != null ?mPlaybackInfo.getShowID():"");
        chCollectBuilder.append(";cateid=").append(mPlaybackInfo != null ? mPlaybackInfo.getProgramId() : "");
        chCollectBuilder.append(";Page=detail");
        Log.d("CH_ER_COLLECT", "ch_collect : " + chCollectBuilder.toString());
    }

    /**
     * Code 304 carries download progress: a positive percent restarts the preparing timeout in
     * state 1, so a slow but progressing load is not cut off. Code 370 in debug collects the
     * player's debug map into the overlay. The listener gets a fresh InfoExtra, filled only for
     * 304.
     */
    @Override
    public boolean onInfoExtend(Object player, int what, int extra, Object info) {
        InfoExtra inForInfo = new InfoExtra();
        if (304 == what && info instanceof InfoExtend) {
            InfoExtend infoEx = (InfoExtend) info;
            inForInfo.percent = infoEx.getProgressPrecent();
            inForInfo.ratio = infoEx.getCurrentDownRatio();
            // Progress removes the timeout in any state but re-arms it only while preparing.
            if (infoEx.getProgressPrecent() > 0) {
                mHandler.removeMessages(MSG_PREPARING_TIMEOUT);
                if (mCurrentState == 1) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "send timeout delay");
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_PREPARING_TIMEOUT, mPreparingTimeout);
                }
            }
            // The download ratio is published for statistics on every 304.
            com.yunos.tv.player.ut.UtPublicInfo.getInstance().downloadSpeed = infoEx.getCurrentDownRatio();
        }

        if (mCurrentState < 6) {
            if (mVideo != null && mVideo.isPlaying() && mCurrentState != 3) {
                if (mTargetState != 4) {
                    setCurrentState(3);
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onInfoExtend state paused");
                    }
                }
            }
        }
        if (OTTPlayer.getInstance().isDebug() && 370 == what && info instanceof InfoExtend) {
            try {
                InfoExtend infoEx = (InfoExtend) info;
                if (infoEx != null) {
                    HashMap<String, String> debugInfo = InfoExtend.getScreenDebugMap();
                    // Each key is appended as "\nkey=value", and the text is cleared again after
                    // it is shown once.
                    for (String key : debugInfo.keySet()) {
                        if (mPrivatePlayerInfo == null) {
                            mPrivatePlayerInfo = new StringBuilder();
                        }
                        mPrivatePlayerInfo.append("\n").append(key).append("=").append(debugInfo.get(key));
                    }

                    showPlayerStatus();
                    mPrivatePlayerInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The outer listener receives the InfoExtra instead of the player's own info object.
        if (mOnInfoExtendListener != null) {
            return mOnInfoExtendListener.onInfoExtend(player, what, extra, inForInfo);
        }
        return false;
    }

    /**
     * After the ad phase, a reported size that matches the definition's listed size in one
     * dimension has the other dimension capped by the listed value. Listed 1920x800 with reported
     * 1920x1080 gives 1920x800.
     */
    @Override
    public void onVideoSizeChanged(Object player, int width, int height) {
        if (mPlaybackInfo != null && isAdComplete()) {
            int[] size = correctVideoSize(mPlaybackInfo.getDefinition());
            if (size != null && (size[0] != width || size[1] != height)) {
                if (size[0] == width) {
                    height = Math.min(size[1], height);
                }
                if (size[1] == height) {
                    width = Math.min(size[0], width);
                }
            }
            if (SLog.isEnable() && size != null) {
                SLog.d(TAG, "onVideoSizeChanged width=" + width + " height=" + height + " size(" + size[0] + "," + size[1] + ")");
            }
        }
        if (SLog.isEnable()) {
            SLog.d(TAG,"onVideoSizeChanged width=" + width + " height=" + height);
        }

        // Sizes of 0 are passed on to the listener but not used for the layout.
        if (width > 0 && height > 0) {
            setDimensionByDimenMode(width, height);
        }

        if (null != mOnVideoSizeChangedListener)
            mOnVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
    }

   @Override
    public void onRequestTs(Object info) {
       OttUtManager.getInstance().onRequestTs(OTTVideoView.this, info);
    }

    /**
     * Stops the plugin view poll when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (SLog.isEnable())
            SLog.i(TAG, "====================onDetachedFromWindow==================== " + this);
        removeCallbacks(mDelayNotifyNeteaseInited);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (SLog.isEnable())
            SLog.i(TAG, "====================onWindowVisibilityChanged==================== " + this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (SLog.isEnable())
            SLog.i(TAG, "====================onVisibilityChanged==================== " + this);
    }

    /**
     * Empty hook. setCurrentState and stopPlayback call it, so subclasses that show a pause ad
     * override it.
     */
    public void hidePauseAd(){

    }
    /**
     * The playlist name defaults to the context's simple class name.
     */
    @Override
    public void setPlayList(List<PlaybackInfo> infoList, String name) {
        if (mCarouselPlayProxy == null){
            mCarouselPlayProxy = new PlaylistManager(this);
        }
        name = TextUtils.isEmpty(name) ? getContext().getClass().getSimpleName() : name;
        mCarouselPlayProxy.setPlayList(infoList, name);
    }

    /**
     * No-op without a playlist; otherwise the heartbeat starts with the item.
     */
    public void playItemIndex(int index) {
        if (carouselIsValid()){
            mCarouselPlayProxy.playItem(index);
            OttUtManager.getInstance().startLunboHeartBeat();
        }
    }

    @Override
    public void playItemIndex(int index, int msec) {
        if (carouselIsValid()){
            mCarouselPlayProxy.playItemAtPosition(index, msec);
            OttUtManager.getInstance().startLunboHeartBeat();
        }
    }

    /**
     * -1 without a playlist.
     */
    @Override
    public int getCurrentItemIndex() {
        if (carouselIsValid()){
            return mCarouselPlayProxy.getCurrentIndex();
        }
        return -1;
    }
    /**
     * Creates the playlist controller when none exists, so appending works without setPlayList.
     */
    @Override
    public void appendPlayList(final List<PlaybackInfo> list) {
        if(!carouselIsValid()) {
            mCarouselPlayProxy = new PlaylistManager(this);
            mCarouselPlayProxy.appendPlayList(list);
        }else {
            mCarouselPlayProxy.appendPlayList(list);
        }
    }


    @Override
    public void setPlayItemChangedListener(PlayItemChangedListener listener) {
        if(!carouselIsValid()) {
            mCarouselPlayProxy = new PlaylistManager(this);
            mCarouselPlayProxy.setItemChangedListener(listener);
        }else{
            mCarouselPlayProxy.setItemChangedListener(listener);
        }
    }

    /**
     * A playlist exists once any playlist method has created the controller; nothing here removes
     * it.
     */
    private boolean carouselIsValid(){
        return mCarouselPlayProxy != null;
    }


    @Override
    public void setFullScreenChangedListener(FullScreenChangedListener listener){
        this.mFullScreenChangedListener = listener;
    }
    public boolean isFullScreen(){
        return mIsFullScreen;
    }

    /**
     * Full screen turns looping on and windowed turns it off. The flag is published to device
     * identity, statistics and the proxy, and the watermark is laid out again. mVideo is used
     * without a null check.
     */
    @Override
    public void setIsFullScreen(boolean isFullScreen){
        SLog.d("OTTVideoView", "setIsFullScreen " + isFullScreen);
        mIsFullScreen = isFullScreen;
        mVideo.setLooping(mIsFullScreen);
        DeviceIdentity.fullScreen = isFullScreen;
        UtPublicInfo.getInstance().isFullscreen = mIsFullScreen;
        PlayerProxyClient.getPlayerProxyClient().setFullScreenStatus(isFullScreen);
        showWaterMark();//通知播放下水印
    }

    public void setVideoViewPosition(int position) {
        mVideoViewPosition = position;
    }

    public void fullScreen() {
    }

    /**
     * The view group is not used. The full size is recorded and the video refitted, then the ad
     * SDK and statistics are told.
     */
    @Override
    public void fullScreen(ViewGroup viewGroup, int width, int height) {
        mFullWidth = width;
        mFullHeight = height;
        // Refits with the new full size, which setDimensionByDimenMode uses while the layout is
        // smaller.
        setDimensionByDimenMode();
        if (mAdPlayerListener != null){
            mAdPlayerListener.onPlayerSizeChange(true,-1,-1);
        }
        OttUtManager.getInstance().updateWindowState(mIsFullScreen,mIsVideoFloat);
        if(mOttVideoInfo != null){
            if(mRegisterLicenseNumView != null){
                mRegisterLicenseNumView.updateTextSizes();
            }
        }
    }

    /**
     * Leaving full screen does not refit here; onLayout refits when this view's size changes.
     */
    @Override
    public void unFullScreen() {
        if (mAdPlayerListener != null){
            mAdPlayerListener.onPlayerSizeChange(false,-1,-1);
        }
        if (isAdPlaying()) {// 离开全屏播放，则更新停留时间
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();
        }
        OttUtManager.getInstance().updateWindowState(mIsFullScreen,mIsVideoFloat);
        if(mOttVideoInfo != null){
            if(mRegisterLicenseNumView != null){
                mRegisterLicenseNumView.updateTextSizes();
            }
        }
    }

    /**
     * Publishes the accumulated time, which the ad tracking reads from DeviceIdentity.
     */
    protected void setFullScreenPlayTime() {
        DeviceIdentity.fullScreenPlayTime = mFullScreenPlayTime;
    }

    /**
     * Adds the time since mFullScreenPlayStart; a start of 0 adds nothing.
     */
    protected void updateFullScreenPlayTime() {
        if(mFullScreenPlayStart > 0){
            mFullScreenPlayTime += System.currentTimeMillis() - mFullScreenPlayStart;
        }
    }

    /**
     * 重置全屏播放时间
     */
    private void resetFullScreenPlayTime() {
        mFullScreenPlayTime = 0;
    }

    /**
     * 设置视频播放控件背景颜色
     */
    public void setVideoViewBackgrounodColor(int color){
        mVideoViewBgColor = color;
    }
    public void setVideoViewBgId(int id){
        mVideoViewBgId = id;
    }

    /**
     * Empty hooks for subclasses that paint a background.
     */
    public void clearVideoViewBg(){
    }
    public void setVideoViewBg(){
    }
    /**
     * 设置视频播放器surfaceview背景色为黑色
     */
    public void setSurfaceBlack() {
        // Only has an effect when a surface exists and blackening is enabled.
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceBlack");
        }
        if(getSurfaceView() != null && needSurfaceBlack()) {
            if(SLog.isEnable()) {
                SLog.i("OTTVideoView", " set surface black");
            }
            getSurfaceView().setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * The debug property debug.ottsdk.surface_black set to true or false wins. Otherwise a forced
     * black request answers true, and the cloud setting is read once and cached for this view's
     * lifetime.
     */
    private boolean needSurfaceBlack() {
        boolean ret = true;
        String surfaceBlack = DebugConfig.getProperty("debug.ottsdk.surface_black");
        if (!TextUtils.isEmpty(surfaceBlack)) {
            if ("true".equalsIgnoreCase(surfaceBlack)) {
                return true;
            } else if ("false".equalsIgnoreCase(surfaceBlack)) {
                return false;
            }
        }
        if (!mNeedBlackSurface){// 未强制要求黑色时,由云端配置决定并缓存结果
            if(mNeedConfigSurfaceBlack == null) {
                ret = !CloudPlayerConfig.getInstance().isDisableSurfaceBlack();
                mNeedConfigSurfaceBlack = new Boolean(ret);
            }
            ret = mNeedConfigSurfaceBlack.booleanValue();
        }
        return ret;
    }

    /**
     * Cancels a pending delayed clear first, so an immediate clear is not followed by a redundant
     * one.
     */
    public void setSurfaceTransparent() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceTransparent");
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY);
        }
        if(getSurfaceView() != null && needSurfaceBlack()) {
            getSurfaceView().setBackgroundColor(Color.TRANSPARENT);
        }
    }
    /**
     * With no configured delay, on the main thread the surface clears at once. Otherwise the clear
     * is sent through mHandler after the delay, replacing any pending one; a delay of 0 or less
     * off the main thread runs as soon as the handler gets to it.
     */
    private void postOnFirstFrame() {
        int delay = CloudPlayerConfig.getInstance().getClearBlackDelay() ;
        if (delay <= 0 && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setSurfaceTransparent();
        } else {
            if (mHandler != null) {
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "postOnFirstFrame MSG_SET_SURFACE_TRANSPARENT");
                }
                mHandler.removeMessages(MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY);
                mHandler.sendEmptyMessageDelayed(MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY, delay);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onMeasure in isFullScreen=" + isFullScreen() + " ,widthMeasureSpec: " + widthMeasureSpec + " ,heightMeasureSpec : " + heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Layout exceptions from children are logged and swallowed. A change of this view's own size
     * refits the video; passes with zero size do not.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onLayout in changed : " + changed + " ,left : " + left + " ,top:" + top + " ,right:" + right + " ,bottom:" + bottom);
        }
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            if(SLog.isEnable()) {
                SLog.w("OTTVideoView", "super.onLayout failed");
            }
        }
        int w = getWidth();
        int h = getHeight();
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "onLayout width=" + w + " height=" + h);
        }
        // The last size is recorded even when it did not trigger a refit.
        if(w > 0 && h > 0 && (w != mLastViewWidth || h != mLastViewHeight)) {
            setDimensionByDimenMode();
        }
        mLastViewWidth = w;
        mLastViewHeight = h;
    }

    /**
     * Not applied until the next refit, such as a layout or a video-size change.
     */
    public void setUnfullscreenFixedSize(int unFullWidth, int unFullHeight){
        this.mFixedWidth = unFullWidth;
         this.mFixedHeight = unFullHeight;
    }

    /**
     * A new mode refits immediately; setting the same mode does nothing.
     */
    @Override
    public void setDimensionMode(int mode) {
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "setDimensionMode " + mode);
        }
        if(mode != mDimenMode) {
            mDimenMode = mode;
            setDimensionByDimenMode();
        }
    }

    /**
     * Uses the player's video size, falling back to the last applied surface size when the player
     * does not know it yet.
     */
    protected void setDimensionByDimenMode() {
        int vWidth = getVideoWidth();
        int vHeight = getVideoHeight();

        if(SLog.isEnable() && DebugConfig.isDebugEnabled()) {
            SLog.d("OTTVideoView", "setDimensionByDimenMode() videoWidth=" + vWidth + " videoHeight=" + vHeight
                    + SLog.getStackTraceString(new Exception()));
        }
        if((vWidth <= 0 || vHeight <= 0) && mCurrentWidth > 0 && mCurrentHeight > 0) {
            vWidth = mCurrentWidth;
            vHeight = mCurrentHeight;
        }

        setDimensionByDimenMode(vWidth, vHeight);
    }

    /**
     * Computes and applies the surface size. Outside full screen a fixed size wins. Otherwise the
     * target ratio is the video size, or 16:9, 4:3 or the layout itself depending on mDimenMode,
     * and getLargestSizeByProportion fits it into the layout; a non-positive result falls back to
     * the full layout.
     */
    private void setDimensionByDimenMode(int vWidth, int vHeight) {
        if(mVideo != null) {
            // Each computation gets a new sequence id for the resize log lines.
            mSetDimensionSequenceId++;
            if(!isFullScreen() && mFixedWidth > 0 && mFixedHeight > 0){
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "setDimensionByDimenMode unFullscreen mFixedWidth=" + mFixedWidth
                            + " mFixedHeight=" + mFixedHeight + ", setDimensionSequenceId:" + mSetDimensionSequenceId);
                }
                setDimension(mFixedWidth, mFixedHeight);
            }else{
                int layoutWidth = getWidth();
                int layoutHeight = getHeight();
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView", "setDimensionByDimenMode vWidth=" + vWidth + " vHeight=" + vHeight
                            + " layoutWidth=" + layoutWidth + " layoutHeight=" + layoutHeight + ", setDimensionSequenceId:" + mSetDimensionSequenceId);
                }
                if (isFullScreen()) {
                    // In full screen, a layout smaller than the recorded full size is replaced by
                    // it, as is an unknown video size.
                    if (layoutWidth < mFullWidth || layoutHeight < mFullHeight) {
                        layoutWidth = mFullWidth;
                        layoutHeight = mFullHeight;
                        if(SLog.isEnable()) {
                            SLog.w("OTTVideoView", "setDimensionByDimenMode layout size < FullSize, use default(" + layoutWidth
                                    + "," + layoutHeight + ")");
                        }
                    }
                    if (vWidth <= 0 || vHeight <= 0) {
                        vWidth = mFullWidth;
                        vHeight = mFullHeight;
                        if(SLog.isEnable()) {
                            SLog.w("OTTVideoView", "setDimensionByDimenMode video size==0, use default(" + vWidth + ","
                                    + vHeight + ")");
                        }
                    }
                }
                // Without a known layout and video size, nothing is resized.
                if(vWidth > 0 && vHeight > 0 && layoutWidth > 0 && layoutHeight > 0) {
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "setDimensionByDimenMode mDimenMode=" + mDimenMode + " isFullscreen=" + isFullScreen());
                    }
                    // With mode 1 or any other nonzero value, the ratio becomes the layout's own,
                    // so the fit fills the layout.
                    if(mDimenMode != 0) {
                        if(mDimenMode == 2){
                            vWidth = 16;
                            vHeight = 9;
                        }else if(mDimenMode == 3){
                            vWidth = 4;
                            vHeight = 3;
                        }else{
                            vWidth = layoutWidth;
                            vHeight = layoutHeight;
                        }
                    }
                    // 计算画面尺寸
                    int[] size = getLargestSizeByProportion(layoutWidth, layoutHeight, vWidth, vHeight);

                    int newWidth = size[0];
                    int newHeight = size[1];
                    // A zero from the grid rounding falls back to the whole layout.
                    if(newWidth <= 0 || newHeight <= 0) {
                        newWidth = layoutWidth;
                        newHeight = layoutHeight;
                    }
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView","setDimensionByDimenMode layout size(" + layoutWidth + "," + layoutHeight
                                + "),video(" + newWidth + "," + newHeight + "),pw:" + vWidth + ",ph:" + vHeight
                                + ",size:" + size[0] + "," + size[1]);
                    }
                    setDimension(newWidth, newHeight);
                } else {
                    if(SLog.isEnable()) {
                        SLog.w("OTTVideoView", "setDimensionByDimenMode size < 0");
                    }
                }
            }
        }
    }

    /**
     * Fits a pw:ph picture into width x height. The old mode scales exactly: 1920x1080 at 4:3
     * gives 1440x1080. The default mode rounds down to a grid: ratios wider than 4:3 snap height
     * to multiples of 9 and width to 16, others to 3 and 4. 1366x768 at 16:9 gives 1360x765.
     */
    private int[] getLargestSizeByProportion(int width, int height,
                                             int pw, int ph) {
        int newW, newH;
        // The comparisons multiply in int, so cross products must stay within int range.
        if (CloudPlayerConfig.getInstance().isGetSizeOld()) {
            if (width * ph > height * pw) { // 宽长,需要缩减
                newW = (int) ((long) (height * pw) / ph);
                newH = height;
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView","getLargestSizeByProportion0 = [" + width + "], height = ["
                            + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "size0 = 【" +
                            newW + "] newH = 【" + newH + "】");
                }
            } else {//高比较宽,高需要缩减
                newH = (int) ((long) (width * ph) / pw);
                newW = width;
                if(SLog.isEnable()) {
                    SLog.d("OTTVideoView","getLargestSizeByProportion1 = [" + width + "], height = ["
                            + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "size0 = 【" +
                            newW + "] newH = 【" + newH + "】");
                }
            }
        } else {

            if ((pw * 1.0f / ph) > (4.0 / 3)) {//宽比较大，按照16：9比例进行调整
                if (width * ph > height * pw) { // 宽长,需要缩减
                    // The layout is wider than the picture, so height is the limit and width
                    // follows the ratio.
                    newH = (int) (float) (height / 9) * 9;
                    newW = (int) (height * pw * 1.0f / ph / 16) * 16;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion2 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                } else {//高比较宽,高需要缩减
                    newW = (int) (float) (width / 16) * 16;
                    newH = (int) (width * ph * 1.0f / pw / 9) * 9;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion3 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                }
            } else {//按照4：3比例进行调整
                // Ratios of 4:3 or narrower, such as 4:3 itself, use the 3 and 4 grid.
                if (width * ph > height * pw) { // 宽长,需要缩减
                    newH = (int) (float) (height / 3) * 3;
                    newW = (int) (height * pw * 1.0f / ph / 4) * 4;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion4 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                } else {//高比较宽,高需要缩减
                    newW = (int) (float) (width / 4) * 4;
                    newH = (int) (width * ph * 1.0f / pw / 3) * 3;
                    if(SLog.isEnable()) {
                        SLog.d("OTTVideoView", "getLargestSizeByProportion5 = [" + width + "], height = ["
                                + height + "], pw = [" + pw + "], ph = [" + ph + "] " + "new = 【" +
                                newW + "] newH = 【" + newH + "】");
                    }
                }

            }
        }

        // Returns {width, height}.
        return new int[]{newW, newH};
    }

    public Object getFirstFrameReportInfo(){
        return mVideo == null ? null : mVideo.getAdData();
    }

    public String getCodecInfo() {
        return mVideo != null ? mVideo.getAdId() : null;
    }

    public long getSourceBitrate() {
        return mVideo != null ? mVideo.getAdDuration() : 0;
    }

    public String getNetSourceURL() {
        return mVideo != null ? mVideo.getAdTitle() : null;
    }

    public String getHttpHeader(){
        return mVideo != null ? mVideo.getAdUrl() : null;
    }

    @Override
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener listener) {
        mDefinitionChangedListenter = listener;
    }

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener listener) {
        mOnVideoInfoListener = listener;
    }

    @Override
    public Object getMediaPlayer() {
        return mVideo != null ? mVideo.getMediaPlayer() : null;
    }

    /**
     * Records the applied definition and tells the outer listener, preload, the ad SDK and
     * statistics.
     */
    @Override
    public void onDefinitionChange(boolean result, int quality) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView","onDefinitionChange changed=" + result + " def=" + quality + " speed: " + mSpeed);
        }

        mCurrentDefinition = quality;
        if (null != mDefinitionChangedListenter) {
            mDefinitionChangedListenter.onDefinitionChange(result, quality);
        }

        if (null != mPreloadManager) {
            mPreloadManager.onDefinitionChange(result, quality);
        }
        if (null != mAdPlayerListener) {
            mAdPlayerListener.onVideoQualityChanged();
        }
        VpmLogManager.getInstance().putVideoParam("v_format", VideoQualityUtils.getQualityName(quality));

        OttUtManager.getInstance().onDefinitionChanged(this,result,quality);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(SLog.isEnable()) {
            SLog.d("OTTVideoView", "====================onAttachedToWindow====================" + this);
        }
    }

    /**
     * VR view angle, forwarded to the player.
     */
    @Override
    public void setViewDirection(double x, double y) {
        if(mVideo != null) {
            mVideo.setViewDirection(x, y);
        }
    }

    /**
     * true without a player.
     */
    @Override
    public boolean isAngleReset() {
        return mVideo != null ? mVideo.isAngleReset() : true;
    }

    /**
     * A compliance property is_fast_play set to "false" disables speed control regardless of the
     * player; otherwise the player decides, and without a player the answer is false.
     */
    @Override
    public boolean isSupportSetPlaySpeed() {
        /**
         * =false#不支持改变播放速率
         */
        boolean supportSpeed = false;
        String playSpeed = SystemProUtils.getComplianceSystemProperties("is_fast_play", "true");
        if("false".equals(playSpeed)){
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "isSupportSetPlaySpeed is_fast_play==false");
            }
        }else {
            if (mVideo != null) {
                supportSpeed = mVideo.isSupportSetPlaySpeed();
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " support speed: " + supportSpeed);
                }
            }
        }
        return supportSpeed;
    }

    /**
     * mVideo is called without a null check, so a player must be installed.
     */
    @Override
    public void setOnVipLimitedListener(OnVideoVipLimitedListener listener) {
        mVideo.setOnVipLimitedListener(listener);
    }

    /**
     * The speed is remembered only when a player exists, and onPrepared reapplies it after the
     * next preparation.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean ret = false;
        if (mVideo != null) {
             mSpeed = speed;
             ret = mVideo.setPlaySpeed(speed);
        }
        return ret;
    }


    public void closePauseAdvert() {
        hidePauseAd();
    }

	public boolean isPrepared() {
		return mbPrepared;
	}

	public boolean isMediaTypeLive(){
		return mMediaTypeLive;
	}

	public void setMediaTypeLive(boolean isLive){
		mMediaTypeLive = isLive;
    }

    /**
     * Read directly from the player, which must be installed.
     */
    @Override
    public String getCurrentPlayUrl() {
        return mVideo.getCurrentPlayUrl();
    }

    /**
     * Clearing the listener also clears the statistics manager's copy, but only if it still points
     * at this view's listener, so another view's registration stays. A new listener takes effect
     * at the next setVideoInfoEntrance.
     */
    @Override
    public void setOnPlayerUTListener(OnPlayerUTListener l) {
        if (null == l && OttUtManager.getInstance().getPlayerUtListener() == mOnPlayerUTListener) {
            OttUtManager.getInstance().setPlayerUtListener(null);
        }
        mOnPlayerUTListener = l;
    }

    /**
     * Window-state statistics update only on an actual change. Floating hides the numbers; docking
     * shows them again using the remaining times computed earlier. The watermark is laid out again
     * either way.
     */
    @Override
    public void setVideoFloat(boolean isVideoFloat) {
        if (SLog.isEnable()) {
        	String tmpTAG = TAG;
        	String tmpLog = "setVideoFloat " + isVideoFloat;
        	SLog.d(tmpTAG, tmpLog);
        }
        if (isVideoFloat != mIsVideoFloat) {
            OttUtManager.getInstance().updateWindowState(mIsFullScreen, isVideoFloat);
        }
		mIsVideoFloat = isVideoFloat;
        // Read after the assignment, so it reflects the new value.
        if (isVideoFloat()) {
            if (SLog.isEnable()) {
                String tmpTAG = TAG;
                String tmpLog;
                tmpLog = "setVideoFloat hideRegisterNum";
                SLog.i(tmpTAG, tmpLog);
            }
            hideRegisterNum();
            hideTvLicenseNum();
        } else if (mOttVideoInfo != null) {
            // Showing also requires no ad playing; with a remaining time of 0 or less the number
            // view decides what to show.
            showRegisterNum(mOttVideoInfo.registerNum);
            showLicenseNum(mOttVideoInfo.licenseNum);
        }
        showWaterMark();
    }

    @Override
    public boolean isVideoFloat(){
        return mIsVideoFloat;
    }

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (SLog.isEnable()) {
        	String tmpTAG = TAG;
        	String tmpLog;
        	tmpLog = "dispatchKeyEvent " + event.getKeyCode();
        	SLog.d(tmpTAG, tmpLog);
        }
    	boolean handled = false;
    	// The ad listener sees every key first while ad objects exist; an unhandled key goes to
    	// the normal view dispatch.
    	boolean isAdPlayerSwallow = mAdPlayerListener != null;
    	if (isAdPlayerSwallow) {
    		handled = mAdPlayerListener.dispatchKeyEvent(event);
            if (SLog.isEnable()) {
            	String tmpTAG = TAG;
            	String tmpLog;
            	tmpLog = "dispatchKeyEvent mAdPlayerListener handled=" + handled;
            	SLog.d(tmpTAG, tmpLog);
            }
    	}
    	return handled ? true : super.dispatchKeyEvent(event);
    }

	/**
	 * Builds the ad request JSON for ad type 7, 8 or 10, with site types PROGRAM_PRE, PROGRAM_MID
	 * and PROGRAM_PAUSE. A JSONObject already stored under ad_video_params is returned unchanged.
	 * A Bundle there supplies program fields, and anything else yields device-only params. Any
	 * exception gives null.
	 */
	public static JSONObject generateAdParams(int adType, PlaybackInfo playbackInfo) {
		JSONObject adVideoParams;
		try {
			Object params = playbackInfo.getBundle().get("ad_video_params");
			Bundle videoParams = null;
			// A prebuilt JSONObject is reused as is, so setPreLoadVideoInfo and setVideoInfo can
			// call this repeatedly.
			if (params instanceof JSONObject) {
				adVideoParams = (JSONObject) params;
			} else {
				if (params instanceof Bundle) {
					videoParams = (Bundle) params;
				}
				YkAdTopParams.ParamsBuilder itemPb = new YkAdTopParams.ParamsBuilder();
				// Other ad types get neither a site type nor a "p" value.
				if (adType == 7) {
					itemPb.put("siteTypes", "PROGRAM_PRE");
				} else if (adType == 8) {
					itemPb.put("siteTypes", "PROGRAM_MID");
				} else if (adType == 10) {
					itemPb.put("siteTypes", "PROGRAM_PAUSE");
				}

				//系统信息添加
				JSONObject systemInfo = OttSystemConfig.getSystemInfoObject(OTTPlayer.getInstance().getSToken(), null);
				// 视频信息
				if (systemInfo != null && videoParams != null) {
					// Missing Bundle keys fall back to Bundle defaults: 0 for ints, null for
					// strings.
					systemInfo.put("from", videoParams.getInt("from"));
					systemInfo.put("channel_type", videoParams.getInt("showCategory"));
					systemInfo.put("view_type", videoParams.getString("genre"));
					systemInfo.put("program_id", videoParams.getString("program_id"));
					systemInfo.put("tags", videoParams.getString("tags"));
					systemInfo.put("belong", videoParams.getInt("belong"));
					systemInfo.put("charge_type", videoParams.getInt("charge_type"));
				}

				itemPb.put("systemInfo", systemInfo);

				YkAdTopParams.ParamsBuilder topParams = new YkAdTopParams.ParamsBuilder();

				topParams.put("de", itemPb.getJson());
				// Source 0 requests site "1"; every other source "11".
				if(playbackInfo.getVideoFrom() == 0) {
					topParams.put("site", "1");
				} else {
					topParams.put("site", "11");
				}
				topParams.put("pid", OTTPlayer.getInstance().getPid())
						.put("ccode", OTTPlayer.getInstance().getCcode());
				if (adType == 7) {
					topParams.put("p", 7);
				} else if (adType == 8) {
					topParams.put("p", 8);
				} else if (adType == 10) {
					topParams.put("p", 10);
				}
				topParams.put("pver", AliPlayerFactory.getVersion()).put("sid", OttUtManager.generateSessionId())
						.put("wintype", "mdevice").put("fu", 0).put("os", OTTPlayer.getInstance().getOsName())
						.put("guid", DeviceIdentity.getGuid()).put("net", DeviceIdentity.getNetType());
				topParams.put("bd", DeviceIdentity.getBrand()).put("bt", "tv").put("mac", DeviceIdentity.getMac())
						.put("mdl", DeviceIdentity.getModel()).put("dvw", DeviceIdentity.getDisplayWidth()).put("dvh", DeviceIdentity.getDisplayHeight())
						.put("dprm", DeviceIdentity.getDprm()).put("osv", AdStringUtils.encode(Build.VERSION.RELEASE))
						.put("im", "").put("aid", DeviceIdentity.getAid()).put("isvert", 0).put("utdid", DeviceIdentity.getUtdid())
						.put("box", OttSystemConfig.checkPlatformType()).put("uuid", OttSystemConfig.getUUID()).put("lid", "");
				// Without a Bundle, only vr 0 is added from this group.
				if(videoParams != null) {
					topParams.put("vit", videoParams.getString("vitType"));
					topParams.put("ct", videoParams.getInt("showCategory"));
					topParams.put("cs", videoParams.getString("genre"));
					topParams.put("paid", videoParams.getBoolean("isCharge") ? 1 : 0);
					topParams.put("s", videoParams.getString("showId"));
					topParams.put("v", playbackInfo.getFiledId());
					topParams.put("vip", videoParams.getBoolean("isVip") ? 1 : 0);
					topParams.put("k", videoParams.getString("tags"));
					topParams.put("ti", videoParams.getString("showName"));
					topParams.put("vr", videoParams.getBoolean("isVR") ? 1 : 0);
				} else {
					topParams.put("vr", 0);
				}
				// dq carries the request's definition converted by YoukuDefinition, and uk a user
				// key derived from the request's ykid.
				topParams.put("aw", "a").put("dq", YoukuDefinition.getYoukuDefinition(playbackInfo.getDefinition())).put("rst", "m3u8")
						.put("td", 0).put("uk", DeviceIdentity.getUserKey(playbackInfo.getYkid()));
				topParams.put("vs", "1.0").put("avs", OTTPlayer.getInstance().getAppInfo().versionName)
						.put("pn", OTTPlayer.getInstance().getAppInfo().packageName);
				adVideoParams = topParams.getJson();
			}
		} catch (Exception e) {
			// Any missing value or conversion failure drops the whole params object to null.
			e.printStackTrace();
			adVideoParams = null;
		}
		return adVideoParams;
	}
    
    /**
     * Builds the newline-separated key=value text shown in the debug overlay and saved by the
     * error store. Reading it sets proxyIsEnable from the proxy decision for the current player
     * type. It reads mVideo's player type, so a player must be installed.
     */
    private String getMediaInfoAndPlayInfo() {
        String strMediaInfo = "sdk_version=2.1.0.82.70";
        strMediaInfo += "\nisThirdParty=" + OTTPlayer.getInstance().thirdParty;
        // Server types 0, 1 and 2 get labels; any other value adds no server_type line.
        if(OTTPlayer.getInstance().getServerType() == 0) {
        	strMediaInfo += "\nserver_type="+"线上";
        } else if (OTTPlayer.getInstance().getServerType() == 1){
        	strMediaInfo += "\nserver_type="+"预发";
        } else if (OTTPlayer.getInstance().getServerType() == 2){
        	strMediaInfo += "\nserver_type="+"测试";
        }
        strMediaInfo += "\nad_env="+AdEnvConfig.stAdEnv;
        strMediaInfo += "\nlicense="+OTTPlayer.getInstance().getLicense();
        strMediaInfo += "\nccode="+OTTPlayer.getInstance().getCcode();
        strMediaInfo += "\npid="+OTTPlayer.getInstance().getPid();
        strMediaInfo += "\nbuild_mode="+SystemProUtils.getDeviceModel();
        strMediaInfo += "\napi_level="+android.os.Build.VERSION.SDK_INT;
        strMediaInfo += "\nchip="+SystemProUtils.getDeviceChip();
        strMediaInfo += "\np2p_open="+OTTPlayer.getInstance().isP2POpen();
        strMediaInfo += "\nvideo_from="+mVideoFrom;
        strMediaInfo += "\nisVr="+mIsVr;
        strMediaInfo += "\npcdn_fake_switch="+CloudPlayerConfig.getInstance().isPcdnFake();
        strMediaInfo += "\npcdn_live_switch="+CloudPlayerConfig.getInstance().isPcdnLive();
        strMediaInfo += "\npcdn_vod_switch="+CloudPlayerConfig.getInstance().isPcdnVod();

        if (mPlaybackInfo != null) {
        	String videoId = mPlaybackInfo.getFiledId();
    		// The video id falls back to the "videoId" entry; it is printed only for vod.
    		if (TextUtils.isEmpty(videoId)) {
    			videoId = mPlaybackInfo.getString("videoId", null);
    		}
        	if (mPlaybackInfo.getVideoType() == 1) {
        		strMediaInfo += "\nvideo_type="+"vod";
        		strMediaInfo += "\nvideo_id="+videoId;
        	} else if (mPlaybackInfo.getVideoType() == 2) {
        		strMediaInfo += "\nvideo_type="+"live";
        	} else if (mPlaybackInfo.getVideoType() == 3) {
        		strMediaInfo += "\nvideo_type="+"url";
        	}
        }
        strMediaInfo += "\nvideoview_type="+mVideoViewType;
		
    	MediaPlayer.Type playerType = mVideo.getMediaPlayerType();

		strMediaInfo += "\nplayer_type="+(playerType == null ? "null" : playerType.name());
		// "null" remains when there is no request, and proxyIsEnable then becomes false.
		String proxyEnable = "null";
		if (mPlaybackInfo != null) {
			if (playerType == MediaPlayer.Type.SYSTEM_PLAYER) {
				proxyEnable = String.valueOf(CloudPlayerConfig.getInstance().isSystemPlayerTsProxy(mPlaybackInfo.getVideoType(),getContext().hashCode()));
			} else {
				proxyEnable = String.valueOf(CloudPlayerConfig.getInstance().isDnaPlayerTsProxy(mPlaybackInfo.getVideoType(),getContext().hashCode()));
			}
		}
		strMediaInfo += "\nplayer_codec_type="+OttUtManager.getInstance().videoCodec;
		
		// Side effect used by onVideoStart in debug builds to decide whether to register the
		// status refresh.
		proxyIsEnable = "true".equals(proxyEnable);
		
		strMediaInfo += "\nproxy_enable=" + proxyEnable;
		
		strMediaInfo += "\nproxy_version="+ProxyConst.TS_PROXY_VER_VALUE;
		
		// Data source 1 is cdn, 2 is p2p (marked local or remote), 3 is pcdn, and anything else
		// prints no.
		if (UtPublicInfo.getInstance().dataSource == 1) {
			strMediaInfo += "\nproxy_share=cdn";
		} else if (UtPublicInfo.getInstance().dataSource == 2) {
			
			strMediaInfo += "\nproxy_share=pp2p";
			strMediaInfo += "true".equals(TsProxyManager.S_P2P_VOD_UPLOAD_REMOTE_LOCAL) ? "(local)" : "(remote)";
			
		} else if (UtPublicInfo.getInstance().dataSource == 3) {
			strMediaInfo += "\nproxy_share=pcdn";
		} else {
			strMediaInfo += "\nproxy_share=no";
		}

        strMediaInfo += "\nproxy_upload_device="+TsProxyManager.S_P2P_VOD_UPLOAD_DEVICE_COUNT;
        
        // Dividing by 8*1024 turns the history speed into the printed KB/s: 8192000 becomes 1000.
        strMediaInfo += "\nproxy_speed="+(TsProxyManager.getInstance().getHistorySpeed()/(8*1024))+"(KB/s)";
        strMediaInfo += "\nproxy_ts_ip="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_INDEX_IP) ? "0" : TsProxyManager.S_P2P_VOD_INDEX_IP) ;
        strMediaInfo += "\nproxy_ts_index="+("send:"+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_SEND_STREAM_INDEX) ? "0" : TsProxyManager.S_P2P_VOD_SEND_STREAM_INDEX)+"|") 
        		+ ("down:"+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_INDEX) ? "0" : TsProxyManager.S_P2P_VOD_INDEX)) ;
        strMediaInfo += "\nproxy_buffer="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_BUFFER) ? "0" : TsProxyManager.S_P2P_VOD_BUFFER) ;
        strMediaInfo += "\nproxy_total_peer="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_TOTAL_PEER) ? "0" : TsProxyManager.S_P2P_VOD_TOTAL_PEER) ;
        strMediaInfo += "\nproxy_p2p_valid_node="+(TextUtils.isEmpty(TsProxyManager.S_P2P_VOD_VALID_NODE) ? "0" : TsProxyManager.S_P2P_VOD_VALID_NODE);

        if (mOttVideoInfo != null && mPlaybackInfo != null) {
        	DefinitionDetail tmpDef = mOttVideoInfo.getDefinition(mPlaybackInfo.getLanguage(), getCurrentDefinition());
    		if (tmpDef != null && tmpDef instanceof DefinitionDetail) {
    			DefinitionDetail defDetail = tmpDef;
    			// DRM type 4, 2 and 8 get names; any other value prints none.
    			strMediaInfo += "\ndrmType="+(defDetail.getDrmType() == 4 ? "chinaDrm" : (defDetail.getDrmType() == 2 ? "copyRightDrm" : (defDetail.getDrmType() == 8 ? "widevine" : "none")));
    		}
        }
        
        if (mPrivatePlayerInfo != null) {
        	strMediaInfo += mPrivatePlayerInfo.toString();
        }
        
		return strMediaInfo;
	}

	/**
	 * Debug-only; always posts to the main thread, because the ts proxy calls it from its own
	 * thread.
	 */
	private void showPlayerStatusHandler() {
		try {
			if (!OTTPlayer.getInstance().isDebug()) {
				return;
			}
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showPlayerStatus();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Debug-only; builds the text on the main thread, directly when already there.
	 */
	private void showPlayerStatus() {
		SLog.d(TAG, "showPlayerStatus isDebug="+OTTPlayer.getInstance().isDebug());
		if (!OTTPlayer.getInstance().isDebug()) {
			return;
		}
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			showPlayerStatusOnUI();
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showPlayerStatusOnUI();
				}
			});
		}
	}

	/**
	 * The overlay is created once, red and unfocusable at the top-left with a 20 px margin, and
	 * afterwards only its text changes.
	 */
	private void showPlayerStatusOnUI() {
		final String strMediaInfo = getMediaInfoAndPlayInfo();
		if (mTvPlayStatus == null) {
			mTvPlayStatus = new TextView(getContext());
			mTvPlayStatus.setTextColor(Color.RED);
			mTvPlayStatus.setFocusable(false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.leftMargin = 20;
			lp.topMargin = 20;

			mTvPlayStatus.setText(strMediaInfo);
			this.addView(mTvPlayStatus, lp);
		} else {
			mTvPlayStatus.setText(strMediaInfo);
		}
	}

	/**
	 * The watermark needs a non-third-party host, video info, a started segment and no ad playing;
	 * the checks run in that order.
	 */
	private boolean checkShowWaterEnable() {
		
		boolean checkResult = false;
		if (OTTPlayer.getInstance().thirdParty) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mIsThirdParty");
			}
		} else if (mOttVideoInfo == null) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mOttVideoInfo is null.");
			}
		} else if (!mVideoStarted) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark mVideoStarted : " + mVideoStarted);
			}
		} else if (isAdPlaying()) {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark isAdPlaying");
			}
		} else {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.e(TAG, "showWaterMark checkShowWaterEnable true");
			}
			checkResult = true;
		}
		return checkResult;
	}
	
	/**
	 * Shows the watermark for the first display segment. Start and duration both 0 show it at once
	 * with no hide. A positive start is compared with System.currentTimeMillis, so it is a
	 * wall-clock time and the show is scheduled for the remaining ms; a start already past
	 * schedules nothing.
	 */
	private void showWaterMark() {
		
		if (checkShowWaterEnable()) {
			WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
			
			if (waterMarkInfo == null) {
				SLog.e(TAG, "showWaterMark waterMarkInfo is null");
				return;
			}
			if (waterMarkInfo.displayDTOS == null || waterMarkInfo.displayDTOS.size() <= 0) {
				SLog.e(TAG, "showWaterMark waterMarkInfo.displayDTOS is null");
				return;
			}
			
			WaterMarkDisplaySeg displayDTOSSeg = waterMarkInfo.displayDTOS.get(0);
			if (displayDTOSSeg == null) {
				SLog.e(TAG, "showWaterMark displayDTOSSeg is null");
				return;
			}
			
			SLog.i(TAG, "showWaterMark displayDTOSSeg.start : " + displayDTOSSeg.start + " , duration : " + displayDTOSSeg.duration);
			
			if (displayDTOSSeg.start == 0 && displayDTOSSeg.duration == 0) {
				showWatermarkUI();
			} else if (displayDTOSSeg.start > 0) {
				// A start of 1000 ms after the current time schedules the show 1000 ms from now.
				long startTime = displayDTOSSeg.start - System.currentTimeMillis();
				if (startTime > 0) {
					// message 10010 shows the watermark
					mHandler.removeMessages(MESSAGE_TIME_WATER_MARK_SHOW);
					mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_WATER_MARK_SHOW, 
							startTime);
				}
			}
		}

	}

	/**
	 * Cancels a pending hide and hides the image; a pending show message is not removed here.
	 */
	private void hideWatermarkTime() {
		// message 10011 hides the watermark
		mHandler.removeMessages(MESSAGE_TIME_WATER_MARK_HIDE);
		if (mImgWaterMark != null) {
			mImgWaterMark.setVisibility(View.GONE);
		}
	}

    /**
     * Shows the watermark now and schedules its hide after the segment's duration; a duration of 0
     * or less keeps it shown.
     */
    private void showWatermarkTime() {
        if (checkShowWaterEnable()) {
            mHandler.removeMessages(MESSAGE_TIME_WATER_MARK_SHOW);
            showWatermarkUI();

            WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
            if (waterMarkInfo == null) {
                SLog.e("OTTVideoView", "showWatermarkTime waterMarkInfo is null");
                return;
            }
            if (waterMarkInfo.displayDTOS == null || waterMarkInfo.displayDTOS.size() <= 0) {
                SLog.e("OTTVideoView", "showWatermarkTime waterMarkInfo.displayDTOS is null");
                return;
            }
            WaterMarkDisplaySeg displayDTOSSeg = waterMarkInfo.displayDTOS.get(0);
            if (displayDTOSSeg == null) {
                SLog.e("OTTVideoView", "showWatermarkTime displayDTOSSeg == null");
                return;
            }
            // schedule the watermark to be dismissed after the segment's duration
            if (displayDTOSSeg.duration > 0) {
                mHandler.removeMessages(MESSAGE_TIME_WATER_MARK_HIDE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_WATER_MARK_HIDE, displayDTOSSeg.duration);
            }
        }
    }

    /**
     * Moves to the main thread when needed.
     */
    private void showWatermarkUI() {
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            showWaterMarkOnUI();
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    showWaterMarkOnUI();
                }
            });
        }
    }

    /**
     * Searches the video metadata's watermark list and returns the first entry with display mode
     * 0, resource type 0, type 10 and a non-empty url, or null. Only the video info type checked
     * here carries that metadata.
     */
    private WaterMarkInfo checkWaterMarkInfo() {
        List<WaterMarkInfo> waterMarkInfoList = null;
        if (mOttVideoInfo != null && mOttVideoInfo instanceof YoukuVideoInfo) {
            VideoMeta videoMeta = ((YoukuVideoInfo)mOttVideoInfo).getVideoMeta();
            if (videoMeta != null && videoMeta.getMetaInfo() != null
                    && videoMeta.getMetaInfo().getWaterMarkInfos() != null) {
                waterMarkInfoList = videoMeta.getMetaInfo()
                        .getWaterMarkInfos();
            }
        }
        if (waterMarkInfoList == null || waterMarkInfoList.size() <= 0) {
            SLog.e("OTTVideoView", "checkWaterMarkInfo watermark is null");
            return null;
        }

        for (WaterMarkInfo markinfo : waterMarkInfoList) {
            if(markinfo != null) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.e("OTTVideoView", "checkWaterMarkInfo watermark markInfo.displayMode : "
                            + markinfo.displayMode + " ,markInfo.rsType: " + markinfo.rsType +
                            " , markInfo.type : " + markinfo.type + " ,url : " + markinfo.url);
                }
                if(markinfo.displayMode == 0 &&
                        markinfo.rsType == 0 &&
                        markinfo.type == 10 &&
                        !TextUtils.isEmpty(markinfo.url)) {
                    return markinfo;
                }
            }
        }
        return null;
    }

    /**
     * Re-checks the conditions on the UI thread, since they may have changed since posting. The
     * image view is created invisible; when no layout params can be made it is discarded, so the
     * next call tries again.
     */
    private void showWaterMarkOnUI(){
        if(checkShowWaterEnable()) {
            WaterMarkInfo waterMarkInfo = checkWaterMarkInfo();
            if(waterMarkInfo == null) {
                SLog.e("OTTVideoView", "showWaterMarkOnUI watermark is null");
                return ;
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.e("OTTVideoView", "showWaterMarkOnUI mImgWaterMark : " + mImgWaterMark);
            }
            if(mImgWaterMark == null) {
                mImgWaterMark = new WaterMarkImageView(getContext());
                mImgWaterMark.setVisibility(INVISIBLE);
                mImgWaterMark.setFocusable(false);
                LayoutParams lp = mImgWaterMark.getParams(isFullScreen(), isVideoFloat(), waterMarkInfo);
                if(lp == null) {
                    mImgWaterMark = null;
                    SLog.e("OTTVideoView", "showWaterMarkOnUI lp is null");
                    return ;
                }else{
                    addView(mImgWaterMark,lp);
                }
            }else {
                // An existing image view gets fresh params for the current full-screen and float
                // state.
                LayoutParams lp = mImgWaterMark.getParams(isFullScreen(), isVideoFloat(), waterMarkInfo);
                if (lp != null) {
                    mImgWaterMark.setLayoutParams(lp);
                    mImgWaterMark.invalidate();
                }
            }
            // The image is loaded again on every show, even for the same url.
            mImgWaterMark.loadImage(waterMarkInfo.url);
            return ;
        }
    }

    private void showRegisterNum(final String message){
        if (Thread.currentThread() == android.os.Looper.getMainLooper().getThread()) {
            showRegisterNumOnUI(message);
        } else {
            mUiHandler.post(new Runnable() {
                public void run() {
                    showRegisterNumOnUI(message);
                }
            });
        }
    }

    /**
     * Not shown during ads; the remaining time computed by onPositionChanged or pause is passed
     * on.
     */
    private void showRegisterNumOnUI(String msg){
        if(mRegisterLicenseNumView != null && !isAdPlaying()) {
            mRegisterLicenseNumView.showRegisterNum(msg, mRegisterNumShowTime);
        }
    }

    private void showLicenseNum(String msg){
        if(mRegisterLicenseNumView != null && !isAdPlaying()) {
            mRegisterLicenseNumView.showLicenseNum(msg, mLicenseNumShowTime);
        }
    }

    /**
     * No-ops until onPositionChanged has created the number view.
     */
    private void hideTvLicenseNum(){
        if(mRegisterLicenseNumView != null){
            mRegisterLicenseNumView.hideLicenseNum();
        }
    }

    private void hideRegisterNum(){
        if(mRegisterLicenseNumView != null){
            mRegisterLicenseNumView.hideRegisterNum();
        }
    }

    /**
     * Forwards the play method to the statistics manager.
     */
    public void setPlayMethod(String playMethod){
        VpmLogManager.getInstance().setPlayMethod(playMethod);
    }
    public void setRetryEventCallBack(RetryEventCallBack callback){
        mRetryCallBack = callback;
    }
    /**
     * The preload player's state wins when one exists; otherwise the current player's core state
     * is used, and -1 when it is not an AliPlayerWrapper.
     */
    public int getDnaPlayerState() {
        AliPlayerWrapper wrapper = MediaPreloadManager.getInstance().getPreloadPlayer();
        if (wrapper != null) {
            return wrapper.getState();
        } else if (mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getMediaPlayer();
                if ((core instanceof AliPlayerWrapper)) {
                    return ((AliPlayerWrapper) core).getState();
                }
            }
        }
        return -1;
    }

    /**
     * The current player's wrapper overrides the preload one when both exist; without either the
     * answer is false.
     */
    public boolean getDnaFirstFrameState() {
        AliPlayerWrapper wrapper = MediaPreloadManager.getInstance().getPreloadPlayer();
        AliPlayer player = null;
        if (wrapper != null) {
            player = wrapper.getAliPlayer();
        }
        if (mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getMediaPlayer();
                if ((core instanceof AliPlayerWrapper)) {
                    player = ((AliPlayerWrapper) core).getAliPlayer();
                }
            }
        }
        return (player != null) ? player.getFirstFrameState() : false;
    }

    /**
     * "" for players other than VideoViewImpl.
     */
    public String getCurrentStreamType() {
        return mVideo instanceof VideoViewImpl ?
            ((VideoViewImpl) mVideo).getStreamType() : "";
    }

    public Definition getCurrDefinitionObj() {
        return mVideo instanceof VideoViewImpl ?
        ((VideoViewImpl) mVideo).getDefinition() : null;
    }

    /**
     * The preload player is preferred, then the current player's core; null when neither is an
     * AliPlayerWrapper.
     */
    public Map<String, String> getPlayTimeInfo() {
        AliPlayerWrapper wrapper = (MediaPreloadManager.getInstance().getPreloadPlayer() != null) ?
            MediaPreloadManager.getInstance().getPreloadPlayer() : null;
        if (wrapper == null && mVideo instanceof VideoViewImpl) {
            MediaPlayerWrapper mediaPlayerWrapper = ((VideoViewImpl) mVideo).getPlayerWrapper();
            if (mediaPlayerWrapper != null) {
                MediaPlayerCore core = mediaPlayerWrapper.getMediaPlayer();
                if ((core instanceof AliPlayerWrapper)) {
                    wrapper = (AliPlayerWrapper) core;
                }
            }
        }
        return (wrapper != null) ? wrapper.getFirstFrameInfo() : null;
    }

    /**
     * Silences or unsilences the player; no-op without one.
     */
    public void setSeeTaMode(boolean flag) {
        if (null != mVideo) {
            mVideo.setSilent(flag);
        }
    }

    /**
     * Describes the ts segment holding a position. The segment url comes from the P2P manager when
     * pcdn is active and from the proxy client otherwise. Segment id, m3u8 url, definition, save
     * time, stream type, DRM label and size are then added. Returns "" when the definition is not
     * a DefinitionDetail and null when no url is found.
     */
    @Override
    public String getFastPlayJsonStr(int position) {
        String jsonStr = null;
        Definition tmpDef = getCurrDefinitionObj();
        if (!(tmpDef instanceof DefinitionDetail)) {
            return "";
        }
        DefinitionDetail definition = (DefinitionDetail) tmpDef;
        if (definition != null) {
            // The H.265 url is used when the definition is H.265, otherwise the default url.
            String m3u8Url = definition.isH265 ?
                definition.getH265Url() : definition.getUrl();
            Log.i("OTTVideoView", "fakeM3u8 saveLastPlayPosition definition isH265:" + definition.isH265 + " m3u8Url:" + m3u8Url);
            if (!TextUtils.isEmpty(m3u8Url)) {
                JSONObject tsInfo = null;
                if (UtPublicInfo.getInstance().isPcdn) {
                    String type = AliPlayerP2p.VideoType.VOD.getValue();
                    // The P2P key combines the position and the m3u8 url, for example 30000_
                    // followed by the url.
                    String tsItemString = P2pManager.getInstance().get(type, "cur-ts-idx", "", position + "_" + m3u8Url);
                    if (TextUtils.isEmpty(tsItemString)) {
                        if (SLog.isEnable()) {
                            SLog.w("OTTVideoView", "fakeM3u8 pcdn get pcdn tsUrl failed! ");
                        }
                    } else {
                        try {
                            tsInfo = new JSONObject();
                            tsInfo.put("url", tsItemString);
                            tsInfo.put("tsPosition", position);
                        }catch (Exception e) {
                            SLog.e("OTTVideoView", "fakeM3u8 pcdn get tsId error!", e);
                        }
                    }
                } else {
                    // The proxy answer is converted from org.json to fastjson by reserializing it.
                    org.json.JSONObject proxyTsInfo = PlayerProxyClient.getPlayerProxyClient().getTsInfoImmed(
                            m3u8Url, position);
                    tsInfo = proxyTsInfo == null ? null : JSONObject.parseObject(proxyTsInfo.toString());
                }
                Log.i("OTTVideoView", "saveLastPlayPosition tsInfo:" + tsInfo);
                if (tsInfo != null) {
                    try {
                        // 从url 获取当前的tsIdx
                        Object tsUrl = tsInfo.get("url");
                        // Without a string url nothing is added and the result stays null.
                        if (tsUrl instanceof String) {
                            String tsIdx = MediaPreloadManager.getTsIdFromUri((String) tsUrl);
                            tsInfo.put("tid", tsIdx);
                            tsInfo.put("m3u8", m3u8Url);
                            tsInfo.put("def", definition.definition + "");
                            tsInfo.put("saveTime", System.currentTimeMillis());
                            tsInfo.put("streamType", definition.isH265 ?
                                    definition.h265StreamType : definition.h264StreamType);
                            // DRM type 2 and 4 get names; every other value, 8 included, is stored
                            // as "default".
                            switch (definition.drmType) {
                                case 2:
                                    tsInfo.put("drmType", "copyrightDRM");
                                    break;
                                case 4:
                                    tsInfo.put("drmType", "chinaDRM");
                                    break;
                                default:
                                    tsInfo.put("drmType", "default");
                            }
                            tsInfo.put("w", "" + definition.width);
                            tsInfo.put("h", "" + definition.height);
                            jsonStr = tsInfo.toString();
                        }
                    } catch (Exception e) {
                        Log.w("OTTVideoView", "fakeM3u8 get tsId error!", e);
                    }
                }
            }
        } else {
            Log.w("OTTVideoView", "fakeM3u8 saveLastPlayPosition definition null!");
        }

        // null when no segment could be resolved.
        return jsonStr;
    }
}
