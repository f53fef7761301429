/*
 * Draws the overlay that sits on top of a video player. It can show a loading panel with download
 * speed, a pause area filled by a pluggable PausePlugin, an error panel with retry and feedback
 * buttons, and a VIP share-limited notice. Each comes in fullscreen, windowed or floating form,
 * with an optional mirrored copy in 3D mode. The player given to setPlayer reports state changes
 * to onStateChange, and updateState turns each state into a panel. showView makes one child of the
 * root visible and hides its siblings, while hideAll clears them. A main-looper MediaCenterHandler
 * delays the loading panel and polls download speed, and feedback is sent on a TaskExecutor thread
 * with its results posted back through that handler.
 */
package com.yunos.tv.media.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.device.UTDevice;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.drawable.StaticFocusDrawable;
import com.youku.raptor.framework.focus.interfaces.IFocusDrawable;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.feedback.FeedbackManager;
import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.media.config.MediaConfigManager;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.media.pause.PauseAdPlugin;
import com.yunos.tv.player.ad.paused.IPauseCallback;
import com.yunos.tv.player.ad.paused.IPauseClickCallback;
import com.yunos.tv.player.ad.paused.PausePlugin;
import com.yunos.tv.player.entity.InfoExtra;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.VpmLogProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.dao.MtopHelperDao;
import com.yunos.tv.playvideo.manager.PlayerErrorCodeManager;
import com.yunos.tv.playvideo.rate.QrCodeLoader;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.playvideo.widget.DolbyTransitionAnimationLayout;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.util.SystemPropertyUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Receives three kinds of player callback: ad remaining time, extended info and state changes.
 * setPlayer registers this instance for all three, so nothing arrives until a player has been set.
 */
public class MediaCenterView extends IMediaCenterView implements MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerCore.InfoExtendListener, FullPlayerApi.VideoStateChangeListener {
    /**
     * Default interval in milliseconds between download-speed polls. onVideoDownloading replaces
     * it with the cloud config value "ott_download_update_duration" when one is present.
     */
    private static final int DURATION_UPDATE_DOWNLOAD_SPEED = 500;
    private static final String TAG = "MediaCenterView";
    private static final String VIA_TAG = "Via:";

    private boolean isVideoFloat;

    /**
     * Local error codes 2001 to 2008, plus the three negative DRM codes, are the keys that
     * getCustomErrorMsg turns into resource messages; for example 2003 gives the I/O message.
     */
    public static final int ERRORCODE_CUSTOM_NO_VIDEO = 2001;

    public static final int ERRORCODE_CUSTOMER_BAD_AUTHENTICATION = 2002;

    public static final int ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE = 2003;

    public static final int ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR = 2004;

    public static final int ERRORCODE_CUSTOMER_MTOP_SEVER_CALLBACK_ERROR = 2005;
    public static final int ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER = 2006;
    public static final int ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY = 2007;

    public static final int ERRORCODE_CUSTOMER_DRM_SEVER = -20802;
    public static final int ERRORCODE_CUSTOMER_DRM_AUTHORITY = -100605;
    public static final int ERRORCODE_CUSTOMER_DRM_INIT = -55100;
    public static final int ERRORCODE_CUSTOMER_DRM_OTHER = 2008;

    /**
     * When false, setTextVisible keeps the percent texts GONE whatever visibility is requested,
     * and onInfoExtend skips writing the percentage.
     */
    public boolean ENABLE_LOADING_PERCENT_TXT = false;

    /**
     * When true, speed text comes from polling mPlayer.getDownloadSpeed through the handler. When
     * false, it comes from info.ratio in onInfoExtend, and SHOW_LOADING clears the old loading
     * texts first.
     */
    public boolean USE_PROXY_LOADING_SPEED_VALUE = true;
    /**
     * Set by preShowView and showView, cleared by hideAll only when nothing remains visible, and
     * saved and restored around removeSelf/addToParent.
     */
    private boolean isShowing = false;
    /**
     * Last state handled by updateState; only the SHOW_LOADING debug log reads it.
     */
    private int mLastState = 0;
    private TextView mTxtPercent, mTxtSpeed, mTxtSoonToPlay, mTxtPercentMirror, mTxtSpeedMirror;
    private TextView mTxtErrorTips, mTxtErrorFeedback;
    private ImageView mErrorQRImage;
    private ImageView mVipShareLimitedIcon;
    private TextView mVipShareLimitedTitle;
    private TextView mVipShareLimitedDesc;

    private boolean mIs3DMode = false;

    private LinearLayout mErrorView;
    private RelativeLayout mPauseAreaLayout;
    private PausePlugin mPausePlugin;
    /**
     * Delay in milliseconds used by the no-argument showLoading before the SHOW_LOADING message
     * fires.
     */
    private int mLoadingDelay = 500;
    private View mLoadingView;

    /**
     * When false, a delivered SHOW_LOADING message does nothing, so no loading panel appears.
     */
    private boolean mNeedShowLoading = true;
    /**
     * When false, onInfoExtend hides the speed and percent texts, and getLoadingInfoView returns
     * the requested view instead of null.
     */
    private boolean mShowLoadingInfo = true;

    /**
     * Last player state received. onStateChange ignores a state equal to it, and updateState()
     * replays it.
     */
    private int mStatus = 0;

    private RelativeLayout mPauseAreaLayoutMirror;
    private PausePlugin mPausePluginMirror;
    private FrameLayout mRootViewMirror;
    public static final String WINDOW_MODE_NON_FULLSCREEN = "no_fullscreen";
    public static final String WINDOW_MODE_FULLSCREEN = "fullscreen";
    /**
     * isFullScreen compares this to WINDOW_MODE_FULLSCREEN, so any other string, null included,
     * counts as non-fullscreen.
     */
    private String mWindowMode = WINDOW_MODE_NON_FULLSCREEN;

    /**
     * Scale factors that updateErrorViewMode applies to the fullscreen error sizes in
     * non-fullscreen mode; for example a 24px code text becomes 24 * 0.488 = 11.7px.
     */
    private float mRatioWidth = 0.488f;
    private float mRatioHeight = 0.488f;

    private String ERROR_MSG, ERROR_MSG_CUSTOM_NO_VIDEO, ERROR_MSG_CUSTOM_BAD_AUTHENTICATION;
    private String ERROR_MSG_UNKNOW, ERROR_MSG_SERVER_DIED, ERROR_MSG_SOURCE;
    private String ERROR_MSG_SOURCE_4XX, ERROR_MSG_SOURCE_401, ERROR_MSG_SOURCE_403,
            ERROR_MSG_SOURCE_404, ERROR_MSG_SOURCE_408, ERROR_MSG_SOURCE_5XX, ERROR_MSG_IO,
            ERROR_MSG_MALFORMED;
    private String ERROR_MSG_UNSUPPORTED, ERROR_MSG_TIMEOUT, ERROR_MSG_SEVER_ERROR,
            ERROR_MSG_SEVER_CALLBACK_ERROR, ERROR_MSG_NETWORK_OTHER, ERROR_MSG_NO_AUTHORITY,
            ERROR_MSG_DRM_INIT, ERROR_MSG_DRM_SEVER, ERROR_MSG_DRM_AUTH, ERROR_MSG_DRM_OTHER;
    private String ERROR_MSG_ACCOUNT, ERROR_MSG_AUTH, ERROR_MSG_DATA, ERROR_MSG_SYSTEM_PLAYER,
            ERROR_MSG_NATIVE_PLAYER, ERROR_MSG_SPECIAL_PLAYER;
    private String ERROR_MSG_FILESYSTEM_ERROR, ERROR_MSG_INTERNAL_ERROR;
    /**
     * Optional non-fullscreen overrides set by setupErrorViewInUnFullScreen; while null,
     * doShowError falls back to dimension resources.
     */
    private Float mUFErrorDeviceInfoTextSize = null;
    private Integer mUFTxtErrorTipsMarginTop = null;
    private Float mUFTxtErrorTipsTextSize = null;

    private String ERROR_MSG_DNA_ERROR_PLAYER_MODULE, ERROR_MSG_DNA_ERROR_M3U8_INVALID, ERROR_MSG_DNA_ERROR_NO_RESOURCE,
            ERROR_MSG_DNA_ERROR_NO_MEMORY, ERROR_MSG_DNA_ERROR_NETWORK_TIME_OUT,
            ERROR_MSG_DNA_ERROR_NETWORK_LOST;
    private View mErrorBtn;
    private TextView mBtnErrorFeedback;
    private TextView mBtnErrorRetry;
    private ImageView mErrorImage;
    private TextView mTvErrorCode;
    private TextView mVipShareLimitedView;

    private FocusRootLayout mRootView;
    /**
     * The transparent drawable is installed on the root's focus render at init. The old one is
     * saved while an error button has focus so it can be restored on blur or in hideAll.
     */
    private IFocusDrawable mTransparentFocusDrawable;
    private IFocusDrawable mFocusDrawableOld;
    private FrameLayout mFloatCenterView;
    private View mFloatLoadingView;
    private View mFloatErrorView;
    private ProgressBar mFloatProgress;
    /**
     * Checked together with window mode and ad state before the float progress bar is set GONE in
     * onAdRemainTime, setWindowMode and updateState.
     */
    private boolean mIsShowProgress = false;
    private DolbyTransitionAnimationLayout mTransitionAnimationLayout = null;

    /**
     * Context for the error now shown, recorded by doShowError and sent with a feedback report.
     */
    private int mErrorCode;
    private String mErrorMsg;
    private Long mErrorTimestamp;
    private String mErrorVid;
    private String mTsDownCdnIp;
    private String mCDNTraceInfo;
    private boolean mIsVipShareLimited;
    private boolean mIsTrial;
    private FeedbackManager mFeedbackManager;

    static {
        MediaConfigManager.getInstance().init();
    }

    /**
     * FeedbackManager calls this with the id of a pushed report, so the UI work is posted to
     * mHandler, which runs on the main looper. A non-empty id is written into mTxtErrorFeedback.
     * An empty one makes the feedback button focusable and focused again. Both steps apply only
     * while mHasFeedBackError is true, that is, after a feedback click for the current error.
     */
    FeedbackManager.FeedbackCallback mOnFeedBackCallBackListener = new FeedbackManager.FeedbackCallback() {
        @Override
        public void onFeedbackId(final String feedBackId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(feedBackId)) {
                        if (mHasFeedBackError && mTxtErrorFeedback != null) {
                            try {
                                mTxtErrorFeedback.setText("反馈号:" + feedBackId);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (mHasFeedBackError && mBtnErrorFeedback != null) {
                            try {
                                mBtnErrorFeedback.setFocusable(true);
                                mBtnErrorFeedback.requestFocus();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });

            // The log line runs on the caller's thread, before the posted Runnable has run.
            if (Logger2.isLoggable()) {
                Logger2.i(TAG, "pushMTOPFeedback id:" + feedBackId);
            }
        }
    };

    /**
     * Shared by the retry and feedback buttons. While either has focus, the root shows the
     * transparent focus drawable instead of its own highlight, and on blur the drawable saved at
     * focus gain is put back.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                mFocusDrawableOld = mRootView.getFocusRender().getFocusDrawable();
                mRootView.getFocusRender().setFocusDrawable(mTransparentFocusDrawable);
            } else {
                if (mFocusDrawableOld != null) {
                    mRootView.getFocusRender().setFocusDrawable(mFocusDrawableOld);
                }
            }

        }
    };

    /**
     * Each constructor skips init in edit mode, so a layout preview never touches
     * MediaConfigManager, the handler or player resources.
     */
    public MediaCenterView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public MediaCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public MediaCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }
    /**
     * The ratios are read only by the non-fullscreen branch of updateErrorViewMode, which runs in
     * init and in setWindowMode. A change takes effect at the next setWindowMode call.
     */
    public void setVideoSizeRatio(float widthRatio , float heightRatio){
    	mRatioWidth = widthRatio;
    	mRatioHeight = heightRatio;
    }

    private boolean isFull = false;

    /**
     * Builds the view tree and state in a fixed order. The handler exists before any message is
     * posted, the layout is inflated before the findViewById lookups, the error strings are
     * resolved, and updateErrorViewMode runs only after the error views it resizes have been
     * found. The FeedbackManager is created last, bound to mOnFeedBackCallBackListener.
     */
    protected void init() {
        setContentDescription("MediaCenterView");
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // Captures the parent and layout params on the first attach, which addToParent
                // later uses to re-insert this view.
                requestParentAndLayoutParams();
            }
        });
        mHandler = new MediaCenterHandler(this);
        // a view supplied by the config manager replaces the default layout
        Object view = MediaConfigManager.getInstance().viewFactory.createView(2);
        if (view != null && view instanceof View) {
            this.addView((View) view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.media_center, this);
        }
        // Both layout paths must supply a FocusRootLayout with id media_center; the cast fails
        // otherwise. Installing a transparent focus drawable hides the focus highlight inside the
        // overlay by default.
        mRootView = (FocusRootLayout) findViewById(R.id.media_center);
        mTransparentFocusDrawable = new StaticFocusDrawable(getResources()
                .getDrawable(R.color.transparent));
        mRootView.getFocusRender().setFocusDrawable(mTransparentFocusDrawable);
        mPauseAreaLayout = (RelativeLayout) findViewById(R.id.view_pause);
        mLoadingView = findViewById(R.id.loading_process_dialog_progressBar);
        mTxtPercent = (TextView) findViewById(R.id.txt_percent);
        mTxtSpeed = (TextView) findViewById(R.id.txt_networkspeed);
        mTxtSoonToPlay = (TextView) findViewById(R.id.txt_soon_to_play);
        mErrorView = (LinearLayout) findViewById(R.id.view_error);
        mTxtErrorTips = (TextView) findViewById(R.id.error_tips);
        mTxtErrorFeedback = (TextView) findViewById(R.id.error_feedback);
        mErrorBtn = findViewById(R.id.error_btn);
        mBtnErrorFeedback = (TextView) findViewById(R.id.error_btn_feedback);
        // The buttons are styled in code rather than in the layout, with the same background and
        // highlight text color for retry and feedback.
        mBtnErrorFeedback.setBackgroundResource(R.drawable.player_error_feedback_btn);
        mBtnErrorFeedback.setTextColor(ResUtil.getColor(R.color.item_unity_color_title_highlight));
        mBtnErrorRetry = (TextView) findViewById(R.id.error_btn_retry);
        mBtnErrorRetry.setBackgroundResource(R.drawable.player_error_feedback_btn);
        mBtnErrorRetry.setTextColor(ResUtil.getColor(R.color.item_unity_color_title_highlight));
        mTvErrorCode = (TextView) findViewById(R.id.error_code);
        mErrorImage = (ImageView) findViewById(R.id.error_slog);
        mErrorQRImage = (ImageView) findViewById(R.id.error_qr_image);
        // One click listener serves both buttons and tells them apart by comparing the clicked
        // view with mBtnErrorFeedback.
        mBtnErrorFeedback.setOnClickListener(mErrorBtnClickListener);
        mBtnErrorRetry.setOnClickListener(mErrorBtnClickListener);
        mBtnErrorRetry.setOnFocusChangeListener(mFocusChangeListener);
        mBtnErrorFeedback.setOnFocusChangeListener(mFocusChangeListener);
        mVipShareLimitedView = (TextView) findViewById(R.id.txt_vip_share_limited);
        mVipShareLimitedIcon = (ImageView) findViewById(R.id.vip_limited_icon);
        mVipShareLimitedTitle = (TextView) findViewById(R.id.vip_limited_title);
        mVipShareLimitedDesc = (TextView) findViewById(R.id.vip_limited_desc);
        mFloatCenterView = (FrameLayout) findViewById(R.id.media_center_float);
        mFloatLoadingView = findViewById(R.id.loading_video_float);
        mFloatErrorView = findViewById(R.id.error_tips_video_float);
        mFloatProgress = (ProgressBar) findViewById(R.id.progress_unfullscreen);
        // A max of 1000 matches setProgress, which converts current/total into per-mille.
        mFloatProgress.setIndeterminate(false);
        mFloatProgress.setMax(1000);

        // The mirror is normally inflated by set3DMode. This branch runs only if is3DMode already
        // reports true during construction.
        if (is3DMode()) {
            init3DModeView();
        }
        // The mirror pause area is looked up in the main tree, so it is null unless the layout
        // provides that id.
        mPauseAreaLayoutMirror = (RelativeLayout) findViewById(R.id.view_pause_mirror);

        // Error messages are resolved once from resources. ERROR_MSG_UNKNOW and
        // ERROR_MSG_SPECIAL_PLAYER reuse the generic unknown-error text.
        ERROR_MSG = getContext().getResources().getString(
                R.string.player_media_error_unkonwn);
        ERROR_MSG_CUSTOM_NO_VIDEO = getContext().getResources().getString(
                R.string.media_custom_error_no_video);
        ERROR_MSG_CUSTOM_BAD_AUTHENTICATION = getContext().getResources().getString(
                R.string.media_custom_error_bad_authentication);
        ERROR_MSG_UNKNOW = ERROR_MSG;
        ERROR_MSG_SERVER_DIED = getContext().getResources().getString(
                R.string.media_error_server_died);
        ERROR_MSG_SOURCE = getContext().getResources().getString(
                R.string.media_error_source);
        ERROR_MSG_SOURCE_4XX = getContext().getResources().getString(
                R.string.media_error_source_4xx);
        ERROR_MSG_SOURCE_401 = getContext().getResources().getString(
                R.string.media_error_source_401);
        ERROR_MSG_SOURCE_403 = getContext().getResources().getString(
                R.string.media_error_source_403);
        ERROR_MSG_SOURCE_404 = getContext().getResources().getString(
                R.string.media_error_source_404);
        ERROR_MSG_SOURCE_408 = getContext().getResources().getString(
                R.string.media_error_source_408);
        ERROR_MSG_SOURCE_5XX = getContext().getResources().getString(
                R.string.media_error_source_5XX);
        ERROR_MSG_IO = getContext().getResources().getString(R.string.media_error_io);
        ERROR_MSG_MALFORMED = getContext().getResources().getString(
                R.string.media_error_malformed);
        ERROR_MSG_UNSUPPORTED = getContext().getResources().getString(
                R.string.media_error_unsupported);
        ERROR_MSG_TIMEOUT = getContext().getResources().getString(
                R.string.media_error_time_out);
        ERROR_MSG_SEVER_ERROR = getContext().getResources().getString(
                R.string.media_custom_error_SEVER_ERROR);
        ERROR_MSG_SEVER_CALLBACK_ERROR = getContext().getResources().getString(
                R.string.media_custom_error_SEVER_CALLBACK_ERROR);
        ERROR_MSG_NETWORK_OTHER = getContext().getResources().getString(
                R.string.media_custom_error_NETWORK_OTHER);
        ERROR_MSG_NO_AUTHORITY = getContext().getResources().getString(
                R.string.media_custom_error_NO_AUTHORITY);
        ERROR_MSG_DRM_INIT = getContext().getResources().getString(
                R.string.media_error_drm_init);
        ERROR_MSG_DRM_SEVER = getContext().getResources().getString(
                R.string.media_error_drm_server);
        ERROR_MSG_DRM_AUTH = getContext().getResources().getString(
                R.string.media_error_drm_auth);
        ERROR_MSG_DRM_OTHER = getContext().getResources().getString(
                R.string.media_error_drm_other);
        ERROR_MSG_ACCOUNT = getContext().getResources().getString(
                R.string.media_error_account);
        ERROR_MSG_AUTH = getContext().getResources()
                .getString(R.string.media_error_auth);
        ERROR_MSG_DATA = getContext().getResources()
                .getString(R.string.media_error_data);
        ERROR_MSG_SYSTEM_PLAYER = getContext().getResources().getString(
                R.string.media_error_system_player);
        ERROR_MSG_NATIVE_PLAYER = getContext().getResources().getString(
                R.string.media_error_native_player);
        ERROR_MSG_SPECIAL_PLAYER = ERROR_MSG;
        ERROR_MSG_FILESYSTEM_ERROR = getContext().getResources().getString(
                R.string.media_error_filesystem_error);
        ERROR_MSG_INTERNAL_ERROR = getContext().getResources().getString(
                R.string.media_error_internal_error);
        // These messages are literal strings in code rather than resources.
        ERROR_MSG_DNA_ERROR_PLAYER_MODULE = "播放器内部错误，无法播放";
        ERROR_MSG_DNA_ERROR_M3U8_INVALID = "视频解析错误";
        ERROR_MSG_DNA_ERROR_NO_RESOURCE = "系统资源不足，无法播放";
        ERROR_MSG_DNA_ERROR_NO_MEMORY = "系统内存不足，无法播放";
        ERROR_MSG_DNA_ERROR_NO_MEMORY = "播放器错误,无法播放";
        ERROR_MSG_DNA_ERROR_NETWORK_TIME_OUT = "网络请求超时，无法播放";
        ERROR_MSG_DNA_ERROR_NETWORK_LOST = "网络请求超时，无法播放";

        // Maps panel ids to readable names; showView uses it only in its debug log.
        mMapIds.put(R.id.view_loading, "R.id.view_loading");

        mMapIds.put(R.id.view_error, "R.id.view_error");
        mMapIds.put(R.id.view_vip_limited, "R.id.view_vip_limited");
        mMapIds.put(R.id.view_pause, "R.id.view_pause");
        mMapIds.put(R.id.ll_view_pause_small, "R.id.ll_view_pause_small");

        // Sizes the error views for the initial mode, which is non-fullscreen until setWindowMode
        // changes it.
        updateErrorViewMode();
        mFeedbackManager = new FeedbackManager(mOnFeedBackCallBackListener);
    }


    /**
     * Inflates the mirror tree from its ViewStub. A stub can be inflated only once, so this must
     * run at most once; set3DMode guards it by checking mRootViewMirror.
     */
    private void init3DModeView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.media_center_mirror_stub);
        View mirror = viewStub.inflate();
        mRootViewMirror = (FrameLayout) mirror.findViewById(R.id.media_center_mirror);
        mTxtPercentMirror = (TextView) mirror.findViewById(R.id.txt_percent_mirror);
        mTxtSpeedMirror = (TextView) mirror.findViewById(R.id.txt_networkspeed_mirror);
    }

    /**
     * Uses setTextActually, so the texts are cleared even when hidden, unlike setText, which skips
     * views that are not shown.
     */
    private void clearLoadingText() {
        setTextActually(mTxtPercent, "");
        setTextActually(mTxtSpeed, "");
        setTextActually(mTxtSoonToPlay, "");

        setTextActually(mTxtPercentMirror, "");
        setTextActually(mTxtSpeedMirror, "");
    }

    /**
     * The percent texts follow the requested visibility only when ENABLE_LOADING_PERCENT_TXT is
     * on. The speed texts always follow it. Null mirror views are skipped by setViewVisibility.
     */
    public void setTextVisible(int visibility) {
        if (!ENABLE_LOADING_PERCENT_TXT) {
            setViewVisibility(mTxtPercent, View.GONE);
            setViewVisibility(mTxtPercentMirror, View.GONE);
        } else {
            setViewVisibility(mTxtPercent, visibility);
            setViewVisibility(mTxtPercentMirror, visibility);
        }

        setViewVisibility(mTxtSpeed, visibility);
        setViewVisibility(mTxtSpeedMirror, visibility);
    }

    /**
     * Turning 3D on inflates the mirror tree only the first time. Turning it off leaves the tree
     * in place; showRootViewMirrorIfNecessary then hides it.
     */
    public void set3DMode(boolean mode) {
        mIs3DMode = mode;
        if (mIs3DMode && mRootViewMirror == null) {
            init3DModeView();
        }
    }

    public boolean is3DMode() {
        return mIs3DMode;
    }

    /**
     * Writes only when the view and all its ancestors are visible and attached, as View.isShown
     * reports, so a hidden view keeps its old text. Unlike setTextActually it needs a non-null
     * view.
     */
    private void setText(TextView textView, String text) {
        if (textView.isShown()) {
            setTextActually(textView, text);
        }
    }

    private void setTextActually(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Receives the ad remaining-title callback. The title is not displayed here; a non-empty title
     * in fullscreen only marks the overlay as showing through preShowView.
     */
    @Override
    public void setAdRemainTitle(String title) {
        if (isFullScreen() && !TextUtils.isEmpty(title)) {
            preShowView();
        }
    }

    public void setTrial(boolean isTrial) {
        mIsTrial = isTrial;
    }

    /**
     * Read by showError, which picks the VIP panel for certain codes, and by updateState in the
     * playing state.
     */
    public void setVipShareLimited(boolean isShareLimited) {
        mIsVipShareLimited = isShareLimited;
    }

    public void prepareShowPluginVipLimitBuy() {
        preShowView();
    }

    /**
     * Shows or hides the VIP share-limited notice. Its text is built only while the view is empty,
     * so the choice between the ad and non-ad string is made on the first show and kept
     * afterwards. Text size is the sp_24 dimension in fullscreen and sp_16 otherwise, applied in
     * pixels.
     */
    public void showVipShareLimitedView(boolean isShow) {
        boolean isFullScreen = isFullScreen();
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "showVipShareLimited: isShow = " + isShow + ", fullscreen = "
                    + isFullScreen);
        }
        if (isShow) {
            if (mVipShareLimitedView != null) {
                if (TextUtils.isEmpty(mVipShareLimitedView.getText())) {

                    String tipsTxt = null;
                    if (mPlayer != null && mPlayer.isAdPlaying()) {
                        tipsTxt = getResources().getString(
                                R.string.error_vip_share_limited_ad);
                    } else {
                        tipsTxt = getResources().getString(
                                R.string.error_vip_share_limited);
                    }

                    SpannableString mSpannableString = new SpannableString(tipsTxt);
                    // Colors characters 0 to 12 of the message; the span end 13 is exclusive.
                    mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F4B637")),
                            0, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mVipShareLimitedView.setText(mSpannableString);
                }
            }

            // preShowView may be vetoed by the visibility listener, but the notice is still made
            // visible below.
            preShowView();
            if (mVipShareLimitedView != null) {
                mVipShareLimitedView
                        .setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                isFullScreen ? (float) ResUtil.getDimensionPixelSize(R.dimen.sp_24) : ResUtil.getDimensionPixelSize(R.dimen.sp_16));
                mVipShareLimitedView.setVisibility(View.VISIBLE);
            }

        } else {
            if (mVipShareLimitedView != null) {
                mVipShareLimitedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Synchronized with showView and hideAll, which also change isShowing. Plugin focus is cleared
     * on every call. Only a change from hidden to showing asks the listener's canShow, and a veto
     * returns before pending SHOW_LOADING messages are removed. When isFull is false, a pending
     * delayed loading panel is cancelled so it cannot cover what is about to be shown.
     */
    private synchronized void preShowView() {
        clearCurrFocus();
        if (!isShowing) {
            // the listener may veto showing
            if (mOnVisibilityChange != null && !mOnVisibilityChange.canShow()) {
                return;
            }
            isShowing = true;
        }
        if (!isFull()) {
            mHandler.removeMessages(SHOW_LOADING);
        }
    }

    /**
     * Both buttons first require a network connection; without one a toast appears and nothing
     * else happens. Feedback is sent once per error, guarded by mHasFeedBackError, which
     * resetErrorRetryTimes clears. Retry bumps mErrorRetryTimes, which makes the next doShowError
     * use its follow-up layout.
     */
    private View.OnClickListener mErrorBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isNetworkAvailable = NetworkMonitor.isNetworkAvailable(BusinessConfig.getAppContext());
            if (!isNetworkAvailable) {
                if (Logger2.isLoggable()) {
                    Logger2.w(TAG, "mErrorBtnClickListener isNetworkAvailable=" + isNetworkAvailable + ", return.");
                }
                Toast.makeText(getContext(), R.string.connect_falied, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mBtnErrorFeedback == view) {
                if (!mHasFeedBackError) {
                    mHasFeedBackError = true;
                    if (Logger2.isLoggable()) {
                        Logger2.d(TAG, "mBtnErrorFeedback onClick! ");
                    }
                    // The report is built and sent off the main thread. The fields it reads are
                    // the ones doShowError recorded for the current error.
                    TaskExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // result is only logged; a failed push that returns false leaves the
                            // UI unchanged.
                            boolean result = false;
                            try {
                                JSONObject eparams = new JSONObject();
                                eparams.put("program_id", getProgramId());
                                eparams.put("error_code", mErrorCode);
                                if (!TextUtils.isEmpty(mErrorMsg)) {
                                    eparams.put("error_msg", mErrorMsg);
                                }
                                eparams.put("utdid", UTDevice.getUtdid(BusinessConfig.getAppContext()));
                                eparams.put("system_info", BusinessConfig.buildParams(true).toString());
                                eparams.put("time", mErrorTimestamp);
                                if (!TextUtils.isEmpty(mErrorVid)) {
                                    eparams.put("vid", mErrorVid);
                                }
                                if (!TextUtils.isEmpty(mTsDownCdnIp)) {
                                    eparams.put("TsDownCdnIp", mTsDownCdnIp);
                                }
                                if (!TextUtils.isEmpty(mCDNTraceInfo)) {
                                    eparams.put("CDNTraceInfo", mCDNTraceInfo);
                                }
                                // The last player error code is read from the private preferences
                                // file "ott_player_error_code". When it is empty or unreadable,
                                // the literal string "null" is sent instead.
                                String feed_error = "";
                                try {
                                    SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("ott_player_error_code",
                                            Context.MODE_PRIVATE);
                                    feed_error = sp.getString("player_error_code", "");
                                } catch (Exception e) {
                                    Log.e(TAG, "Error play Code");
                                }
                                if (!TextUtils.isEmpty(feed_error)) {
                                    eparams.put("feed_error", feed_error);
                                } else {
                                    eparams.put("feed_error", "null");
                                }
                                // The report goes out twice: through FeedbackManager, whose id
                                // comes back in mOnFeedBackCallBackListener, and through
                                // MtopHelperDao.
                                mFeedbackManager.pushFeedback("播放错误", eparams.toString());
                                result = MtopHelperDao.pushErrorFeedback(eparams);
                            } catch (Exception e) {
                                Logger2.d(TAG, "mErrorFeedbackClickListener error", e);
                                // On any exception while building or sending, the feedback button
                                // is made focusable and focused again, with the UI work posted to
                                // the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mHasFeedBackError && mBtnErrorFeedback != null) {
                                            try {
                                                mBtnErrorFeedback.setFocusable(true);
                                                mBtnErrorFeedback.requestFocus();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                            if (Logger2.isLoggable()) {
                                Logger2.i(TAG, "sendVideoErrorFeedBack:" + result);
                            }
                        }
                    });
                    // The button changes at once, before the background send finishes: clicked
                    // label and 60% alpha. Focus moves to retry when retry is visible.
                    mBtnErrorFeedback.setText(ResUtil.getString(R.string.error_btn_feedback_clicked));
                    mBtnErrorFeedback.setAlpha(0.6f);
                    if (mBtnErrorRetry.getVisibility() == View.VISIBLE) {
                        mBtnErrorFeedback.setFocusable(false);
                        mBtnErrorRetry.requestFocus();
                    }
                }
            } else {
                if (Logger2.isLoggable()) {
                    Logger2.d(TAG, "mBtnErrorRetry onClick! mVideoManager:"
                            + (mVideoManager == null ? false : true) + " mErrorRetryTimes:"
                            + mErrorRetryTimes);
                }
                // The counter rises before the retry starts. VideoManager is preferred, with its
                // retry counter reset first. Without either a manager or a retry interface, only
                // the counter changes.
                ++mErrorRetryTimes;
                if (mVideoManager != null) {
                    mVideoManager.resetRetryCounter();
                    mVideoManager.retryWithBusiness();
                } else if (mMediaRetryInterface != null) {
                    mMediaRetryInterface.retry();
                }
            }
        }
    };
    /**
     * 0 means the next doShowError uses the first-error layout with a possible retry button. Above
     * 0 it uses the follow-up layout with only the feedback button.
     */
    private int mErrorRetryTimes = 0;

    /**
     * True once feedback has been sent for the current error. It blocks repeated sends and
     * controls how doShowError and the feedback callback style the button.
     */
    private boolean mHasFeedBackError = false;
    protected MediaCenterView2 mPlayer;
    private MediaCenterHandler mHandler;
    /**
     * Id of the panel last passed to showView, or -1 after hideAll; isShowError compares it with
     * view_error.
     */
    private int mShowingId = -1;
    private IMediaCenterView.VisibilityChangeListener mOnVisibilityChange;
    private View.OnClickListener mOnClickListener;

    /**
     * Parent and layout params captured on the first attach; both must be non-null before
     * addToParent can re-insert the view.
     */
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mOriginLayoutParams = null;
    private boolean isDrm = false;

    /**
     * Registers this view for the player's state, info and ad-time callbacks, then applies the
     * player's current state at once so the overlay matches it. A null player hides everything,
     * but the earlier mPlayer reference is kept.
     */
    @Override
    public void setPlayer(MediaCenterView2 player) {
        if (player != null) {
            mPlayer = player;
            mPlayer.setOnVideoStateChangeListenerForMediaCenterView(this);
            mPlayer.setOnInfoExtendListener(this);
            mPlayer.setOnAdRemainTimeListenerForMediaCenterView(this);

            mStatus = mPlayer.getCurrentState();
            updateState(mStatus);
            mMediaType = mPlayer.getMediaPlayerType();
            setTextVisible(View.GONE);
        } else {
            hideAll();
        }
    }

    @Override
    public void setOnVisibilityChange(IMediaCenterView.VisibilityChangeListener listener) {
        mOnVisibilityChange = listener;
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * A plugin that reports its pause as showing wins. Otherwise the local showingPause flag set
     * by showPause answers.
     */
    @Override
    public boolean isPauseShowing() {
        boolean pluginShowing = mPausePlugin != null && mPausePlugin.isPauseShowing();
        return !pluginShowing ? showingPause : pluginShowing;
    }

    public void setLoadingDelay(int loadingDelay) {
        mLoadingDelay = loadingDelay;
    }

    public void showLoading() {
        showLoading(mLoadingDelay);
    }

    /**
     * Only posts a delayed SHOW_LOADING; the panel appears when MediaCenterHandler handles it.
     * Each call queues another message. showError, hideAll, onDestroy and preShowView (when not
     * isFull) remove the pending ones. A debug system property logs the caller's stack.
     */
    @Override
    public void showLoading(int delay) {
        if (BusinessConfig.debugEnabled) {
            if (SystemPropertyUtil.getInt("debug.ottplayer.loading.mult", 0) == 1) {
                Logger2.d(TAG, "delay : " + delay + ", showLoading ProgressBar : " + Log.getStackTraceString(new Exception()));
            }
        }
        mHandler.sendEmptyMessageDelayed(SHOW_LOADING, delay);
    }

    public boolean isNeedShowFullPlayText = false;

    public void setIsNeedShowFullPlayText(boolean isNeedShowFullPlayText) {
        this.isNeedShowFullPlayText = isNeedShowFullPlayText;
    }

    public boolean isNeedShowFullPlayText() {
        return isNeedShowFullPlayText;
    }

    private boolean needHangeShowPause = false, hasHangeShowPause = false;
    public boolean showingPause = false;
    /**
     * Sent as program_id in feedback reports; it is an empty string unless a subclass overrides
     * it.
     */
    public String getProgramId() {
        return "";
    }

    /**
     * Separate from isFullScreen and set only through setIsFull. When true, preShowView keeps
     * pending loading messages, and showError skips its first guard.
     */
    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    /**
     * When the VIP notice is the only visible child, key events are not dispatched and false is
     * returned, so the keys are not consumed here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "dispatchKeyEvent: mediacenterview:isFocused=" + isFocused());
        }
        if (allHideOnlyVipShareLimitedVisible()) {
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "allHideOnlyVipShareLimitedVisible, return");
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "onFocusChanged: gainFocus=" + gainFocus);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Suspends or resumes the pause display. On true, a pause that is showing is hidden through
     * the plugin and remembered. On false, a remembered pause is shown again through the plugin
     * without mirror and the pause-show callback fires. While suspended, showPause only records
     * the request.
     */
    @Override
    public void setNeedHangeShowPause(boolean need) {
        if (need) {
            needHangeShowPause = true;
            if (showingPause) {
                if (mPausePlugin != null) {
                    mPausePlugin.hidePause();
                }
                hasHangeShowPause = true;
            }
        } else {
            needHangeShowPause = false;
            if (hasHangeShowPause) {
                hasHangeShowPause = false;
                if (mPausePlugin != null) {
                    mPausePlugin.showPause(false);
                    if (mIPauseShowCallback != null) {
                        mIPauseShowCallback.onPauseShow();
                    }

                }
            }
        }
    }

    /**
     * Suspended requests only set hasHangeShowPause for later. Otherwise the full pause layout is
     * chosen in fullscreen and the small one elsewhere. showingPause is set after showView because
     * showView resets it to false.
     */
    @Override
    public void showPause() {
        Logger2.e(TAG, "screenMode = " + mWindowMode);
        if (needHangeShowPause) {
            hasHangeShowPause = true;
            Logger2.e(TAG, "needHangeShowPause");
        } else {
            boolean isFull = isFullScreen();
            preShowView();
            showView(isFull ? R.id.view_pause : R.id.ll_view_pause_small, mRootView);
            showingPause = true;

            // With the flag on in windowed mode, the full-play text and a play icon are shown
            // inside the small pause layout.
            if (isNeedShowFullPlayText && !isFull) {
                mRootView.findViewById(R.id.view_txt_full_play).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.view_pause_small).setVisibility(View.VISIBLE);
                ((ImageView) mRootView.findViewById(R.id.view_pause_small)).setImageResource(R.drawable.icon_play_sdk);
            }

            // The plugin's pause content and the pause-show callback are used only in fullscreen.
            // The plugin is told whether the mirror is in use.
            if (isFull) {
                if (mPausePlugin != null) {
                    mPausePlugin.showPause(showRootViewMirrorIfNecessary());
                    if (mIPauseShowCallback != null) {
                        mIPauseShowCallback.onPauseShow();
                    }
                }
            }

            // showRootViewMirrorIfNecessary also sets the mirror's visibility as a side effect, so
            // each call here re-applies it.
            if (showRootViewMirrorIfNecessary()) {
                showView(R.id.view_pause_mirror, mRootViewMirror);
                if (mPausePluginMirror != null) {
                    mPausePluginMirror.showPause(showRootViewMirrorIfNecessary());
                }
            }
        }
    }

    @Override
    public void cancelPause() {
    }

    /**
     * Maps the local and DRM codes to message strings and returns null for any other code; for
     * example 2004 gives ERROR_MSG_SEVER_ERROR.
     */
    private String getCustomErrorMsg(int errorCode, int extra) {
        String ret = null;
        switch (errorCode) {
        case MediaCenterView.ERRORCODE_CUSTOM_NO_VIDEO:
            ret = ERROR_MSG_CUSTOM_NO_VIDEO;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_BAD_AUTHENTICATION:
            ret = ERROR_MSG_CUSTOM_BAD_AUTHENTICATION;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE:
            ret = ERROR_MSG_IO;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR:
            ret = ERROR_MSG_SEVER_ERROR;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_MTOP_SEVER_CALLBACK_ERROR:
            ret = ERROR_MSG_SEVER_CALLBACK_ERROR;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER:
            ret = ERROR_MSG_NETWORK_OTHER;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY:
            ret = ERROR_MSG_NO_AUTHORITY;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_DRM_SEVER:
            ret = ERROR_MSG_DRM_SEVER;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_DRM_AUTHORITY:
            ret = ERROR_MSG_DRM_AUTH;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_DRM_INIT:
            ret = ERROR_MSG_DRM_INIT;
            break;
        case MediaCenterView.ERRORCODE_CUSTOMER_DRM_OTHER:
            ret = ERROR_MSG_DRM_OTHER;
            break;
        }
        return ret;
    }

    /**
     * When false, showError returns without showing anything.
     */
    private boolean isNeedShowError = true;

    public boolean isNeedShowError() {
        return this.isNeedShowError;
    }

    public void setNeedShowError(boolean isNeedShowError) {
        this.isNeedShowError = isNeedShowError;
    }

    private MediaRetryInterface mMediaRetryInterface;

    public void setMediaretryInterface(MediaRetryInterface mediaRetryInterface) {
        this.mMediaRetryInterface = mediaRetryInterface;
    }

    private VideoManager mVideoManager;

    public void setVideoManager(VideoManager mVideoManager) {
        this.mVideoManager = mVideoManager;
    }

    /**
     * Pulls the error from the player. Nothing happens when there is no player or the player
     * reports no error.
     */
    public void showError() {
        ErrorInfo errorInfo = null;
        if (mPlayer != null) {
            errorInfo = mPlayer.getMediaError();
            if (errorInfo != null) {
                showError(errorInfo.getCode(), errorInfo.getExtra(), errorInfo.getErrorMsg());
            }
        }
    }

    /**
     * The two guards together return unless a player is set and error display is enabled. Pending
     * loading is cancelled so a late spinner cannot replace the error panel. Code -2 skips all
     * error panels, but the float error view is still shown in windowed mode.
     */
    public void showError(int errorCode, int extra, String errorMsg) {
        if (!isFull() && (mPlayer == null || !isNeedShowError())) {
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "showError() called return.");
            }
            return;
        }
        if (mPlayer == null || !isNeedShowError()) {
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "Do not show error, isNeedShowError()=" + isNeedShowError());
            }
            return;
        }

        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "showError() called");
        }
        if (mHandler != null) {
            mHandler.removeMessages(SHOW_LOADING);
        }

        if (Logger2.isLoggable()) {
            Logger2.i(TAG, "showError code=" + errorCode + ", extend=" + extra);
        }
        // error code -2 shows no error view
        if (errorCode != -2) {
            // In fullscreen, these three codes show the pause layout and then hide the plugin's
            // pause content, instead of showing the error panel.
            if ((errorCode == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                    || errorCode == ErrorCodes.DNA_UPS_ERR_201003001.getCode()
                    || errorCode == ErrorCodes.DNA_UPS_ERR_201003007.getCode())
                    && mWindowMode.equals(WINDOW_MODE_FULLSCREEN)) {
                if (Logger2.isLoggable()) {
                    Logger2.d(TAG, "==mode==" + mWindowMode);
                }
                showPause();
                if(mPausePlugin != null) {
                    mPausePlugin.hidePause();
                }
            } else if ((errorCode == 21003006 || (errorCode == 100000300 && extra == 200003))
                    && mIsVipShareLimited) {
                if (Logger2.isLoggable()) {
                    Logger2.i(TAG, "show vipShareLimited Error");
                }
                showVipLimitedError();
            } else {
                doShowError(errorMsg, errorCode, extra);
            }
        }

        if (!isFullScreen()) {
            mFloatErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The large icon is used in fullscreen and the small one elsewhere; then the VIP panel
     * replaces the other panels through showView.
     */
    private void showVipLimitedError() {
        if (isFullScreen()) {
            mVipShareLimitedIcon.setImageResource(R.drawable.vip_limited_large);
        } else {
            mVipShareLimitedIcon.setImageResource(R.drawable.vip_limited);
        }
        preShowView();
        showView(R.id.view_vip_limited, mRootView);
    }

    /**
     * Turns a server error code into a message. An unknown code gives null. MTOP_MESSAGE_FAIL
     * keeps the caller's message. Mapped codes use resources or getCustomErrorMsg, and some depend
     * on network state. For example, MTOP_NETWORK_ERROR without a network becomes
     * getCustomErrorMsg(2003), which is ERROR_MSG_IO. The default case keeps a non-null caller
     * message and otherwise picks a network-aware fallback.
     */
    private String getMTopErrorMsg(int errorcode, int extra, String errorMessage) {
        String errorMsg = errorMessage;
        if(Logger2.isLoggable()) {
            Logger2.d(TAG, "errocode =" + errorcode + " erroMessage=" + errorMessage);
        }
        ErrorCodes code = ErrorCodes.get(errorcode);
        if (code == null) {
            Logger2.e(TAG, "handleErrorCode code= " + code + " erroMessage=" + errorMessage);
            errorMsg = null;
        } else {
            switch (code) {
                case MTOP_MESSAGE_FAIL:
                    break;
                case MTOP_VideoNotExist:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_VideoNotExist);
                    break;
                case MTOP_VideoOffline:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_VideoOffline);
                    break;
                case MTOP_GETURL_FAIL:
                    errorMsg = getResources().getString(R.string.error_mtop_data_error);
                    break;
                case MTOP_NoOnlineResource:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_NoOnlineResource);
                    break;
                case MTOP_NoSupportedResource:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_NoSupportedResource);
                    break;
                case MTOP_NoSupportedNormalResource:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_NoSupportedNormalResource);
                    break;
                case MTOP_NoSupportedTrialResource:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_NoSupportedTrialResource);
                    break;
                case MTOP_NODATA:
                    errorMsg = getResources().getString(
                            R.string.media_error_mtop_NoData);
                    break;
                case MTOP_FILEID_INVALID:
                    errorMsg =
                            getResources().getString(R.string.media_error_filed);
                    break;
                case MTOP_FROM_INVALID:
                    errorMsg =
                            getResources().getString(R.string.media_error_from);
                    break;
                case MTOP_MESSAGE_NO_AUTHORITY:
                    errorMsg = getCustomErrorMsg(ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY, extra);
                    break;
                case MTOP_SERVER_FAIL:
                    errorMsg = getCustomErrorMsg(ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR, extra);
                    break;
                case MTOP_NETWORK_ERROR:
                    if (NetworkMonitor.isNetworkAvailable(getContext())) {
                        errorMsg = getCustomErrorMsg(ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER, extra);
                    } else {
                        errorMsg = getCustomErrorMsg(ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE, extra);
                    }
                    break;
                case MTOP_INTERFACE_TIMEOUT:
                    errorMsg = getResources().getString(
                                R.string.mtop_server_404);
                    break;
                case MTOP_INTRNEL_ERROR:
                    errorMsg =
                            getResources().getString(R.string.mtop_server_internel);
                    break;
                case MTOP_HTTP_ERROR:
                	errorMsg = getResources().getString(R.string.error_mtop_http_error);
                	break;
                case DNA_UPS_ERR_201004002:
                    errorMsg = getResources().getString(R.string.player_error_f104);
                    break;
                default:
                    if (errorMsg == null) {
                        Context context = getContext();
                        if (context != null && NetworkMonitor.isNetworkAvailable(context)) {
                            errorMsg = getResources().getString(R.string.error_mtop_other_error);
                        } else {
                            errorMsg = getCustomErrorMsg(ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE, extra);
                        }
                    }
                    break;
            }
        }
        return errorMsg;
    }

    /**
     * Sets the mirror's visibility and returns whether it should show: true only in 3D mode and
     * fullscreen. Callers use it both as a test and as the step that shows or hides the mirror.
     */
    private boolean showRootViewMirrorIfNecessary() {
        boolean shouldShow = is3DMode() && isFullScreen();
        if (mRootViewMirror != null) {
            mRootViewMirror.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        return shouldShow;
    }

    private void hideRootViewMirror() {
        if (mRootViewMirror != null) {
            mRootViewMirror.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a formatted prefix by the player's view type: 0, 4, 5 and 6 each have their own string
     * with both extras filled in. Any other type, including -1 when no player is set, gives "".
     */
    public String getSourceOfErrorMsg(int extra0, int extra1) {
        int value = -1;
        if (mPlayer != null) {
            value = mPlayer.getVideoViewType();
        }
        return (value == 0 ? getResources().getString(R.string.mtop_prefix_huashu, extra0, extra1)
                : (value == 4 ? getResources().getString(R.string.mtop_prefix_youku_sdk, extra0, extra1) :
                (value == 5 ? getResources().getString(R.string.mtop_prefix_golive, extra0, extra1)
                        : (value == 6 ? getResources().getString(R.string.mtop_prefix_mango, extra0, extra1) : ""))));
    }

    /**
     * -1 replays updateState with the current mStatus. A positive count hides the float progress
     * bar in windowed mode when progress display is enabled. 0 and other negatives are ignored.
     */
    @Override
    public void onAdRemainTime(int second) {
        if (second == -1) {
            updateState();
        } else if (second > 0) {
            if (mIsShowProgress && !isFullScreen()) {
                if (mFloatProgress.getVisibility() != View.GONE) {
                    mFloatProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Counts above AD_REMAIN_SHOW_MINUTE_TIME (120) use the minute format; for example 185 gives
     * "03" and "05". 120 or less uses the seconds format, so 120 gives "120". A negative count
     * gives "0".
     */
    private String getFormatTimeString(int seconds) {
        String result;
        if (seconds < 0) {
            result = "0";
        } else if (seconds > AD_REMAIN_SHOW_MINUTE_TIME) {
            result = String.format(getResources().getString(R.string.media_ad_remain_txt_with_minute),
                    addExtraZero(seconds / 60), addExtraZero(seconds % 60));
        } else {
            result = String.format(getResources().getString(R.string.media_ad_remain_txt_with_seconds),
                    addExtraZero(seconds));
        }
        return result;
    }

    /**
     * Pads to two digits: 7 gives "07", 42 gives "42", 120 gives "120", and any negative gives
     * "0".
     */
    private String addExtraZero(int number) {
        String result;
        if (number < 0) {
            result = "0";
        } else if (number < 10) {
            result = "0" + number;
        } else {
            result = "" + number;
        }

        return result;
    }

    private boolean isFullScreen() {
        return WINDOW_MODE_FULLSCREEN.equals(mWindowMode);
    }

    private void setFeedbackBtnEnable(boolean enable) {
        if (mBtnErrorFeedback != null) {
            mBtnErrorFeedback.setFocusable(enable);
        }
    }

    /**
     * Returns the error panel to its first-error behaviour and re-enables feedback with the normal
     * label, alpha and an empty feedback text. The buttons must already exist, which init ensures.
     */
    public void resetErrorRetryTimes() {
        mErrorRetryTimes = 0;
        mHasFeedBackError = false;
        mBtnErrorFeedback.setFocusable(true);
        mBtnErrorFeedback.setAlpha(1.0f);
        mBtnErrorFeedback.setText(ResUtil.getString(R.string.error_btn_feedback));
        mTxtErrorFeedback.setText("");
    }

    /**
     * True only while the last panel shown was the error panel and hideAll has not run since.
     */
    @Override
    public boolean isShowError() {
        return mShowingId == R.id.view_error;
    }

    private Rect mUFErrorDeviceInfoPadding = null;

    /**
     * doShowError reads the margin and tip text size only in non-fullscreen mode; values set here
     * replace the dimension resources there.
     */
    public void setupErrorViewInUnFullScreen(Rect padding, float ufErrorDeviceInfoTextSize, int mUFTxtErrorTipsMarginTop
            , float mUFTxtErrorTipsTextSize) {
        mUFErrorDeviceInfoPadding = padding;
        this.mUFErrorDeviceInfoTextSize = ufErrorDeviceInfoTextSize;
        this.mUFTxtErrorTipsMarginTop = mUFTxtErrorTipsMarginTop;
        this.mUFTxtErrorTipsTextSize = mUFTxtErrorTipsTextSize;

    }

    /**
     * There are two layouts. The guide-to-phone path reads errorMsg as JSON with "tips" and "link"
     * and shows a QR code with no buttons, image or code. The normal path picks a tip message, a
     * retry or feedback button and an image stage, records the error context for feedback, and
     * shows the panel. If the JSON fails to parse, the exception is caught and no panel is shown.
     */
    private void doShowError(String errorMsg, int errorCode, int extra) {
        boolean isFullScreen = isFullScreen();

        if (errorCode == ErrorCodes.NEED_GUIDE_TO_PHONE.getCode()) {
            try {
                JSONObject tipJson = new JSONObject(errorMsg);
                mTxtErrorFeedback.setText(tipJson.optString("tips"));
                mTxtErrorTips.setText(R.string.error_tips_normal);

                mTxtErrorFeedback.setVisibility(View.VISIBLE);
                mErrorBtn.setVisibility(View.GONE);
                mErrorImage.setVisibility(View.GONE);
                mTvErrorCode.setVisibility(View.GONE);
                mErrorQRImage.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams qrLayoutParams = mErrorQRImage.getLayoutParams();
                LinearLayout.LayoutParams feedbackLayoutParams = (LinearLayout.LayoutParams) mTxtErrorTips.getLayoutParams();

                int qrImageSize;
                if (isFullScreen) {
                    mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.error_tips_fullscreen));
                    qrImageSize = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_fullScreen);
                    if (qrLayoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) qrLayoutParams).height = qrImageSize;
                        ((LinearLayout.LayoutParams) qrLayoutParams).width = qrImageSize;
                    }
                    if (feedbackLayoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) feedbackLayoutParams).topMargin = ResUtil.getDimensionPixelSize(R.dimen.error_tips_margin_top_fullscreen);
                    }
                } else {
                    // Non-fullscreen uses a fixed 32sp tip size here instead of a dimension
                    // resource.
                    mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                    qrImageSize = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_unfullScreen);
                    if (qrLayoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) qrLayoutParams).height = qrImageSize;
                        ((LinearLayout.LayoutParams) qrLayoutParams).width = qrImageSize;
                    }
                    if (feedbackLayoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) feedbackLayoutParams).topMargin = ResUtil.getDimensionPixelSize(R.dimen.error_tips_margin_top_unfullscreen);
                    }
                }

                // The QR image is loaded only when the link is non-empty; otherwise the image view
                // is visible but empty.
                String url = tipJson.optString("link");
                if (!TextUtils.isEmpty(url)) {
                    QrCodeLoader.load(url, mErrorQRImage, qrImageSize);
                }
                preShowView();
                showView(R.id.view_error, mRootView);
            } catch (Throwable e) {
                if (Logger2.isLoggable()) {
                    Logger2.v(TAG, "NEED_GUIDE_TO_PHONE error", e);
                }

                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else {
            mErrorQRImage.setVisibility(View.GONE);
            mTxtErrorFeedback.setVisibility(View.VISIBLE);
            mErrorImage.setVisibility(View.VISIBLE);
            mTvErrorCode.setVisibility(View.VISIBLE);

            // The button row exists only in fullscreen; windowed errors show text, image and code
            // without buttons.
            mErrorBtn.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
            if (isFullScreen) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTxtErrorTips.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.error_tips_margin_top_fullscreen);
                }
                mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.error_tips_fullscreen));

            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTxtErrorTips.getLayoutParams();
                if (layoutParams != null) {
                    if (mUFTxtErrorTipsMarginTop != null) {
                        layoutParams.topMargin = mUFTxtErrorTipsMarginTop;
                    } else {
                        layoutParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.error_tips_margin_top_unfullscreen);
                    }
                }
                if (mUFTxtErrorTipsTextSize != null) {
                    mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUFTxtErrorTipsTextSize);
                } else {
                    mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.error_tips_unfullscreen));
                }
            }

            // PlayerErrorCodeManager's message comes first. Without one, the account-failure code
            // gets its own string, code 230000002 with extra 40001 uses the caller's message if
            // present, and anything else gets the generic tip. Only the generic tip sets
            // showRetry.
            String tipsMessage = PlayerErrorCodeManager.getInstance().getErrorMessage(errorCode, extra);
            // only the generic tip offers a retry button
            boolean showRetry = false;
            if (!TextUtils.isEmpty(tipsMessage)) {
                mTxtErrorTips.setText(tipsMessage);
            } else {
                if (errorCode == ErrorCodes.MTOP_YOUKU_YKTYK_FAIL.getCode()) {
                    mTxtErrorTips.setText(R.string.error_tips_account);
                } else if (errorCode == 230000002 && extra == 40001 && !TextUtils.isEmpty(errorMsg)) {
                    mTxtErrorTips.setText(errorMsg);
                } else {
                    mTxtErrorTips.setText(R.string.error_tips_normal);
                    showRetry = true;
                }
            }
            // These three codes are also passed to VideoManager.handleErrorCode when a manager is
            // set.
            if (errorCode == 201001002
                    || errorCode == 201001004
                    || errorCode == 201003003) {
                if (mVideoManager != null) {
                    mVideoManager.handleErrorCode(errorCode, null);
                }
            }
            // For the first error, image 1 is used and either retry or feedback is shown. For
            // later errors, the generic tip overwrites the chosen message, image 2 is used and
            // only feedback is shown, styled by mHasFeedBackError. Example: a generic error shows
            // retry, the user retries, mErrorRetryTimes becomes 1, and if playback fails again
            // only feedback appears.
            if (mErrorRetryTimes == 0) {
                mErrorImage.setImageResource(R.drawable.error_tips_img_1);
                ViewParent viewParent = mRootView.getParent();
                // In fullscreen, the root's parent gives up focus first so the retry button can
                // take it.
                if (isFullScreen && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).clearFocus();
                }
                if (showRetry) {
                    mBtnErrorRetry.setVisibility(View.VISIBLE);
                    mBtnErrorFeedback.setVisibility(View.GONE);
                    if (isFullScreen) {
                        mRootView.clearFocus();
                        mBtnErrorRetry.requestFocus();
                    }
                } else {
                    mBtnErrorRetry.setVisibility(View.GONE);
                    mBtnErrorFeedback.setVisibility(View.VISIBLE);
                }
            } else {
                mTxtErrorTips.setText(R.string.error_tips_normal);
                mErrorImage.setImageResource(R.drawable.error_tips_img_2);
                mBtnErrorRetry.setVisibility(View.GONE);
                if (mHasFeedBackError) {
                    mBtnErrorFeedback.setAlpha(0.6f);
                    mBtnErrorFeedback.setText(ResUtil.getString(R.string.error_btn_feedback_clicked));
                    mBtnErrorFeedback.setVisibility(View.VISIBLE);
                } else {
                    mBtnErrorFeedback.setAlpha(1.0f);
                    mBtnErrorFeedback.setText(ResUtil.getString(R.string.error_btn_feedback));
                    mBtnErrorFeedback.setVisibility(View.VISIBLE);
                }
            }
            mErrorMsg = errorMsg;
            mErrorCode = errorCode;
            if (BusinessConfig.debugEnabled) {
                Logger2.e(TAG, "showErrorStack:" + Log.getStackTraceString(new Exception()));
            }

            // The code line reads the resource label followed by "code-extra"; for example code
            // 5000 with extra 0 shows "5000-0".
            String msg = ResUtil.getString(R.string.error_info_error_code)+this.mErrorCode+"-"+extra;
            mTvErrorCode.setText(msg);
            // The feedback context is reset for each error and then filled from VideoManager.
            // Without a manager, the vid, CDN IP and trace stay null and are left out of the
            // report.
            mErrorTimestamp = System.currentTimeMillis();
            mTsDownCdnIp = null;
            mCDNTraceInfo = null;
            mErrorVid = null;
            if (mVideoManager != null) {
                ProgramRBO program = mVideoManager.getProgram();
                if (program != null && !TextUtils.isEmpty(program.fileId)) {
                    mErrorVid = program.fileId;
                }
                MediaEnvInfo info = mVideoManager.getMediaEnvInfo();
                if (info != null) {
                    mTsDownCdnIp = info.getCdnIp();
                }
                String CDNTraceInfo = mVideoManager.getCDNTraceInfo();
                if (CDNTraceInfo != null) {
                    try {
                        mCDNTraceInfo = CDNTraceInfo;
                    } catch (Exception e) {
                    }
                }
            }

            // The panel is shown last, after every child has its text and visibility. The mirror
            // is then synced to the current 3D and fullscreen state.
            preShowView();
            showView(R.id.view_error, mRootView);
            showRootViewMirrorIfNecessary();
        }
    }

    /**
     * Fullscreen shows the main root and hides the float view and progress bar. Windowed mode
     * shows the float view or the main root depending on the last setVideoFloat, and removes any
     * running transition animation. Error view sizes are recomputed on every call.
     */
    @Override
    public void setWindowMode(String mode) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "setWindowMode " + mode);
        }
        mWindowMode = mode;
        if (isFullScreen()) {
            mRootView.setVisibility(View.VISIBLE);
            mFloatCenterView.setVisibility(View.GONE);
            mFloatProgress.setVisibility(View.GONE);
        } else {
            if (isVideoFloat) {
                mRootView.setVisibility(View.GONE);
                mFloatCenterView.setVisibility(View.VISIBLE);
            } else {
                mRootView.setVisibility(View.VISIBLE);
                mFloatCenterView.setVisibility(View.GONE);
            }

            if (mIsShowProgress && mPlayer != null && !mPlayer.isAdPlaying()) {
                mFloatProgress.setVisibility(View.GONE);
            } else {
                if (Logger2.isLoggable()) {
                    Logger2.d(TAG, "setWindowMode adplaying");
                }
            }
            hideDolbyTransitionAnimation();
        }
        updateErrorViewMode();

    }

    /**
     * Fullscreen uses dimension resources directly. Otherwise each size and margin is scaled by
     * mRatioWidth or mRatioHeight; for example the 60dp tip size becomes ResUtil.dpToPx(60f) *
     * 0.488. The QR image keeps its own unscaled non-fullscreen size and only its margin is
     * scaled. All four views must have LinearLayout.LayoutParams.
     */
    private void updateErrorViewMode() {
        if (isFullScreen()) {
            mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.dpToPx(60f));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mErrorImage.getLayoutParams();
            layoutParams.width = ResUtil.getDimensionPixelSize(R.dimen.error_image_width_fullScreen);
            layoutParams.height = ResUtil.getDimensionPixelSize(R.dimen.error_image_height_fullScreen);
            layoutParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_16);
            mErrorImage.setLayoutParams(layoutParams);
            mTvErrorCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.yingshi_sp_24));
            LinearLayout.LayoutParams errorCodeLayoutParams = (LinearLayout.LayoutParams) mTvErrorCode.getLayoutParams();
            errorCodeLayoutParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_42);
            mTvErrorCode.setLayoutParams(errorCodeLayoutParams);

            mTxtErrorFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.yingshi_sp_24));
            LinearLayout.LayoutParams txtErrorFeedbackParam = (LinearLayout.LayoutParams) mTxtErrorFeedback.getLayoutParams();
            txtErrorFeedbackParam.topMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_8);
            mTxtErrorFeedback.setLayoutParams(txtErrorFeedbackParam);

            LinearLayout.LayoutParams qrLayoutParams = (LinearLayout.LayoutParams) mErrorQRImage.getLayoutParams();
            qrLayoutParams.width = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_fullScreen);
            qrLayoutParams.height = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_fullScreen);
            qrLayoutParams.topMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_16);
            mErrorQRImage.setLayoutParams(qrLayoutParams);
        } else {
            mTxtErrorTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.dpToPx(60f) * mRatioWidth);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mErrorImage.getLayoutParams();
            layoutParams.width = (int) (ResUtil.getDimensionPixelSize(R.dimen.error_image_width_fullScreen) * mRatioWidth);
            layoutParams.height = (int) (ResUtil.getDimensionPixelSize(R.dimen.error_image_height_fullScreen) * mRatioHeight);
            layoutParams.topMargin = (int) (ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_16) * mRatioHeight);
            mErrorImage.setLayoutParams(layoutParams);
            mTvErrorCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.yingshi_sp_24) * mRatioWidth);
            LinearLayout.LayoutParams errorCodeLayoutParams = (LinearLayout.LayoutParams) mTvErrorCode.getLayoutParams();
            errorCodeLayoutParams.topMargin = (int) (ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_42) * mRatioHeight);
            mTvErrorCode.setLayoutParams(errorCodeLayoutParams);

            mTxtErrorFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimensionPixelSize(R.dimen.yingshi_sp_24) * mRatioWidth);
            LinearLayout.LayoutParams txtErrorFeedbackParam = (LinearLayout.LayoutParams) mTxtErrorFeedback.getLayoutParams();
            txtErrorFeedbackParam.topMargin = (int) (ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_8) *mRatioHeight);
            mTxtErrorFeedback.setLayoutParams(txtErrorFeedbackParam);

            LinearLayout.LayoutParams qrLayoutParams = (LinearLayout.LayoutParams) mErrorQRImage.getLayoutParams();
            qrLayoutParams.width = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_unfullScreen);
            qrLayoutParams.height = ResUtil.getDimensionPixelSize(R.dimen.error_qr_image_size_unfullScreen);
            qrLayoutParams.topMargin = (int) (ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_16) * mRatioHeight);
            mErrorQRImage.setLayoutParams(qrLayoutParams);
        }
    }

    public void setNeedShowLoading(boolean needShowLoading) {
        mNeedShowLoading = needShowLoading;
    }

    public void setIsShowLoadingInfo(boolean show) {
        mShowLoadingInfo = show;
    }

    /**
     * Returns the view with the given id only when loading info is turned off, and null while it
     * is on.
     */
    public View getLoadingInfoView(int resId) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "getLoadingInfoView mShowLoadingInfo=" + mShowLoadingInfo);
        }
        return mShowLoadingInfo ? null : findViewById(resId);
    }

    /**
     * The no-argument form calls hideAll(true).
     */
    @Override
    public synchronized void hideAll() {
        hideAll(true);
    }

    /**
     * Pending loading, pause flags and the pause area are always cleared, even when nothing is
     * showing. The rest runs only while isShowing is true. If the VIP notice remains visible,
     * isShowing stays true and onAllHidden is not sent. With a transition animation running, the
     * listener is told after its hide animation ends instead of at once.
     */
    public synchronized void hideAll(boolean force) {
        if(Logger2.isLoggable()) {
            Logger2.d(TAG, "hideAll isShowing:" + isShowing);
        }
        mHandler.removeMessages(SHOW_LOADING);
        hasHangeShowPause = false;
        showingPause = false;
        if (mPauseAreaLayout != null && mPauseAreaLayout.getVisibility() == View.VISIBLE) {
            mPauseAreaLayout.setVisibility(View.GONE);
        }

        if (isShowing) {
            boolean isAdPlaying = mPlayer != null && mPlayer.isAdPlaying();
            boolean isAllHide = hideAllConsiderAdRemain(mRootView, force, isAdPlaying);
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "hideAll isShowing:  nnn" + isAllHide);
            }
            if (dolbyAnimationRunning() && mTransitionAnimationLayout != null) {
                smoothHideDolbyAnimation(isAllHide);
            } else if (mOnVisibilityChange != null && isAllHide) {
                mOnVisibilityChange.onAllHidden();
            }
            isShowing = !isAllHide;
            mShowingId = -1;
            mSwitchType = -1;

            // Only a PauseAdPlugin has its pause content hidden here; other plugins keep their
            // state.
            if (mPausePlugin != null && mPausePlugin instanceof PauseAdPlugin) {
                mPausePlugin.hidePause();
            }
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "yyy  hideAll: isShowing=" + isShowing + " isAllHide=" + isAllHide);
            }

            // Stops the speed polling loop, which reschedules itself, and hides the loading
            // spinner and texts.
            mHandler.removeMessages(START_UPDATE_DOWNLOAD_SPEED);
            setTextVisible(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            isShowLoading = false;
            // Reports event 4 with the playback position; SHOW_LOADING reports event 3 when the
            // panel appears.
            VpmLogProxy.getInstance().commonApi(4, getCurrentPosition());
            setText(mTxtPercent, "");
            setText(mTxtSpeed, "");
            setText(mTxtSoonToPlay, "");
            hideRootViewMirror();
            // Puts back the focus drawable saved when an error button gained focus.
            if (mFocusDrawableOld != null) {
                mRootView.getFocusRender().setFocusDrawable(mFocusDrawableOld);
            }

            mFloatLoadingView.setVisibility(View.GONE);
            mFloatErrorView.setVisibility(View.GONE);

        }
    }

    /**
     * Filled in init and read only for showView's debug log.
     */
    SparseArray<String> mMapIds = new SparseArray<String>();

    /**
     * Makes the child with layoutId visible and hides its siblings, except the transition layout
     * and, unless the target is the VIP, loading or error panel, the VIP notice. Pause layouts
     * keep their inner focus, while the others clear plugin focus first. showingPause is reset
     * here, so showPause sets it afterwards. mShowingId is set even when no child matches.
     */
    private synchronized void showView(int layoutId, ViewGroup viewGroup) {
        if (viewGroup != null) {
            showingPause = false;
            if (Logger2.isLoggable()) {
                Logger2.d(TAG, "showView: viewid=" + mMapIds.get(layoutId));
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView.getId() == layoutId) {
                    // needSwitchAnimation clears the pending switch type, so a pending type is
                    // used up when the target view is matched even if it is not the loading panel.
                    int mode = needSwitchAnimation();
                    if (mode > 0 && layoutId == R.id.view_loading) {
                        showSwitchTransitionAnimation(mode);
                    }

                    if (layoutId == R.id.view_loading) {
                        setToPlayVideoName();
                        isShowLoading = true;
                    } else {
                        isShowLoading = false;
                    }

                    boolean requestClearFocus = true;
                    if(layoutId == R.id.view_pause || layoutId == R.id.view_pause_mirror) {
                        if (childView instanceof RelativeLayout) {
                            childView.forceLayout();
                        }
                        requestClearFocus = false;
                    }

                    childView.setVisibility(View.VISIBLE);
                    if (requestClearFocus) {
                        clearCurrFocus();
                    }
                    childView.requestFocus();
                    isShowing = true;
                } else {
                    if (layoutId != R.id.view_vip_limited
                            && layoutId != R.id.view_loading
                            && layoutId != R.id.view_error
                            && childView.getId() == R.id.txt_vip_share_limited) {
                        continue;
                    }
                    if (Logger2.isLoggable()) {
                        Logger2.i(TAG, " current child view: " + childView + " index: " + i);
                    }
                    if (childView.getId() != R.id.dolby_animation_layout) {
                        childView.setVisibility(View.GONE);
                    }
                    // The float loading and error views are hidden once for every non-target
                    // child, so showing any panel also clears them.
                    mFloatLoadingView.setVisibility(View.GONE);
                    mFloatErrorView.setVisibility(View.GONE);
                }
            }
            mShowingId = layoutId;
        }
    }


    /**
     * Hides every child except the VIP notice and the transition layout. It returns false while
     * the VIP notice is visible, which tells hideAll the overlay is still showing. A null group
     * counts as all hidden.
     */
    private synchronized boolean hideAllConsiderAdRemain(ViewGroup viewGroup, boolean force, boolean isAdPlaying) {
        if (viewGroup != null) {
            boolean isAllHide = true;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView.getId() == R.id.txt_vip_share_limited
                        || childView.getId() == R.id.dolby_animation_layout) {
                    continue;
                }
                setViewVisibility(childView, View.GONE);
            }
            if(mVipShareLimitedView.getVisibility() == View.VISIBLE) {
                isAllHide = false;
            }
            return isAllHide;
        } else {
            return true;
        }
    }

    /**
     * True when the VIP notice is visible and every other root child is not visible, including the
     * transition layout. dispatchKeyEvent uses it to pass keys through.
     */
    private boolean allHideOnlyVipShareLimitedVisible() {
        if (mRootView != null && mVipShareLimitedView != null && mVipShareLimitedView.getVisibility() == View.VISIBLE) {
            boolean allHide = true;
            for (int i = 0; i < mRootView.getChildCount(); i++) {
                View childView = mRootView.getChildAt(i);
                if (childView.getId() == R.id.txt_vip_share_limited) {
                    continue;
                }
                if (childView.getVisibility() == View.VISIBLE) {
                    allHide = false;
                    break;
                }
            }
            return allHide;
        }
        return false;
    }

    @Override
    public boolean onInfoExtend(Object player, int what, int extra, Object obj) {
        // 304: loading progress update
        if (304 == what && obj instanceof InfoExtra) {
            if (BusinessConfig.debugEnabled) {
                Logger2.d(TAG, "onInfoExtend, ShowLoadingInfo: " + mShowLoadingInfo);
            }
            if (!isShowLoading) {
                return true;
            }
            if (!mShowLoadingInfo) {
                setTextVisible(View.GONE);
                return true;
            }
            InfoExtra info = (InfoExtra) obj;
            if (ENABLE_LOADING_PERCENT_TXT) {
                int percent = info.percent;
                // The percentage is capped at 99, so 100 is shown as "99%" until the panel goes
                // away.
                String percentTxt = (percent <= 99 ? percent : 99) + "%";
                setText(mTxtPercent, percentTxt);
                mTxtPercent.setVisibility(View.VISIBLE);
                if (showRootViewMirrorIfNecessary()) {
                    setText(mTxtPercentMirror, percentTxt);
                    mTxtPercentMirror.setVisibility(View.VISIBLE);
                }
            }
            if (!USE_PROXY_LOADING_SPEED_VALUE) {
                // Without proxy speed, the ratio is divided by 8 and shown in byte units by
                // constructSpeedTxt.
                String speedTxt = constructSpeedTxt(info.ratio / 8.0, true);
                setText(mTxtSpeed, speedTxt);
                mTxtSpeed.setVisibility(View.VISIBLE);
                if (showRootViewMirrorIfNecessary()) {
                    setText(mTxtSpeedMirror, speedTxt);
                    mTxtSpeedMirror.setVisibility(View.VISIBLE);
                }
            }
            // A finished load in windowed mode while playing hides the overlay at once.
            if (info.percent == 100 && !isFullScreen() && mStatus == MediaPlayerApi.STATE_PLAYING) {
                hideAll();
            }
            return true;
        }
        return false;
    }

    /**
     * Called by the polling handler. Mirror text is written only when the mirror is in use, and
     * setText skips hidden views.
     */
    protected void updateLoadingSpeed(double speed, boolean useByte) {
        String speedTxt = constructSpeedTxt(speed, useByte);
        if (BusinessConfig.debugEnabled) {
            Logger2.d(TAG, "Proxy download speed: " + speedTxt);
        }
        setText(mTxtSpeed, speedTxt);
        if (showRootViewMirrorIfNecessary()) {
            setText(mTxtSpeedMirror, speedTxt);
        }
    }

    /**
     * The video name appears only in fullscreen, without an ad, when the player has a non-empty
     * name; otherwise the text is hidden.
     */
    public void setToPlayVideoName() {
        if (mPlayer != null) {
            String videoName = mPlayer.getVideoName();
            if (mPlayer != null && isFullScreen() && !mPlayer.isAdPlaying() && !TextUtils.isEmpty(videoName)) {
                setText(mTxtSoonToPlay, videoName);
                ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.VISIBLE);
            } else {
                ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.GONE);
            }
        } else {
            ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.GONE);
        }
    }

    /**
     * Same rule as setToPlayVideoName(), but the given name is put into the soon-to-play template.
     */
    @Deprecated
    public void setToPlayVideoName(String videoName) {
        if (mPlayer != null) {
            if (isFullScreen() && !mPlayer.isAdPlaying() && !TextUtils.isEmpty(videoName)) {
                setText(mTxtSoonToPlay,
                        String.format(getResources().getString(R.string.media_loading_soon_to_play), videoName));
                ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.VISIBLE);
            } else {
                ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.GONE);
            }
        } else {
            ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.GONE);
        }
    }

    /**
     * Takes a value in kilo units and switches to mega units above 1024. For example, 2048 gives
     * "2.00MB/s", 512.5 gives "512.50KB/s", and 0.005 gives "0KB/s". The loading_speed string is
     * prepended, and a formatting failure falls back to "0" with the kilo unit.
     */
    private String constructSpeedTxt(double speed, boolean useByte) {
        String kiloUnit = "KB/s";
        String unit = "MB/s";
        if (!useByte) {
            kiloUnit = "Kb/s";
            unit = "Mb/s";
        }
        if (speed > 1024.0) {
            speed /= 1024.0;
        } else {
            unit = kiloUnit;
        }
        String result;
        try {
            String value = speed > 0.01 ? new DecimalFormat("0.00").format(speed) : "0";
            result = getResources().getString(R.string.loading_speed) + value + unit;
        } catch (Exception e) {
            result = getResources().getString(R.string.loading_speed) + "0" + kiloUnit;
            if (Logger2.isLoggable()) {
                Logger2.w(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * Applies the last state again without waiting for a new callback.
     */
    @Override
    public void updateState() {
        updateState(mStatus);
    }

    /**
     * Error, idle, prepared, preparing, paused and loading return early and keep their panels.
     * Playing, completed and unknown states fall through to hideAll(false). Preparing and loading
     * show the spinner with no delay and start speed polling; every other state stops it.
     */
    protected void updateState(int state) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "updateState:" + state);
        }
        switch (state) {
            case MediaPlayerApi.STATE_ERROR:
                showError();
                onVideoDownloading(false, "updateState");
                mLastState = state;
                return;
            case MediaPlayerApi.STATE_IDLE:
            case MediaPlayerApi.STATE_PREPARED:
                mLastState = state;
                onVideoDownloading(false, "updateState");
                return;
            case MediaPlayerApi.STATE_PREPARING:
                showLoading(0);
                onVideoDownloading(true, "updateState");
                mLastState = state;
                return;
            case MediaPlayerApi.STATE_PLAYING:
                // With share limits on, the VIP notice is shown during a trial or an ad and hidden
                // otherwise.
                if (mPlayer != null && mIsVipShareLimited) {
                    showVipShareLimitedView(mIsTrial || mPlayer.isAdPlaying());
                }
                if (mIsShowProgress && mPlayer != null && !mPlayer.isAdPlaying() && !isFullScreen()) {
                    mFloatProgress.setVisibility(View.GONE);
                } else if (Logger2.isLoggable()) {
                    Logger2.d(TAG, "updateState ad playing");
                }
                onVideoDownloading(false, "updateState");
                break;
            case MediaPlayerApi.STATE_PAUSED:
                showPause();
                hideLoadingView();
                onVideoDownloading(false, "updateState");
                mLastState = state;
                return;
            case MediaPlayerApi.STATE_PLAYBACK_COMPLETED:
                onVideoDownloading(false, "updateState");
                break;
            case MediaPlayerApi.STATE_LOADING:
                showLoading(0);
                onVideoDownloading(true, "updateState");
                mLastState = state;
                return;
            default:
                break;
        }
        mLastState = state;
        hideAll(false);
    }

    /**
     * Repeated notifications of the same state are dropped, so updateState runs only on a real
     * change.
     */
    @Override
    public void onStateChange(int status) {
        if (Logger2.isLoggable()) {
            Logger2.d(TAG, "onStateChange:" + status);
        }
        if (mStatus != status) {
            mStatus = status;
            updateState(mStatus);
        }
    }

    /**
     * Does nothing unless proxy speed is on. Start reads the poll interval and unit from cloud
     * config, with debug properties overriding, cancels a pending stop, and schedules the first
     * poll after "ott_loading_delay_time" (2000 ms by default). Stop removes queued polls, which
     * ends the self-rescheduling loop, and sends an immediate stop that hides the texts.
     */
    public void onVideoDownloading(boolean downloading, String from) {
        if (BusinessConfig.debugEnabled) {
            Logger2.d(TAG, "onVideoDownloading: " + downloading + ", form: " + from);
        }
        if (USE_PROXY_LOADING_SPEED_VALUE) {
            Message message = mHandler.obtainMessage();
            message.obj = from;
            if (downloading) {
                mDurationDownloadSpeed = CloudConfigProxy.getInstance()
                        .getConfigIntValue("ott_download_update_duration", DURATION_UPDATE_DOWNLOAD_SPEED);
                mDownloadSpeedUseByte = CloudConfigProxy.getInstance()
                        .getConfigBoolValue("ott_download_speed_use_byte", true);
                if (BusinessConfig.debugEnabled) {
                    mDownloadSpeedUseByte = SystemPropertyUtil.getInt("debug.yingshi.dlu", mDownloadSpeedUseByte ? 1 : 0) == 1;
                    mDurationDownloadSpeed = SystemPropertyUtil.getInt("debug.yingshi.dld", mDurationDownloadSpeed);
                }
                mHandler.removeMessages(STOP_UPDATE_DOWNLOAD_SPEED);
                message.what = START_UPDATE_DOWNLOAD_SPEED;
                mHandler.sendMessageDelayed(message,
                        CloudConfigProxy.getInstance().getConfigLongValue("ott_loading_delay_time", 2000L));
            } else {
                mHandler.removeMessages(START_UPDATE_DOWNLOAD_SPEED);
                message.what = STOP_UPDATE_DOWNLOAD_SPEED;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Re-applies the current state whenever the view is attached, since the player may have
     * changed state while it was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState(mStatus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Asks the player first, then the video manager, and returns -1 if neither is set.
     */
    private int getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else if (mVideoManager != null) {
            return mVideoManager.getCurrentPosition();
        }
        return -1;
    }

    public boolean isIn3DMode() {
        return mIs3DMode;
    }

    public ViewGroup getRootViewMirror() {
        return mRootViewMirror;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootView;
    }


    /**
     * Idle and completed count as complete; SHOW_LOADING then skips setting the video name.
     */
    private boolean isVideoComplete() {
        return mStatus == MediaPlayerApi.STATE_IDLE || mStatus == MediaPlayerApi.STATE_PLAYBACK_COMPLETED;
    }

    /**
     * Detaches from the parent and returns the previous isShowing, leaving it false; addToParent
     * restores it after re-insertion.
     */
    public boolean removeSelf() {
        clearCurrFocus();
        ViewParent viewParent = getParent();
        ViewGroup parent = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
        if (parent != null) {
            parent.removeView(this);
        } else {
            if (Logger2.isLoggable()) {
                Logger2.w(TAG, "removeSelf parent is null");
            }
        }
        boolean result = isShowing;
        isShowing = false;
        return result;
    }


    /**
     * Re-inserts the view at index 0 of the captured parent with its original params. If they were
     * never captured, the view stays detached with isShowing false.
     */
    @Override
    public void addToParent() {
        boolean oldShowing = removeSelf();
        if (isRequestParentAndLayoutParams()) {
            mParent.addView(this, 0, mOriginLayoutParams);
            isShowing = oldShowing;
        }
    }


    private boolean isRequestParentAndLayoutParams() {
        return mOriginLayoutParams != null && mParent != null;
    }

    /**
     * The first capture wins; once parent and params are both known, later calls do nothing, so a
     * move to another parent is not recorded.
     */
    @Override
    public void requestParentAndLayoutParams() {
        if (!isRequestParentAndLayoutParams()) {
            ViewParent viewParent = getParent();
            if (viewParent instanceof ViewGroup) {
                mParent = (ViewGroup) viewParent;
                if (mOriginLayoutParams == null) {
                    mOriginLayoutParams = getLayoutParams();
                }
            }
        }
    }

    /**
     * Keeps a copy so clicks inside the pause plugin can be forwarded to the same listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        mOnClickListener = listener;
    }

    /**
     * Focus is cleared through each pause plugin, main and mirror; null plugins are skipped.
     */
    @Override
    public void clearCurrFocus() {
        clearFocusInLayout(mRootView, mPausePlugin);
        clearFocusInLayout(mRootViewMirror, mPausePluginMirror);
    }

    private void clearFocusInLayout(FrameLayout layout, PausePlugin plugin) {
        if (plugin != null) {
            plugin.clearCurrFocus();
        }
    }

    /**
     * Tolerates null views and skips redundant visibility changes.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the view alive. It
     * runs on the main looper, so all UI work here is on the main thread. Messages are dropped
     * once the view is collected or has no root.
     */
    public static class MediaCenterHandler extends Handler {
        private WeakReference<MediaCenterView> viewRef = null;

        public MediaCenterHandler(MediaCenterView mediaCenterView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<MediaCenterView>(mediaCenterView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                MediaCenterView mediaCenterView = viewRef.get();
                if (mediaCenterView != null && mediaCenterView.getRootView() != null) {
                    // A paused player cancels the loading panel; a playing one is only logged. The
                    // panel is shown through preShowView and showView, the video name is set
                    // unless playback is complete, the mirror loading view follows, and the
                    // spinner and float loading view become visible. Finally the loading panel is
                    // made exclusive with any running transition animation.
                    if (msg.what == SHOW_LOADING) {
                        if (BusinessConfig.debugEnabled) {
                            Logger2.d(TAG, "handleMessage: SHOW_LOADING : " + (mediaCenterView != null ? ("" + mediaCenterView.mLastState) : ""));
                        }
                        if (mediaCenterView.mNeedShowLoading) {
                            if (mediaCenterView.mPlayer != null) {
                                if (mediaCenterView.mPlayer.isPlaying()) {
                                    if (BusinessConfig.debugEnabled) {
                                        Logger2.w(TAG, " SHOW_LOADING but mPlayer.isPlaying");
                                    }
                                }
                                if (mediaCenterView.mPlayer.isPause()) {
                                    if (BusinessConfig.debugEnabled) {
                                        Logger2.d(TAG, " SHOW_LOADING but mPlayer.isPause return");
                                    }
                                    return;
                                }
                            }
                            if (!mediaCenterView.USE_PROXY_LOADING_SPEED_VALUE) {
                                mediaCenterView.clearLoadingText();
                            }
                            mediaCenterView.preShowView();
                            mediaCenterView.showView(R.id.view_loading, mediaCenterView.getRootView());
                            VpmLogProxy.getInstance().commonApi(3, mediaCenterView.getCurrentPosition());
                            if (viewRef != null && viewRef.get() != null && !viewRef.get().isVideoComplete()) {
                                viewRef.get().setToPlayVideoName();
                            }

                            if (mediaCenterView.getRootViewMirror() != null && mediaCenterView.showRootViewMirrorIfNecessary()) {
                                mediaCenterView.showView(R.id.view_loading_mirror, mediaCenterView.getRootViewMirror());
                            }

                            mediaCenterView.mLoadingView.setVisibility(View.VISIBLE);
                            mediaCenterView.mFloatLoadingView.setVisibility(View.VISIBLE);
                            mediaCenterView.checkSwitchAnimationLoadingExclusive();
                        }
                    } else if (msg.what == START_UPDATE_DOWNLOAD_SPEED) {
                        // Speed comes from the player, and a negative value skips the update. In
                        // byte mode it is divided by 1024 and by 8: 8,388,608 gives 1024.0 and
                        // "1024.00KB/s". Otherwise it is divided by 1024 only: 8,388,608 gives
                        // 8192 and "8.00Mb/s". The message reschedules itself until
                        // START_UPDATE_DOWNLOAD_SPEED messages are removed, as hideAll,
                        // onVideoDownloading(false) and onDestroy do.
                        long speed = -1;
                        if(viewRef != null && viewRef.get() != null && viewRef.get().mPlayer != null) {
                            speed = viewRef.get().mPlayer.getDownloadSpeed();
                        }
                        if (speed >= 0) {
                            mediaCenterView.setTextVisible(View.VISIBLE);
                            if (mediaCenterView.mDownloadSpeedUseByte) {
                                mediaCenterView.updateLoadingSpeed(speed / 1024.0 / 8, true);
                            } else {
                                mediaCenterView.updateLoadingSpeed(speed / 1024.0, false);
                            }
                        }
                        sendEmptyMessageDelayed(START_UPDATE_DOWNLOAD_SPEED, mediaCenterView.mDurationDownloadSpeed);
                    } else if (msg.what == STOP_UPDATE_DOWNLOAD_SPEED) {
                        if (BusinessConfig.debugEnabled) {
                            Logger2.d(TAG, "handleMessage: STOP_UPDATE_DOWNLOAD_SPEED, state: " + mediaCenterView.mStatus + ", msg: " + msg);
                        }
                        mediaCenterView.setTextVisible(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Handler message codes: SHOW_LOADING (0), START_UPDATE_DOWNLOAD_SPEED (1) and
     * STOP_UPDATE_DOWNLOAD_SPEED (2).
     */
    protected static final int SHOW_LOADING = 0;
    private static final int LOADING_DELAY_MILLIS = 500;
    private MediaPlayer.Type mMediaType = MediaPlayer.Type.DNA_PLAYER;
    protected static final int START_UPDATE_DOWNLOAD_SPEED = 1, STOP_UPDATE_DOWNLOAD_SPEED = 2;
    /**
     * Poll unit and interval, refreshed by onVideoDownloading each time polling starts.
     */
    protected boolean mDownloadSpeedUseByte = true;
    protected int mDurationDownloadSpeed = DURATION_UPDATE_DOWNLOAD_SPEED;
    /**
     * Threshold in seconds above which getFormatTimeString uses minutes.
     */
    private static final int AD_REMAIN_SHOW_MINUTE_TIME = 120;

    /**
     * Hides the spinner and the video-name text but leaves the loading panel itself alone.
     */
    public void hideLoadingView() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            if (BusinessConfig.debugEnabled) {
                Logger2.d(TAG, "-- hideLoadingView --");
            }
        }
        ViewVisibilityUtils.setVisibility(mTxtSoonToPlay, View.GONE);
    }

    /**
     * True only while the overlay shows and a PauseActionPlugin reports its action as focused; any
     * exception gives false.
     */
    @Override
    public boolean isBuyCenterViewShow() {
        try {
            if (isShowing() && getPausePlugin() != null && getPausePlugin() instanceof PauseActionPlugin
                    && ((PauseActionPlugin)getPausePlugin()).isActionFocused()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public PausePlugin getPausePlugin() {
        return mPausePlugin;
    }

    /**
     * Releases the old plugin and empties the pause area before installing the new one. The new
     * plugin builds its view into the pause area, and its clicks go to whatever mOnClickListener
     * is set at click time. Passing null only removes the current plugin.
     */
    public void setPausePlugin(PausePlugin plugin) {
        if(mPausePlugin != null) {
            mPauseAreaLayout.removeAllViews();
            mPauseAreaLayout.removeAllViewsInLayout();
            mPausePlugin.release();
            mPausePlugin = null;
        }

        mPausePlugin = plugin;
        if(mPausePlugin != null) {
            mPausePlugin.onCreateView(LayoutInflater.from(getContext()), mPauseAreaLayout , null);
            mPausePlugin.addCallback(new IPauseClickCallback() {
                @Override
                public void onClicked(View view) {
                    if(mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                }
            });
        }
    }


    public PausePlugin getPausePluginMirror() {
        return mPausePluginMirror;
    }

    /**
     * Ignored unless 3D mode is on. The mirror area is emptied and the new plugin builds its view
     * into it.
     */
    public void setPausePluginMirror(PausePlugin plugin) {
        if(is3DMode()) {
            if(mPausePluginMirror != null) {
                mPauseAreaLayoutMirror.removeAllViews();
                mPauseAreaLayoutMirror.removeAllViewsInLayout();
                mPausePluginMirror = null;
            }

            mPausePluginMirror = plugin;

            if(mPausePluginMirror != null) {
                mPausePluginMirror.onCreateView(LayoutInflater.from(getContext()), mPauseAreaLayoutMirror , null);
            }
        }
    }

    /**
     * Returns a new list holding the main plugin's callbacks first and then the mirror's.
     */
    public ArrayList<IPauseCallback> getCallbacks() {
        ArrayList<IPauseCallback> result = new ArrayList<IPauseCallback>();
        if(mPausePlugin != null) {
            result.addAll(mPausePlugin.getCallbacks());
        }
        if(mPausePluginMirror != null) {
            result.addAll(mPausePluginMirror.getCallbacks());
        }
        return result;
    }

    public void setDrm(boolean isDrm) {
        this.isDrm = isDrm;
    }

    /**
     * True only for the pause icon view inside the pause layout.
     */
    @Override
    public boolean isPauseIcon(View view) {
        return view != null && view.getId() == R.id.view_pause_icon;
    }

    /**
     * Drops every queued handler message, which ends the delayed loading and speed polling, and
     * releases the video manager.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mVideoManager = null;
    }

    /**
     * Only allowed when not fullscreen. The flag is stored so setWindowMode can restore the
     * floating or normal layout when leaving fullscreen.
     */
    public void setVideoFloat(boolean isFloat) {
        if(!isFullScreen()) {
            if (isFloat) {
                mRootView.setVisibility(View.GONE);
                mFloatCenterView.setVisibility(View.VISIBLE);
            } else {
                mRootView.setVisibility(View.VISIBLE);
                mFloatCenterView.setVisibility(View.GONE);
            }

            isVideoFloat = isFloat;
        } else {
            Logger2.e(TAG, "setVideoFloat when fullscreen");
        }
    }

    /**
     * Converts to per-mille of the bar's max of 1000 using long math, so a large current times
     * 1000 cannot overflow an int; for example 45 of 90 gives 500. A negative current, a total of
     * 0 or less, or a current above total is ignored.
     */
    public void setProgress(int current,int total){
        if (current <0 || total <=0 || total < current) {
            return;
        }

        long progress = (current * 1000L) / total;
        mFloatProgress.setProgress((int) progress);
    }

    public void setProgressDrawable(Drawable drawable) {
        if(mFloatProgress != null) {
            mFloatProgress.setProgressDrawable(drawable);
        }
    }

    /**
     * Needs layout params already attached; the new height applies on the next layout.
     */
    public void setProgressHeight(int height){
        if (mFloatProgress != null) {
            ViewGroup.LayoutParams layoutParams = mFloatProgress.getLayoutParams();
            layoutParams.height = height;
            mFloatProgress.setLayoutParams(layoutParams);
        }
    }

    public void setShowProgress(boolean isProgress) {
        mIsShowProgress = isProgress;
    }

    /**
     * Runs only when no transition layout exists. Mode 6 and mode 4 each pick their own image and
     * tip resources, and any other mode uses the third pair. The layout is added to the root at
     * full display size, and when its animation ends it removes itself and clears the running
     * flag.
     */
    private void showSwitchTransitionAnimation(int mode) {
        if (mTransitionAnimationLayout == null) {
            mDolbyAnimationRunning = true;
            mTransitionAnimationLayout = (DolbyTransitionAnimationLayout)LayoutInflater.from(getContext()).inflate(R.layout.full_screen_dolby_play_animation_layout, null);
            if(mode == 6) {
                mTransitionAnimationLayout.setRes(R.drawable.huazhi_switch_img_dolby, R.string.huazhi_switch_tip_dolby);
            }else if(mode == 4) {
                mTransitionAnimationLayout.setRes(R.drawable.huazhi_switch_img_4k, R.string.huazhi_switch_tip_4k);
            }else {
                mTransitionAnimationLayout.setRes(R.drawable.huazhi_switch_img_hdr, R.string.huazhi_switch_tip_hdr);
            }

            if(Logger2.isLoggable()) {
                Logger2.i(TAG, " dolby transition " + getRootView() + " root view child: " + getRootView().getChildCount() + " view: " + mTransitionAnimationLayout);
            }
            getRootView().addView(mTransitionAnimationLayout, new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
            if(Logger2.isLoggable()) {
                Logger2.i(TAG, " dolby transition add success!!");
            }
            mTransitionAnimationLayout.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(Logger2.isLoggable()) {
                        Logger2.i(TAG, " hide animation end");
                    }
                    hideDolbyTransitionAnimation();
                    mDolbyAnimationRunning = false;
                }
            });
            mTransitionAnimationLayout.smoothStartAnimation();
        }
    }

    /**
     * In fullscreen, the listener is told only after the black background fades out. Otherwise the
     * layout is removed at once and the listener is told immediately. Nothing happens without a
     * layout.
     */
    private void smoothHideDolbyAnimation(final boolean isAllHide) {
        if(mTransitionAnimationLayout != null) {
            if(isFullScreen()) {
                mTransitionAnimationLayout.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(Logger2.isLoggable()) {
                            Logger2.i(TAG, " hide animation end all ");
                        }
                        switchVisibilityChange(isAllHide);
                    }
                });
                mTransitionAnimationLayout.smoothHideBlackBkg();
            }else {
                hideDolbyTransitionAnimation();
                switchVisibilityChange(isAllHide);
            }
        }
    }

    private void switchVisibilityChange(boolean isAllHide) {
        if (mOnVisibilityChange != null && isAllHide) {
            mOnVisibilityChange.onAllHidden();
        }
    }

    /**
     * Stops and detaches the layout only if it is still a child of the root. The running flag and
     * the reference are cleared in every case, and the loading panel's visibility is re-evaluated
     * afterwards.
     */
    public void hideDolbyTransitionAnimation() {
        if(mTransitionAnimationLayout != null && getRootView().indexOfChild(mTransitionAnimationLayout) >= 0) {
            mTransitionAnimationLayout.clearAnimatorListener();
            mTransitionAnimationLayout.stopAllAnimation();
            mTransitionAnimationLayout.addAnimatorListener(null);
            getRootView().removeView(mTransitionAnimationLayout);
            if(Logger2.isLoggable()) {
                Logger2.i(TAG, " hide dolby transition success ");
            }
        }
        if (BusinessConfig.debugEnabled)
            Logger2.i(TAG, "call hideDolbyTransitionAnimation " + Log.getStackTraceString(new Exception()));
        mDolbyAnimationRunning = false;
        mTransitionAnimationLayout = null;
        checkSwitchAnimationLoadingExclusive();
    }

    /**
     * Set by showView when the loading panel becomes the target; hideAll clears it.
     */
    private boolean isShowLoading = false;
    /**
     * Stops any running transition, then checks whether the mode can be used. needSwitchAnimation
     * clears mSwitchType, so on success the mode is stored again before showLoading(0), letting
     * showView's own check see it when SHOW_LOADING arrives.
     */
    public void showSwitchAnimation(int mode) {
        if(dolbyAnimationRunning()) {
            hideDolbyTransitionAnimation();
        }
        mSwitchType = mode;
        if(needSwitchAnimation() < 0 ) {
            if(Logger2.isLoggable()) {
                Logger2.i(TAG, "showSwitchAnimation no need!");
            }
        }else {
            mSwitchType = mode;
            showLoading(0);
        }
    }

    /**
     * Pending quality-switch mode, or -1 when none; set by showSwitchAnimation and cleared by
     * needSwitchAnimation and hideAll.
     */
    private int mSwitchType = -1;
    /**
     * Returns the pending mode when the device level is above 0, a switchable VideoManager has a
     * program, and that program's videoUrls entry at the mode's index is a non-empty http URL;
     * otherwise -1. A pending mode is always cleared here, so each request is checked once. For
     * example, mode 4 with only 3 URLs gives -1.
     */
    private int needSwitchAnimation() {
        int type = -1;
        if(mSwitchType >= 0) {
            boolean deviceLevelOk = MiscUtils.getDeviceLevel() > 0;
            if(mVideoManager != null && mVideoManager.getProgram() != null
                    && deviceLevelOk && mVideoManager.isSwitchable()) {
                String[] videoUrls = mVideoManager.getProgram().videoUrls;
                if(videoUrls != null && videoUrls.length > mSwitchType && !TextUtils.isEmpty(videoUrls[mSwitchType]) && videoUrls[mSwitchType].startsWith("http")) {
                    type = mSwitchType;
                }
            }
            mSwitchType = -1;
        }
        if(Logger2.isLoggable()) {
            Logger2.i(TAG, "needSwitchAnimation:" + type);
        }
        return type;
    }

    /**
     * While loading shows, the loading panel is hidden during a transition animation and visible
     * otherwise, so the two never appear together.
     */
    private void checkSwitchAnimationLoadingExclusive() {
        if(isShowLoading ) {
            View loadingView = mRootView == null ? null : mRootView.findViewById(R.id.view_loading);
            if(loadingView!= null) {
                if(dolbyAnimationRunning()) {
                    loadingView.setVisibility(View.GONE);
                }else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
