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
import com.yunos.tv.player.error.MediaError;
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
    public int mVideoViewType = 4;
    // Video Baseic Info
    protected AdPlayer mVideo = null;
    protected boolean mIsVr = false;
    protected VideoInfoDetail mOttVideoInfo;
    protected MediaPlayer.Type mReqMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;
    private IPlayPlugin playPlugin;
    protected PlaybackInfo mPlaybackInfo;
    protected String mPageName;

    // Player State
    protected int mCurrentState = 0;
    protected int mTargetState = 0;
    protected int mVideoViewPosition = 0;
    protected int mCurrentPositionTmp = 0;
    protected int mErrorCode=0;                    //自定义错误码
    protected int mErrorExtend=0;                    //自定义错误码
    protected int mProgressPercent;
    protected String mErrorMsg = "";
    protected String mErrorReason = "";
    protected MediaError mMediaError = null;

    protected int mFullWidth = 0;                //原始宽高
    protected int mFullHeight = 0;
    protected int mCurrentWidth = 0;             //当前宽高
    protected int mCurrentHeight = 0;
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    protected boolean mbPrepared = false;

    // callback objects
    protected IVideoListener mVideoListener = null;
    protected OnVideoInfoListener mOnVideoInfoListener = null;
    protected OnDefinitionChangedListener mDefinitionChangedListenter = null;
    private RetryEventCallBack mRetryCallBack;

    //Cloud Config
    protected AdBlockStrategy mAdStrategy;
    protected RetryStrategy mRetryStrategy;
    private RetryCounter mRetryCounter;
    protected long mVideoAdShowTime = 0;
    protected long mPauseShowTime = 0;

    protected WeakViewHandler mHandler;
    private boolean mMediaTypeLive = false;

    protected boolean mIsReleased = false;

    protected int mCurrentDefinition = -1;    // 当前清晰度
    protected AdPlayerListener mAdPlayerListener = null;
    private boolean mInit = false;
    private PlayErrorStore mErrorDetector = null;
    PreloadManager mPreloadManager;

    protected String mPageType = "";
    private AliPlayerType mRetryPlayerType = null;
    private AdMediaPlayer mAdMediaPlayer;
    private ISDKAdControl mAdControl;
    private boolean mIsVideoFloat = false;
    protected ViewGroup mShowAdViewContainer;
    private int mVideoFrom;
    private WaterMarkImageView mImgWaterMark;

    protected Handler mUiHandler = new Handler(Looper.getMainLooper());

    // Detail Message
    public static final int MESSAGE_AD_BLOCK = 10004;
    protected static final int MESSAGE_PREPARE_TIMEOUT = 10001;
    private static final int MESSAGE_POOR_QUALITY_NETWORK = 10002;
    private static final int MESSAGE_LOADING_TOO_LONG_SHOW_ERROR = 10003;
    public static final int MESSAGE_POSITION_CHANGE = 10005;
    public static final int MESSAGE_RETRY_PLAY = 10006;
    public static final int MSG_HIDE_REGISTER_NUM = 10007;
    public static final int MSG_SET_SURFACE_TRANSPARENT = 10008;
    public static final int MSG_UPS_ACCS = 10009;
    public static final int MSG_SHOW_WATERMARK = 10010;
    public static final int MSG_HIDE_WATERMARK = 10011;
    public static final int MSG_HIDE_LICENSE_NUM = 10012;

    /**
     * The three delays are in milliseconds: 10 000 ms (10 s) and 2 × 60 × 1000 = 120 000 ms (2
     * min).
     */
    private static final int POOR_QUALITY_NETWORK_DELAY = 10*1000;
    private static final int LOADING_TOO_LONG_DELAY = 2 * 60 * 1000;
    /**
     * The 30 000 ms default is only the starting value of mPreparingTimeout, which is what callers
     * change.
     */
    protected static final int PREPARING_DEFAULT_TIMEOUT = 30 * 1000;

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
     * These counters are static, so every view shares them, and nothing shown resets them.
     */
    private static int sRetryCount = 0;
    private static int sNeteaseBundleRetryCount = 0;
    private static final long NETEASE_PLAYER_NOTIFY_DELAY = 100L;
    /**
     * At most 20 extra polls spaced 100 ms apart, so the plugin check gives up about 2 s after the
     * first run.
     */
    private static final long NETEASE_BUNDLE_RETRY_COUNT = 20;
    private static final float INVALID_SPEED = -1f;
    public static final int PLAYING_NONE = 0;
    public static final int PLAYING_PRE_AD = 1;
    public static final int PLAYING_MID_AD = 2;
    public static final int PLAYING_NORMAL = 3;
    private static final int SECOND = 1000;
    protected static final int TS_MAX_TIME = 1000;

    /**
     * -1 marks that no playback speed has been set.
     */
    private float mSpeed = INVALID_SPEED;
    private boolean proxyIsEnable = false;
    private int mRegisterNumShowTime = -1;
    private int mLicenseNumShowTime = -1;

    private RegisterLicenseNumView mRegisterLicenseNumView = null;
    private int mSetDimensionSequenceId = 0;

    boolean mActivityBackground = false;
    private int mLastPlayPosition = -1;
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no state change is pending. mLoadingDelayRun only applies values of 0 or more.
     */
    int mPendingState = -1;

    // Applies a state change that was held back while loading started.
    private Runnable mLoadingDelayRun = new Runnable() {
        @Override
        public void run() {
            if(SLog.isEnable()) {
                SLog.i(TAG, " delay loading start mPendingState=" + mPendingState);
            }
            // The pending value is cleared even when it was already -1, so a second run of the
            // same runnable changes nothing.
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
            // Plugin 12 is checked again on every poll, so it can appear late and still be picked
            // up.
            if(OTTPlayerPluginManager.getInstance().isVideoViewExist(12)) {
                setVideoFrom(12);
                // setPreLoadVideoInfo returns early until this global flag is true.
                OTTPlayer.getInstance().initialized = true;
            } else {
                if(SLog.isEnable()) {
                    SLog.i(TAG, "Netease post delay init");
                }
                // Once the shared counter reaches NETEASE_BUNDLE_RETRY_COUNT, polling stops
                // without switching, and later views get no polls at all.
                if(sNeteaseBundleRetryCount < NETEASE_BUNDLE_RETRY_COUNT) {
                    sNeteaseBundleRetryCount++;
                    OTTVideoView.this.postDelayed(mDelayNotifyNeteaseInited, NETEASE_PLAYER_NOTIFY_DELAY);
                }
            }

        }
    };


    private BfAdMonitor mBFAdMonitor;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private ObjectListener mPrepareListener = null;
    private int mPlayingType = PLAYING_NONE;
    private boolean isAdComplete = true;
    private StringBuilder mPrivatePlayerInfo = null;
    private PlaylistManager mCarouselPlayProxy=null; //轮播控制器

    // full screen
    protected ViewGroup.LayoutParams mOriginLayoutParams = null;
    protected FullScreenChangedListener mFullScreenChangedListener = null;
    protected boolean mIsFullScreen = false;
    protected boolean mAllowReSetSurfaceSize = false;
    protected long mFullScreenPlayStart = 0;
    protected long mFullScreenPlayTime = 0;
    private int mVideoViewBgColor = Color.BLACK;
    private int mVideoViewBgId = 0;
    protected int mPreparingTimeout = PREPARING_DEFAULT_TIMEOUT; // default is 30 seconds
    private boolean mHasComplete = false;
    protected boolean mVideoStarted = false;
    private boolean mIsSmallVideoClip=false;
    private String mVideoClipUrl="";
    private boolean backGroundBlack=true;
    private Boolean mNeedConfigSurfaceBlack = null;
    private TextView mTvPlayStatus = null;


    private int mInitRetryCount = 200;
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
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    protected int mDimenMode = 0;

    protected void init(Context context, AttributeSet attrs) {
        // All three constructors call init, so this guard keeps a second call (for example from a
        // subclass) from creating a second player and handler.
        if (mInit) {
            return;
        }
        if(SLog.isEnable()) {
            SLog.i(TAG, "OTTVideoView init " + this);
        }
        mInit = true;

        // The singleton gets the application context rather than this view's context, so it does
        // not hold on to the hosting Activity. It is only set if none was set before.
        if (OTTPlayer.getInstance().getAppContext() == null) {
            Context appContext = getContext().getApplicationContext();
            OTTPlayer.getInstance().initContext(appContext);
        }

        mVideoViewType = 4;
        mIsVr = false;
        mVideoFrom = 7;
        VideoViewImpl adPlayer =
                new VideoViewImpl(this.getContext(), mVideoFrom, mIsVr);
        setVideoView(adPlayer, true);

        // Handler() binds to the looper of the thread running init, so the view has to be built on
        // a looper thread, normally the UI thread.
        mHandler = new WeakViewHandler(this);

        // The field's 200 is passed as the fallback when the cloud config has no init_retry_count.
        mInitRetryCount = CloudPlayerConfig.getInstance().getConfigIntValue("init_retry_count",
                mInitRetryCount);

        // create stragtegy
        mAdStrategy = new AdBlockStrategy(this);
        mRetryStrategy = new RetryStrategy();

        mPreloadManager = new PreloadManager(this);
        mRetryCounter = new RetryCounter();
        mRetryCounter.setMaxRetryTimes(CloudPlayerConfig.getInstance().getRetryTimes());

        int vWidth = MediaPreloadManager.getInstance().getSurfaceX();
        int vHeight = MediaPreloadManager.getInstance().getSurfaceY();
        // The preloaded surface size is only applied when both sides are positive. A 0 or negative
        // value leaves the layout as it is.
        if(vWidth > 0 && vHeight > 0) {
            // change position
            if(SLog.isEnable()) {
                SLog.i(TAG, "init vWidth=" + vWidth + " vHeight=" + vHeight);
            }
            setDimensionByDimenMode(vWidth, vHeight);
        }

        // create ad tracker
        mBFAdMonitor = new BfAdMonitor((VideoViewImpl) adPlayer);
        // setLayoutDirection exists only from API 17. Forcing LTR keeps the video and overlays
        // from being mirrored under right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    private void initAdControl(Context context){
        com.zalmefen.ad.constant.AdContextHolder.setContext(OTTPlayer.getInstance().getAppContext());
        if(OTTPlayer.getInstance().getLicense()==1){
            if(SLog.isEnable()) {
                SLog.i(TAG, " set ad auth code: " + OTTPlayer.getInstance().getPlayerConfig().mtopAuthCode);
            }
            TradePluginManager.setAuthCode(OTTPlayer.getInstance().getPlayerConfig().mtopAuthCode);
        }
        // mPlaybackInfo must be set before this runs. Ads are skipped for video type 4 and
        // whenever PlaylistManager.shouldSkipAd says so.
        if(mPlaybackInfo.getVideoType()!= 4 && !PlaylistManager.shouldSkipAd(mPlaybackInfo)){
            // The ad player and ad control are created once and reused until deinitAdControl
            // clears them.
            if(mAdMediaPlayer==null) {
                mAdMediaPlayer = new AdMediaPlayer(this);
                mAdPlayerListener=mAdMediaPlayer.getAdPlayerListener();
            }
            if(mAdControl==null) {
                mAdControl = new SdkAdControl();
                //广告显示方式
                int adShowType = OTTPlayer.getInstance().getPlayerConfig().adShowType;
                // For third-party use, the ad UI setting replaces the configured show type: 2 when
                // the UI is hidden, 1 when it is shown.
                if (OTTPlayer.getInstance().thirdParty) {
                    if (!OTTPlayer.getInstance().isShowAdUI()) {
                        adShowType = 2;
                    } else {
                        adShowType = 1;
                    }
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    try {
                        // The current value is passed as the default, so a missing property leaves
                        // adShowType unchanged.
                        String showType = CommonUtils.getSystemProperty("debug.ottsdk.ad_show_type", String.valueOf(adShowType));
                        adShowType = Integer.parseInt(showType);
                    } catch (Exception e) {
                        // an unparsable debug value keeps the configured show type
                    }
                }
                int adSource = 0;
                // adSource is 1 only for video type 2, and 0 for every other type.
                if(mPlaybackInfo.getVideoType() == 2) {
                    adSource = 1;
                }
                // getShowAdView adds the ad container to this view on its first call, so showAd
                // draws into a child of this view.
                mAdControl.showAd(OTTPlayer.getInstance().getAppContext(), mAdMediaPlayer, AdImageLoader.getInstance(), getShowAdView(), adShowType, adSource);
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
        // The control is paused before onError2 and then dropped, so the next initAdControl builds
        // a new SdkAdControl and calls showAd again.
        if (mAdControl != null) {
            mAdControl.pause();
            mAdControl.onError2();
            mAdControl = null;
        }

        if(mAdMediaPlayer!=null) {
            mAdMediaPlayer = null;
            mAdPlayerListener=null;
        }
    }
    protected ViewGroup getShowAdView() {
        if (mShowAdViewContainer == null) {
            mShowAdViewContainer = (new FrameLayout(getContext()));
            // Index -1 appends the container last. FrameLayout draws later children on top, so ads
            // cover the video surface.
            addView(mShowAdViewContainer, -1, new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT
            ));
        }
        if (OTTPlayer.getInstance().isDebug()) {
            final String str = "debug.ott.sdk_ad";
            String value = DebugConfig.getProperty(str, "false");
            if ("true".equals(value)) {
                Drawable drawable = new ColorDrawable(Color.GREEN);
                mShowAdViewContainer.setBackgroundDrawable(drawable);
            }
        }

        // This runs after the debug green fill, so transparent wins when both apply. Both
        // backgrounds are reapplied on every call, not only when the container is created.
        if (CloudPlayerConfig.getInstance().isBackgroundColorEnabled()) {
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            mShowAdViewContainer.setBackgroundDrawable(drawable);
        }
        return mShowAdViewContainer;
    }

    public boolean isVrVideo() {
        return mIsVr;
    }

    @Override
    public void setPreLoadVideoInfo(PlaybackInfo info) {
        /**
         * 初始化没有就绪时不启动预缓冲
         */
        synchronized (OTTPlayer.getInstance().lock) {
            if(SLog.isEnable()) {
                SLog.d(TAG, "setPreLoadVideoInfo stHasInitEnd=" + OTTPlayer.getInstance().initialized);
            }
            // The lock guards only the read of the initialized flag. Preloading is skipped until
            // initialization has finished.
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

        // The info is marked as a preload request before it is handed on, whichever path it takes.
        if (!info.isPreLoad()) {
            info.putBoolean("pre_load_video", true);
        }

        // Ad params are regenerated only when the key already exists. Otherwise none are added.
        if(info.hasValue("ad_video_params")){
            info.putSerializable("ad_video_params", generateAdParams(7, info));
        }

        // The default strategy leaves timing to PreloadManager. Otherwise the info goes straight
        // to the player through setOptions.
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

    public boolean setPlayerParameter(int key, String pa) {
        if(SLog.isEnable()) {
            SLog.i(TAG, " set player parameter key: " + key + " pa: " + pa);
        }
        if(mVideo != null && mVideo instanceof VideoViewImpl) {
            return ((VideoViewImpl)mVideo).setPlayerOption(key, pa);
        }
        // False means no VideoViewImpl is attached, so the option was not applied.
        return false;
    }

    private void setVideoInfoEntrance(PlaybackInfo playbackInfo, String activityType) {
        setVideoInfoEntrance(playbackInfo, activityType, true);
    }

    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    /**
     * The fields are read when the runnable runs, so storing newer values before then replaces the
     * earlier request.
     */
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            if(SLog.isEnable()) {
                SLog.i(TAG, " waiting set video info");
            }
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    private boolean mNeedBlackSurface = false;
    private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;
    private VideoInfoChangeListener mVideoInfoChangeListener = null;
    private VideoInfoChangeListener mVideoInfoChangeCallback = null;

    /**
     * The view is held weakly so a posted refresh does not keep a detached view alive. The task
     * does nothing once the view has been collected.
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

        @Override
        public void dispatchMessage(Message message) {
            if (mWeakView != null && mWeakView.get() != null) {
                mWeakView.get().dispatchMessage(message);
            } else if (SLog.isEnable()) {
                SLog.w(TAG, "dispatchMessage get mVideoView null");
            }
        }
    }
}
