/*
 * Provides the shared base for a TV detail page form. It holds the hosting activity, the page's
 * views, the video manager and the presenter, and routes system events into them. The constructor
 * hooks the root view's layout listener and the shared view pool, and builds tracking info from
 * the activity intent; onCreate then resets the static flags and reads launch-timing extras.
 * Account, network, screen and local broadcasts feed listeners that stop, retry or resume playback
 * and refresh the page. Key, back and error handling decide whether the activity finishes, and
 * subclasses supply the page-specific parts through the abstract hooks at the end.
 */
package com.youku.tv.detail.form;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.layout.manager.RaptorLayoutManager;
import com.youku.raptor.framework.model.Form;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.scheduler.JobScheduler;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.helper.ErrorMessageHelper;
import com.youku.tv.common.tracker.ExitTracker;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.DetailContract;
import com.youku.tv.detail.DetailHandler;
import com.youku.tv.detail.ProgramException;
import com.youku.tv.detail.adapter.DetailAdapter;
import com.youku.tv.detail.asr.VideoDetailAsrManager;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.DetailHeadCallback;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.manager.DetailActivityManager;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.youku.tv.detail.manager.LongTimePlayManager;
import com.youku.tv.detail.recommend.ExitDialogManager;
import com.youku.tv.detail.state.DetailStateFactory;
import com.youku.tv.detail.state.DetailStateHelper;
import com.youku.tv.detail.ui.listener.DetailListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.tv.detail.view.DetailVideoGroup;
import com.youku.tv.detail.view.VipTipView;
import com.youku.tv.detail.widget.DetailRecyclerView;
import com.youku.tv.visitor.VisitorAccountManager;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.TopBarForm;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.alitvasr.common.YingshiASRManager;
import com.yunos.tv.alitvasrsdk.AppContextType;
import com.yunos.tv.app.agoo.AgooTaskManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.broadcast.StayOpenNotifier;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.exception.SourceException;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.features.ScreenPlaybackUtil;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.lifecycle.LifecycleHelper;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.FadeAnimationUtils;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.video.PlaybackListener;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.playvideo.widget.BaseMediaController;

/**
 * detail ui 层基类。
 */
public abstract class DetailForm extends Form implements com.ut.mini.b_2, DetailContract.DetailView, DetailFunction, PlaybackListener {
    private static final String TAG = "DetailForm";
    public static final int COUNT_DISK_CACHE_NODE = 3;
    public static final long TV_TAOBAO_SEND_BROADCAST_DELAY_TIME_MILLIS = 5000L;
    protected Activity activity;
 // detail activity
    protected UiHandler mainHandler;
    protected DetailHeadCallback videoGroupHolder;
    protected TopBarForm formHost;
    protected DetailBtnLayManager btnLayManager;
    protected DetailRecyclerView recyclerView = null;
    protected ViewGroup topWrapper;
    protected ViewGroup floatWidgetView;
    protected PerfTracker statsTimer = new PerfTracker(TAG, "start");
    protected PerfTracker perfTracker;
    protected ViewGroup rootView;
 // 父窗口提供的ViewGroup
    protected DetailVideoGroup videoController;
    protected LifecycleHelper playerStatsListener;
    protected VipBuyHintView vipBuyHintView;
    protected RaptorLayoutManager layoutHelper;
    protected TVBoxVideoView tvBoxVideoView;
    protected FrameLayout videoGroup;
    protected ViewGroup videoParent;
    protected FrameLayout.LayoutParams videoLayoutParams;
    protected YingshiVideoManager videoManager;
    protected YingshiMediaCenterView mediaCenterView;
    protected YingshiASRManager asrManager;
    protected VideoDetailAsrManager asrHelper;
    protected DetailAdapter detailAdapter;
    /**
     * Read by updateLoadingState. When a long wait arrives with this at 2 or more and no program
     * data, the error view is shown at once. Each branch there that acts sets it back to 0.
     */
    protected int loadingState;
    protected DetailContract.DetailListener presenter;
    protected DetailListener detailUiHandler;
    protected LongTimePlayManager screenSaverHelper;
    /**
     * 60,000 ms, which is one minute.
     */
    protected final long screenSaverTimeoutMillis = 60000L;
    protected final int uiRefreshIntervalMillis = 1000;
    public ENode headerNode;
    protected ENode contentNode;
    protected ENode footerNode;
    public String programId;
    protected String tagName;
    protected String pageId;
    protected String fastPlayTag;
    protected String fromUri;
    protected String jumpUri = null;
    protected TBSInfo tbsInfo = null;
    protected long keyDownTime;
    protected long keyDownStartTime;
    protected long playStartTime;
    protected long launchTime;
    protected long lastEventTimeB;
    protected int retryCount;
    /**
     * These three flags are static, so every form instance shares them; resetStaticFlags clears
     * them again on each onCreate.
     */
    public static boolean sIsFarMic = false;
    public static boolean sShowControllerAfterSeek = false;
    public static boolean sResetFlagC = false;
    public boolean isFirstLayoutDone = false;
    public boolean isLayoutAnimEnabled = true;
    protected boolean isFocusLocked = false;
    protected boolean useNormalFocus = true;
    public boolean firstResumePending = true;
    /**
     * Has two effects while true. Account changes are deferred through isAccountChanged, and
     * dispatchKeyEvent swallows center, enter and space keys. isPreviewing reports the same flag.
     */
    public boolean isPausedByActivity = false;
    protected boolean isLoading = false;
    protected boolean isActivityResumed = false;
    protected boolean activityStoppedOnce = false;
    /**
     * Cleared by showVipSkipAdTip once its conditions pass, and set again through
     * setDetailVisible(true), which also clears vipTipShown.
     */
    protected boolean adShown = true;
    protected boolean vipTipShown = false;
    protected TextView vipSkipAdView;
    protected boolean isBackRequested = false;
    /**
     * Written by setMenuVisible and returned by hasPayPermission, so those two methods always
     * report the same value.
     */
    public boolean autoPlayBlocked = false;
    public ProgramRBO programRbo;
    protected ImageView logoView;
    protected TextView copyrightText;
    protected ImageView fromIcon;
    protected Program program;
    public FocusParams focusState = new FocusParams(ResUtil.getDrawable(R.drawable.transparent_drawable));
    protected boolean isAttached;
    protected TextView bottomPanelView;
    protected VideoPlayType playType = VideoPlayType.none;
    protected boolean isTrialMode = false;
    protected static String genieShowPackage = "com.alibaba.ailabs.genie.assistant.ui.show";
    protected String pageName = "YingshiDetail";
    /**
     * Kept for the form's lifetime and refreshed in place by getUtParams, so entries from an
     * earlier call stay unless a later call overwrites them.
     */
    protected Map<String, String> utParams = new HashMap<>();
    protected BroadcastReceiver localReceiver;
    protected boolean isBackLastActivity = false;
    protected boolean isFullScreen = false;
    protected int menuKeyPressCount = 0;
    protected boolean screenOffPending = false;
    protected boolean isActivityPaused = false;
    protected VisitorAccountManager visitorManager;
    protected boolean isFirstLastPlayText = true;
    /**
     * Built during field initialisation, before the constructor body runs. Its isScrolledDown
     * answer steers both onBackPressed and showVipSkipAdTip.
     */
    protected DetailStateFactory stateHelper = DetailStateHelper.create(this);
    protected boolean videoNeedsStop = false;
    protected boolean backExitFlag;
    protected boolean exitFlag = false;
    protected boolean isDataLoaded = false;
    protected boolean isFirstLoad = true;
    protected boolean isBackYingHome = false;
    protected boolean isFromOtherApp = false;
    protected boolean isFromHistory = false;
    protected boolean isPlayStarted = false;
    protected boolean isPlayCompleted = false;
    protected long fastPlayCostMillis = 0L;
    protected int timeType = 0;
    protected boolean isFastPlay = false;
    /**
     * Starts true and is sent as the "kick" property of the fast-play result event.
     */
    protected boolean isKick = true;
    protected boolean isShowingError = false;
    protected boolean isVisibleToUser = false;
    protected boolean isLayoutChanged = false;
    protected boolean isRecommendLoaded = false;
    protected boolean isFirstResume = true;
    protected boolean isPendingRefresh = false;
    public boolean isSwitchingProgram = false;
    protected boolean isPlayRecordSaved = false;
    protected boolean isAsrRegistered = false;
    protected boolean isVisitorShown = false;
    protected boolean isAccountChanged = false;
    protected boolean isPrepared = false;
    private static final int DEBUG_TEST_MODE0 = 0;
    private static final int DEBUG_TEST_MODE1 = 1;
    protected View.OnLayoutChangeListener rootLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
            Logger2.debug(TAG, "RootView, onLayoutChange");
            // Every layout change of the root re-runs checkUIReady and marks isLayoutChanged.
            isLayoutChanged = true;
            checkUIReady();
        }
    };
    LoginManager.OnAccountStateChangedListener accountListener = new LoginManager.OnAccountStateChangedListener() {

        @Override
        public void onAccountStateChanged() {
            if (BusinessConfig.DEBUG) {
                Logger2.info(TAG, "mOnAccountStateChangedListener onAccountStateChanged!");
            }
            // While the activity has paused the page, the presenter is not called; only
            // isAccountChanged records that a change is pending. Otherwise the flag is cleared and
            // the presenter is refreshed and told to hide loading straight away.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else {
                isAccountChanged = false;
                presenter.onItemSelected(3);
                presenter.onHideLoading();
            }

            if (detailUiHandler != null) {
                detailUiHandler.onShuttleEvent(ShuttleEvent.USER_LOGIN);
            }

            if (btnLayManager != null) {
                btnLayManager.updateReserveButton();
            }
            // Runs on every account change, whether the user logged in or out.
            MediaPreloadProxy.getInstance().clearUpsData();

            // The event is built inside the Runnable, so programId, the page state and the show
            // name are read when the task runs, not when the change arrived. Any exception is
            // caught and logged, so a tracking failure never reaches the listener caller.
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        UTArgs uAargs = new UTArgs();
                        uAargs.setEventId("detail_account_state_changed");
                        uAargs.setPageName(b());
                        uAargs.put("isLogin", String.valueOf(LoginManager.instance().isLogin()));
                        uAargs.put("page_state", String.valueOf(getPageState()));
                        uAargs.put("programId", programId);
                        uAargs.put("videoName", getShowName());
                        uAargs.put("tyidAppVersion", DetailHelper.getTyidAppVersion());
                        uAargs.put("datacenterAppVersion", DetailHelper.getDatacenterAppVersion());
                        uAargs.put("accountAppVersion", DetailHelper.getAccountAppVersion());

                        UtManager.getInstance().sendEvent(uAargs);

                        if (BusinessCommonConfig.debugMode) {
                            Logger2.verbose(TAG, "onAccountStateChanged detail_account_state_changed ut isLogin : "
                                + LoginManager.instance().isLogin());
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        Logger2.error(TAG, "onAccountStateChanged detail_account_state_changed ut : " + ee);
                    }
                }

            });

        }
    };
    protected NetworkMonitor.OnNetworkChangedListener networkListener = new NetworkMonitor.OnNetworkChangedListener() {
        @Override
        public void onNetworkChanged(boolean isConnected, boolean lastConnected) {
            Logger2.debug(TAG, "onNetworkChanged isConnected:" + isConnected + ", lastConnected:" + lastConnected);
            // Reconnecting dismisses the alert. Losing the network stops playback, shows the alert
            // only if none is showing yet, and lets the subclass refresh its network view.
            if (isConnected) {
                AlertDialogHelper.dismiss();
            } else {
                if (videoManager != null) {
                    videoManager.stopPlaybackSafely();
                }

                if (!AlertDialogHelper.isShowing()) {
                    AlertDialogHelper.show(activity);
                }
                refreshNetworkState();

            }
            // Only a real transition from offline to online retries. A connected callback whose
            // last state was also connected just dismisses the dialog. With no program data loaded
            // yet, the detail request is retried and the presenter is closed before playback is
            // retried.
            if (isConnected && !lastConnected) {
                if (programRbo == null) {
                    if (detailUiHandler != null) {
                        detailUiHandler.retry();
                    }
                    presenter.onClose();
                }

                if (videoManager != null) {
                    videoManager.retryPlay();
                }
            }
        }
    };
    // 屏幕状态变化广播
    protected BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // This home-key check stands apart from the if-else chain below. A
            // close-system-dialogs broadcast therefore also reaches the final branch and is logged
            // as a warning even after finishing the activity.
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && !isFullScreenMode()
                && "homekey".equals(intent.getStringExtra("reason")) && UIKitConfig.isTitanPackage()) {
                Logger2.debug(TAG, "detail homekey isTaitanType finish");
                finishActivity();
            }

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger2.debug(TAG, "onReceive ACTION_SCREEN_OFF");
                // Playback is stopped first. Trial mode is then switched on only if the media
                // still reports ready afterwards.
                if (videoManager != null) {
                    videoManager.stopPlaybackSafely();
                    if (videoManager.isMediaReady()) {
                        Logger2.debug(TAG, "onReceive ACTION_SCREEN_OFF mIsVideoPauseBeforeSleep=true");
                        videoManager.setTrialEnabled(true);
                    }
                }

            } else if ("ACTION_SCREEN_SAVER".equals(action)) {
                // A missing extra reads as -1 and lands in the warning branch. For example, state
                // 0 goes to handleScreenOff and state 1 goes to handleScreenOn.
                int state = intent.getIntExtra("screen_saver_state", -1);
                if (videoManager != null) {
                    Logger2.debug(TAG, "ACTION_SCREEN_SAVER state:" + state + ", mYingshiVideoManager.isScreenLockPause():"
                        + videoManager.isRetrying());
                } else {
                    Logger2.error(TAG, "mYingshiVideoManager null error!");
                }
                if (state == 0) {
                    handleScreenOff();
                } else if (state == 1) {
                    handleScreenOn();
                } else {
                    Logger2.warn(TAG, "ACTION_SCREEN_SAVER unknow screen state:" + state);
                }
            } else if (Intent.ACTION_DREAMING_STARTED.equals(action)) {
                Logger2.debug(TAG, "ACTION_DREAMING_STARTED ");
                handleScreenOn();
            } else if (Intent.ACTION_DREAMING_STOPPED.equals(action)) {
                Logger2.debug(TAG, "ACTION_DREAMING_STOPPED ");
                handleScreenOff();
            } else {
                Logger2.warn(TAG, "onReceive error action:" + action);
            }
        }
    };
    /**
     * Each full-screen menu press is reported as a click with episode -1, so reportClickUT leaves
     * the episode key out.
     */
    protected YingshiMediaController.PlayMenuListener mediaControllerListener = new YingshiMediaController.PlayMenuListener() {
        @Override
        public void onPlayMenu() {
            reportClickUT("fullscreencaidan", -1);
        }
    };
    /**
     * Posted by updateLoadingState and removed when loading ends. When it runs, it checks
     * programRbo again, so data that arrived in the meantime keeps the error view hidden even if
     * the task was not removed.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if ((activity instanceof BaseActivity) && programRbo == null) {
                ((BaseActivity) activity).showErrorView();
            }
        }
    };
    public DetailForm(Activity activity, RaptorContext framework, ViewGroup root, DetailRecyclerView list) {
        super(framework, root);
        this.activity = activity;
        recyclerView = list;
        rootView = root;
        // A null root leaves topWrapper and floatWidgetView null; the helpers that use them go
        // through null-tolerant utilities or check for null first.
        if (rootView != null) {
            rootView.addOnLayoutChangeListener(rootLayoutListener);
            topWrapper = (ViewGroup)rootView.findViewById(R.id.detail_top_wrapper);
            floatWidgetView = (ViewGroup)rootView.findViewById(R.id.layout_detail_float_widget);
        }

        // The list shares the framework's view pool, which onDestroy clears again.
        if (raptorContext != null && recyclerView != null) {
            if (raptorContext.getRecycledViewPool() != null) {
                recyclerView.setRecycledViewPool(raptorContext.getRecycledViewPool());
            }

        }

        // The field initializer runs after super() and leaves tbsInfo null, so this branch runs on
        // every construction. A missing activity intent is replaced by an empty one so
        // handleTbsInfo always gets an intent.
        if (tbsInfo == null) {
            Intent intent = getActivityIntent();
            if (intent == null) {
                intent = new Intent();
            }
            tbsInfo = TBSInfo.handleTbsInfo(intent, tbsInfo, b(), getPageTag());
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        resetStaticFlags();

        if (this.getActivityIntent() != null) {
            try {
                // When the launch timestamp extra is absent, its default is the current uptime, so
                // the logged delay is 0. With an extra of 1000 and an uptime of 1350, the log
                // shows 350 ms.
                keyDownTime = SystemClock.uptimeMillis();
                keyDownStartTime = this.getActivityIntent().getLongExtra("yk_prof_act_ts", keyDownTime);
                Logger2.error(TAG, "DetailForm_keyDownToCreateTime:" + (keyDownTime - keyDownStartTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Defaults to 0 when the launcher gave no play start time.
                playStartTime = this.getActivityIntent().getLongExtra("play_start_time", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both timestamps are zeroed on every onCreate, so values from an earlier create never
        // carry over.
        launchTime = 0L;
        lastEventTimeB = 0L;
    }
    @Override
    public DetailHeadCallback getStateHolder() {
        return videoGroupHolder;
    }
    public void setPlayerStatsListener(LifecycleHelper listener) {
        playerStatsListener = listener;
    }
    public void setPerfTracker(PerfTracker tracker) {
        this.perfTracker = tracker;
    }
    protected void applyDetailBackStayOpen() {
        // Checks three sources in turn, and each runs only while the shared stay-open flag is
        // still false: a numeric config switch equal to 1, then a config or device string judged
        // by ScreenPlaybackUtil, then, in debug builds only, a system property equal to 1. Nothing
        // here sets the flag back to false, so once on it stays on for later pages.
        if (!AccountManager.getInstance().isStayPlayBack) {
            boolean isStayPlayBack = false;
            try {
                // A non-numeric config value throws, is caught, and counts as off.
                int detailBackStayOpen = Integer.parseInt(ConfigManager.getInstance().getValue("detailback_stay_open", "0"));
                Logger2.debug(TAG, "detailback_stay_open:" + detailBackStayOpen);
                if (detailBackStayOpen == 1) {
                    isStayPlayBack = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (isStayPlayBack) {
                AccountManager.getInstance().isStayPlayBack = true;
            }
        }
        if (!AccountManager.getInstance().isStayPlayBack) {
            // The config value wins; the device-info string is read only when the config value is
            // empty.
            String sValue = ConfigManager.getInstance().getValue("detailback_stay_data", "");
            if (TextUtils.isEmpty(sValue)) {
                sValue = DeviceInfo.getString("detailback_stay_data", "");
            }
            if (BusinessConfig.DEBUG)
                Logger2.debug(TAG, "isUseScreenPlayBackExit sValue==" + sValue);
            if (!TextUtils.isEmpty(sValue)) {
                boolean isStayPlayBack = ScreenPlaybackUtil.isStayPlayBack(sValue);
                if (isStayPlayBack) {
                    AccountManager.getInstance().isStayPlayBack = true;
                }
            }
        }
        if (BusinessConfig.DEBUG && !AccountManager.getInstance().isStayPlayBack) {
            int testMode = SystemPropertyUtil.getInt("debug.screenplayback.config", DEBUG_TEST_MODE0);
            Logger2.debug(TAG, "BusinessConfig.DEBUG testMode=" + testMode);
            if (testMode == DEBUG_TEST_MODE1) {
                AccountManager.getInstance().isStayPlayBack = true;
            }
        }
        // Requires mainHandler to be set before this runs. The notice goes out 15,000 ms later,
        // reads programId at that moment, and is skipped if programId is still empty then.
        if (AccountManager.getInstance().isStayPlayBack) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(programId)) {
                        StayOpenNotifier.notifyStayOpen(programId);
                    }
                }

            }, 15000L);

        }

    }
    /**
     * 只运行一次
     */
    protected void startPostLaunchTasks() {
        // isPrepared is set before the post, so a second call returns even if the first Runnable
        // has not run yet. Inside the Runnable the order is the push task (unless skipped by
        // config), then the foreground broadcast, then the stay-open check.
        if (isPrepared) {
            return;
        }
        isPrepared = true;
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!BoutiqueConfig.skipAgooTask) {
                    AgooTaskManager.startAgooTask();
                }
                sendForegroundBroadcast();
                applyDetailBackStayOpen();
            }

        });

    }
    public void setFormHost(TopBarForm host) {
        this.formHost = host;
    }
    public void setResumeState(boolean isLast) {
        // Only the true case rebinds the video container from the holder and runs checkUIReady
        // again; false just marks the form as not visible.
        if (isLast) {
            isVisibleToUser = true;
            if (hasVideoGroup() && videoGroupHolder != null) {
                setVideoContainer(videoGroupHolder.getVideoGroup());
            }
            checkUIReady();
        } else {
            isVisibleToUser = false;
        }
    }
    protected void resetStaticFlags() {
        sIsFarMic = false;
        sShowControllerAfterSeek = false;
        sResetFlagC = false;
        // This is an instance flag, unlike the three statics above, and it is reset on every
        // onCreate as well.
        isFirstLayoutDone = false;
    }
   
    public ViewGroup getTopContainer() {
        return null;
    }
    @Override
    public MediaCenterView getMediaCenterView() {
        return mediaCenterView;
    }
    @Override
    public String getCurrentSrcType() {
        // Returns null until program data has arrived.
        return programRbo == null ? null : programRbo.getShow_showId();
    }
    @Override
    public boolean isSmallWindow() {
        return isTrialMode;
    }

    /** The app is one package here, never another app's plug-in. */
    @Override
    public boolean isPluginMode() {
        return false;
    }
    public String getShowName() {
        return programRbo == null ? null : programRbo.getShow_showName();
    }
    @Override
    public void showFloatWidget(boolean show) {
        Logger2.debug(TAG, "showFloatWidget : " + show + " ,mDetailFloatWidget : " + floatWidgetView);

        // The hidden state uses GONE, so the widget also gives up its layout space.
        ViewVisibilityUtils.setVisibility(floatWidgetView, show ? View.VISIBLE : View.GONE);
    }
    @Override
    public DetailRecyclerView getRecyclerView() {
        return recyclerView;
    }
    @Override
    public ViewGroup getMainContainer() {
        return rootView;
    }
    @Override
    public ViewGroup getSideContainer() {
        return topWrapper;
    }
    @Override
    public VideoManager getVideoManager() {
        return videoManager;
    }
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The page's spm (the UT page interface's a()); the form gives none of its own. */
    public String a() {
        return null;
    }

    /** The page's tracking parameters: the form's UT parameters. */
    public Map<String, String> getExtraParams() {
        // Returns a copy, so a caller cannot change the form's own map. The copy is taken after
        // getUtParams has refreshed it.
        return new HashMap<>(getUtParams());
    }

    /** The page's window gained or lost focus. */
    public void onFocusChanged(boolean gainFocus) {
    }

    /** Whether the page's focus is the platform's own rather than the focus render's. */
    protected void setUseNormalFocus(boolean useNormalFocus) {
        this.useNormalFocus = useNormalFocus;
    }
    @Override
    public String b() {
        // Returns pageName, which starts as "YingshiDetail" and changes through setPageName. The
        // constructor's tracking info and the account-change event both use this value.
        return pageName;
    }
    public boolean isActivityGone() {
        // For an activity that is not a BaseActivity, getPageState gives 0, so for such activities
        // only a null or finishing activity can count as gone.
        return activity == null
            || activity.isFinishing()
            || BaseActivity.STATE_DESTROYED == getPageState();
    }
    protected int getPageState() {
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getPageState() : 0;
    }
    protected Intent getActivityIntent() {
        return activity != null ? activity.getIntent() : null;
    }
    protected void updateFromAndLogo() {
        // Does nothing in full-screen mode, or while the list, the video holder or the root is
        // missing. The logo is then loaded even when no program data exists, because that check
        // comes after it.
        if (isFullScreenMode()) {
            return;
        }
        if (recyclerView == null || videoGroupHolder == null) {
            return;
        }
        if(rootView==null){
            return;
        }
        logoView = (ImageView)rootView.findViewById(R.id.detail_wasu_logo);
        loadLogo();
        copyrightText = (TextView)rootView.findViewById(R.id.detail_from_txt);
        fromIcon = (ImageView)rootView.findViewById(R.id.detail_from_icon);

        if (copyrightText == null || programRbo == null) {
            return;
        }
        String copyright = programRbo.getShow_CopyrightText();
        if (!TextUtils.isEmpty(copyright)) {
            copyrightText.setText(ResUtil.getString(R.string.detail_from_prefix) + copyright);
            fromIcon.setVisibility(View.GONE);
        } else if (programRbo.isGolive()) {
            copyrightText.setText(ResUtil.getString(R.string.detail_from_golive));
            fromIcon.setVisibility(View.GONE);
        } else if (programRbo.isMango()) {
            copyrightText.setText(ResUtil.getString(R.string.detail_from_mango));
            fromIcon.setImageDrawable(ResUtil.getDrawable(R.drawable.detail_from_mango));
        } else if (AccountManager.getInstance().isWasu()) {
            String logoTxt = ResUtil.getString(R.string.detail_from_wasu);
            SpannableString spanString = new SpannableString(ResUtil.getString(R.string.detail_from_prefix) + logoTxt);
            int color = ResUtil.getColor(R.color.tui_text_color_opt30);
            // Colour and bold cover offsets 5 up to 5 plus the second string's length, with the
            // end excluded. For a 4-character string, that is offsets 5 to 9.
            spanString.setSpan(new ForegroundColorSpan(color), 5, logoTxt.length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 5, logoTxt.length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            copyrightText.setText(spanString);

            fromIcon.setVisibility(View.GONE);
        } else {
            copyrightText.setVisibility(View.GONE);
            fromIcon.setVisibility(View.GONE);
        }
    }
    @Override
    public void showAssetFrom(boolean shown) {
        Logger2.debug(TAG, "showAssetFrom isShow : " + shown);
        if (BusinessConfig.DEBUG && shown) {
        }
        // Uses INVISIBLE rather than GONE, so the views keep their space and can be shown again
        // without a relayout.
        ViewVisibilityUtils.setVisibility(fromIcon, shown ? View.VISIBLE : View.INVISIBLE);
        ViewVisibilityUtils.setVisibility(copyrightText, shown ? View.VISIBLE : View.INVISIBLE);
    }
    private void loadLogo() {
        if (logoView == null) {
            return;
        }
        final int resId = DetailHelper.getBcpLogoRes();

        // The remote logo path is tried unless both account checks on this line return true. An
        // empty path, or both checks true, falls back to the resource id picked by DetailHelper.
        if (!AccountManager.getInstance().isWasu() || !AccountManager.getInstance().isBcpLogoShown()) {
            String path = DeviceInfo.getLogoPath();
            Logger2.info(TAG, "LogoPath URL:" + path);
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.with(activity).load(path).into(logoView).start();
                return;
            }
        }
        logoView.setImageDrawable(ResUtil.getDrawable(resId));
    }
    protected void attachVideoGroup(boolean isAdd) {
        if (tvBoxVideoView == null || videoParent == null) {
            return;
        }
        Logger2.debug(TAG, "addOrRemoveVideoGroup, isAdd: " + isAdd);
        // The layout params are captured once, on the first call, and reused for every later add,
        // so the same params return after a removal.
        if (videoLayoutParams == null) {
            videoLayoutParams = (FrameLayout.LayoutParams)videoGroup.getLayoutParams();
        }
        if (isAdd) {
            // Add and remove failures are caught and only logged, so a group that is already
            // attached or already removed does not throw out of this method.
            try {
                videoParent.addView(videoGroup, videoLayoutParams);
                Logger2.debug(TAG, "addOrRemoveVideoGroup, addView");
            } catch (Throwable triggerThrowable) {
                Logger2.warn(TAG, "addOrRemoveVideoGroup, addView failed");
            }
        } else {
            try {
                videoParent.removeView(videoGroup);
                Logger2.debug(TAG, "addOrRemoveVideoGroup, removeView");
            } catch (Throwable triggerThrowable) {
                Logger2.warn(TAG, "addOrRemoveVideoGroup, removeView failed");
            }
        }
    }
    public boolean isNeedStopVideoOnNotPlay() {
        boolean isNeedStop = false;

        // With no video manager, the answer comes from the small-window config. Otherwise it is
        // simply whether a video is playing now.
        if (videoManager == null) {
            isNeedStop = YingshiConfig.isSmallWindowPlayable(null);
        } else {
            isNeedStop = videoManager.isPlayingVideo();
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "isNeedStopVideoOnNotPlayConfig :" + isNeedStop);
        }

        return isNeedStop;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        boolean isActive = isActive();
        // Home is always passed on by returning false. An inactive page consumes every key except
        // back and escape without dispatching it. A page paused by its activity consumes the
        // confirm keys. Anything else is forwarded unless the activity is finishing, in which case
        // the key is consumed. For example, an inactive page with DPAD_DOWN returns true and
        // dispatches nothing, while back falls through to the later checks.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Logger2.debug(TAG, "dispatchKeyEvent, home key return false.");
            handled = false;
        } else if (!isActive && (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_ESCAPE)
            && (keyCode != KeyEvent.KEYCODE_HOME)) {
            Logger2.debug(TAG, "dispatchKeyEvent return true");
        } else if (isPausedByActivity && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)
            || (keyCode == KeyEvent.KEYCODE_SPACE))) {
            Logger2.debug(TAG, "dispatchKeyEvent ActivityPause return true");
        } else if (!isFinishing()) {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
    protected void pauseImageLoad() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.verbose(TAG, "Image_Loader pauseLoadImage");
        }
        // Devices at level 0 or below call the pauseAll form and others the per-context pause.
        // resumeImageLoad uses the same split, so each pause meets its matching resume.
        if (MiscUtils.getDeviceLevel() <= 0) {
            ImageLoader.pauseAll(raptorContext.getContext());
        } else {
            ImageLoader.pause(raptorContext.getContext());
        }
    }
    protected void resumeImageLoad() {
        if (UIKitConfig.isDebugMode()) {
            Logger2.verbose(TAG, "Image_Loader resumeLoadImage");
        }
        if (MiscUtils.getDeviceLevel() <= 0) {
            ImageLoader.resumeAll(raptorContext.getContext());
        } else {
            ImageLoader.resume(raptorContext.getContext());
        }
    }
    public Object getSystemServiceByName(String name) {
        return activity != null ? activity.getSystemService(name) : null;
    }
    protected void registerLocalBroadcast() {
        try {
            // Both actions call the same abstract hook, and the action itself is not passed on.
            // The receiver is kept in localReceiver. A registration failure is only logged.
            localReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger2.debug(TAG, "LocalBroadcastReceiver receive " + intent.getAction());
                    onLocalBroadcastReceived();
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.tv.media.view.tvboxvideoview.created");
            filter.addAction("com.yunos.tv.yingshi.run_background");
            LocalBroadcastHelper.getInstance().registerReceiver(localReceiver, filter);
        } catch (Exception e) {
            Logger2.debug(TAG, "initLocalBroadcast error", e);
        }
    }
    @Override
    public void refreshLayout() {
        // Only hides the VIP buy hint; the base form changes no other layout here.
        if (vipBuyHintView != null) {
            vipBuyHintView.hide();
        }
    }
    protected void onBindHeader() {
        if (headerNode != null) {
        }
    }
   
    public boolean isFinishing() {
        // A missing activity counts as finishing, so dispatchKeyEvent consumes keys once the
        // activity is gone.
        return activity != null ? activity.isFinishing() : true;
    }
    public boolean isDestroyed() {
        boolean destroyed = true;
        if (activity != null) {
            // Below API 17 there is no Activity.isDestroyed, so the destroyed page state is used
            // instead. A null activity counts as destroyed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                destroyed = activity.isDestroyed();
            } else if (getPageState() != BaseActivity.STATE_DESTROYED) {
                destroyed = false;
            }
        }
        return destroyed;
    }
    protected Resources getAppResources() {
        // Falls back to the application context's resources when no activity is attached.
        return activity != null ? activity.getResources() : BusinessConfig.getAppContext().getResources();
    }
    protected void changeWindowType() {
        if (activity == null) {
            return;
        }
        try {
            int oldType = activity.getWindow().getAttributes().type;
            Logger2.debug(TAG, "===test home=== changeWindowType  return. type=" + oldType);
            // Only the two keyguard window types are changed to a base application window; any
            // other type is left alone. Any error is logged and ignored.
            if (oldType == WindowManager.LayoutParams.TYPE_KEYGUARD || oldType == WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG) {
                activity.getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
            }
            Logger2.debug(TAG, "===test home=== changeWindowType oldType=" + oldType + ",newType="
                + activity.getWindow().getAttributes().type);

        } catch (Throwable e) {
            Logger2.debug(TAG, "===test home=== changeWindowType ee=", e);
        }
    }
    @Override
    public View getCurrentFocusView() {
        return activity != null ? activity.getCurrentFocus() : null;
    }
    protected String getStringById(@StringRes int resId) {
        // Returns an empty string, not null, when no activity is attached.
        return activity != null ? activity.getResources().getString(resId) : "";
    }
    protected boolean isSetUpdatePending() {
        // Pending if either the account manager reports it or the device-info string is non-empty.
        return AccountManager.getInstance().hasSetUpdate()
            || !TextUtils.isEmpty(DeviceInfo.getString("yingshi_set_update", ""));
    }
    protected String getPackageName() {
        return activity != null ? activity.getPackageName() : "";
    }
    protected void startServiceSafe(Intent service) {
        if (activity != null) {
            activity.startService(service);
        }
    }
    protected void registerReceiverSafe(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // A null activity makes both register and unregister no-ops. Unregistering swallows the
        // exception Android throws for a receiver that is not registered, so calling it twice is
        // harmless.
        if (activity != null) {
            activity.registerReceiver(receiver, filter);
        }
    }
    protected void unregisterReceiverSafe(BroadcastReceiver receiver) {
        if (activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch(Exception e) {

            }
        }
    }
    protected void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        Logger2.debug(TAG, "onBackPressed");
        // All back handling lives inside this check. When a supported button manager exists, the
        // method returns true and does nothing else.
        if (btnLayManager == null || !btnLayManager.isSupported()) {
            // isAdShowing returns isBackLastActivity. With that set in full screen, the page
            // cleans up and finishes right away, and super.onBackPressed is not called.
            if (isTopVisible() && isAdShowing()) {
                Logger2.verbose(TAG, "onBackPressed isBackLastActivity");
                clearWorkBeforeFinish(true);
                backExitFlag = true;
            } else {
                if (videoManager != null) {
                    // A paused video, or a list scrolled down from the top, consumes the back
                    // press before any exit logic runs.
                    if (videoManager.isPaused()) {
                        Logger2.verbose(TAG, "onBackPressed:isFullScreen");
                        videoManager.showSubtitle();
                        return handled;
                    }
                    if (stateHelper.isScrolledDown()) {
                        scrollToTop(true);
                        return handled;
                    }
                }
                // 常开模式下先尝试弹出退出弹窗
                if (AccountManager.getInstance().isStayPlayBack) {
                    // The callback's onExit mirrors the direct exit path below, but without the
                    // jump URI step or super.onBackPressed. When the dialog shows, the press is
                    // consumed now and the exit runs later from the callback.
                    boolean bShowExitDialog = ExitDialogManager.getInstance().showExitDialog(raptorContext, getActivity(),
                        new ExitDialogManager.ExitDialogCallback() {
                            @Override
                            public void onExit() {
                                UTConst.stopPlayType = 0;
                                setDetailExitFlag();
                                boolean isClearData;
                                if (!isBackYingHome && !isFromOtherApp) {
                                    isClearData = true;
                                } else {
                                    String pName = pageName;
                                    if (programRbo != null) {
                                        pName = pageName + "_" + programRbo.getShow_showId() + "_" + programRbo.getShow_showName();
                                    }
                                    new ExitTracker().report(getActivity(), pName, pName);
                                    isClearData = !AppLaunchUtils.isAppGlobalFirstLaunch();
                                }
                                clearWorkBeforeFinish(isClearData);
                                if (videoManager != null && !isBackYingHome && !isFromOtherApp) {
                                    videoManager.hideController();
                                }
                                backExitFlag = true;
                            }
                        });
                    Logger2.debug(TAG, "bShowExitDialog=" + bShowExitDialog);
                    if (bShowExitDialog) {
                        return handled;
                    }
                }
                UTConst.stopPlayType = 0;
                setDetailExitFlag();
                boolean isClearData;
                // A jump URI starts that target and always clears data. A page not opened from the
                // home screen or another app also clears data. Otherwise the exit is reported and
                // data is cleared unless this is the app's first global launch. For example, a
                // first launch from another app gives isClearData false, so the activity is not
                // finished here.
                if (!TextUtils.isEmpty(jumpUri)) {
                    Logger2.debug(TAG, "jump to toUri=" + jumpUri);
                    ActivityStarter.startActivityByUri(activity, jumpUri, getTbsInfo(), true);
                    isClearData = true;
                } else if (!isBackYingHome && !isFromOtherApp) {
                    isClearData = true;
                } else {
                    String pName = pageName;
                    if (programRbo != null) {
                        pName = pageName + "_" + programRbo.getShow_showId() + "_" + programRbo.getShow_showName();
                    }
                    new ExitTracker().report(activity, pName, pName);
                    isClearData = !AppLaunchUtils.isAppGlobalFirstLaunch();
                }
                clearWorkBeforeFinish(isClearData);
                if (videoManager != null && !isBackYingHome && !isFromOtherApp) {
                    videoManager.hideController();
                }
                backExitFlag = true;
                // The final result comes from the base form's back handling.
                handled = super.onBackPressed();
            }
        }
        return handled;
    }
    public void setDetailExitFlag() {
        // exitFlag is set only when the dialog config flag is off.
        if (!BusinessConfig.tvtaobaoDialog) {
            exitFlag = true;
        }
    }
    public void scrollToTop(boolean resetFocus) {
        if (recyclerView == null) {
            return;
        }
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "scrollToTop : " + resetFocus);
        }
        // Top-bar descendants are blocked before the scroll and unblocked 200 ms later by
        // resetFocusAfterDelay. The focus root is stopped before scrolling and started again
        // afterwards, but only when resetFocus is true.
        DetailHelper.setDescendantFocusability(formHost == null ? null : formHost.getTopBarView(), false, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (resetFocus) {
            stopFocusRoot();
        }
        recyclerView.scrollToPosition(0);
        setScrollEnabled(false);

        if (videoGroupHolder != null) {
            try {
                // If focusing the video box fails, the request is retried once after 200 ms, after
                // the focus root has restarted. Without resetFocus, only the delayed unblocking
                // runs.
                if (resetFocus && !videoGroupHolder.requestFocusAtVideoBox()) {
                    postDelayedTask(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.debug(TAG, "retry requestFocusAtVideoBox");
                            resetFocusAfterDelay();
                            startFocusRoot();
                            videoGroupHolder.requestFocusAtVideoBox();
                        }
                    }, 200L);
                } else {
                    resetFocusAfterDelay();
                    if (resetFocus) {
                        startFocusRoot();
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, "scrollToTop error!");
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean isTopVisible() {
        // Reports the isFullScreen flag, which onBackPressed and handleError both use as their
        // full-screen test.
        return isFullScreen;
    }
    protected void resetFocusAfterDelay() {
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                // Both the top bar and the top wrapper go back to FOCUS_AFTER_DESCENDANTS together
                // 200 ms after the call.
                DetailHelper.setDescendantFocusability(formHost == null ? null : formHost.getTopBarView(), true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
                DetailHelper.setDescendantFocusability(topWrapper, true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }, 200L);
    }
    protected void stopFocusRoot() {
        View rootView = this.rootView;
        // Only a FocusRootLayout root can be stopped or started; any other root type makes both
        // helpers no-ops.
        if (rootView instanceof FocusRootLayout) {
            ((FocusRootLayout)rootView).onStop();
        }
    }
    protected void startFocusRoot() {
        View rootView = this.rootView;
        if (rootView instanceof FocusRootLayout) {
            ((FocusRootLayout)rootView).onStart();
        }
    }
    protected void registerScreenReceivers() {
        try {
            // The five actions match the branches in screenReceiver. The network listener is added
            // in the same call, and unregisterScreenReceivers removes both.
            IntentFilter screenSaverFilter = new IntentFilter();
            screenSaverFilter.addAction("ACTION_SCREEN_SAVER");
            screenSaverFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenSaverFilter.addAction(Intent.ACTION_DREAMING_STARTED);
            screenSaverFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
            screenSaverFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiverSafe(screenReceiver, screenSaverFilter);
            NetworkMonitor.getInstance().addListener(networkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void unregisterScreenReceivers() {
        try {
            NetworkMonitor.getInstance().removeListener(networkListener);
            if (screenReceiver != null) {
                unregisterReceiverSafe(screenReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void sendForegroundBroadcast() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (BusinessConfig.DEBUG) {
                    Logger2.debug(TAG, "sendSignBroadcast");
                }
                // Runs as a Runnable on TaskExecutor. A non-empty device-info string or a
                // non-empty config value under the same key suppresses the broadcast; only when
                // both are empty does the foreground action go out.
                if (!TextUtils.isEmpty(DeviceInfo.getString("sign_detail", ""))) {
                    Logger2.error(TAG, "sendSignBroadcast return");
                    return;
                }
                String sign = ConfigManager.getInstance().getValue("sign_detail", "");
                if (!TextUtils.isEmpty(sign)) {
                    Logger2.error(TAG, "sendSignBroadcast orange return");
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.yunos.tv.yingshi.run_foreground");
                LocalBroadcastHelper.getInstance().sendBroadcast(intent);
            }

        });
    }
    @Override
    public void setAutoPlay(boolean isShow) {
        DetailHelper.setVisibilityIfChanged(bottomPanelView, isShow ? View.VISIBLE : View.GONE);
    }
    protected void resetScreenOffTimer() {
        // Does nothing without both a handler and a video manager. Removing message 261 before
        // sending keeps at most one pending. 1,200,000 ms is 20 minutes.
        if (mainHandler == null || videoManager == null) {
            return;
        }

        screenOffPending = false;
        videoManager.setControlsVisible(false);
        mainHandler.removeMessages(261);
        mainHandler.sendEmptyMessageDelayed(261, 1200000L);
    }
    protected void handleScreenOff() {
        // Re-arms the timer and resets the long-play tip, then turns off auto-next and releases
        // the media.
        resetScreenOffTimer();
        if (screenSaverHelper != null) {
            screenSaverHelper.resetLongtimeTip();
        }
        if (videoManager != null) {
            videoManager.setAutoNext(false);
            videoManager.releaseMedia();
        }
        // Only when no video is playing and the manager is retrying: playback is retried unless
        // the tip dialog is showing, and the player view is hidden in either case.
        if (videoManager != null && !isNeedStopVideoOnNotPlay()) {
            Logger2.debug(TAG, "playScreenOff mYingshiVideoManager.isScreenLockPause() ="
                + videoManager.isRetrying());
            if (videoManager.isRetrying()) {
                if (screenSaverHelper == null || !screenSaverHelper.isTipDialogShowing()) {
                    videoManager.retryPlay();
                }

                videoManager.setPlayerVisible(false);

            }
        }
    }
    private void handleScreenOn() {
        // Media that is not ready, with autoplay off, is prepared and the player shown. Auto-next
        // is then turned back on. Removing message 261 cancels the timer armed by
        // resetScreenOffTimer.
        if (videoManager != null && !isNeedStopVideoOnNotPlay()) {
            Logger2.debug(TAG, "playScreenOn mYingshiVideoManager.isVideoViewPause() ="
                + videoManager.isMediaReady());
            if (!videoManager.isMediaReady() && !videoManager.isAutoPlayEnabled()) {
                videoManager.prepareMedia();

                videoManager.setPlayerVisible(true);
            }
        }
        if (videoManager != null) {
            videoManager.setAutoNext(true);
            videoManager.releaseMedia();
        }
        if (screenSaverHelper != null) {
            screenSaverHelper.cancelLongtimeTip();
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(261);
        }
    }
    protected void reportClickUT(String ctrlValue, int ve) {
        try {
            if (programRbo != null) {
                Map<String, String> pr = new HashMap<String, String>();
                // A negative episode leaves the key out. The event name is "click_" plus the
                // control value, for example "click_fullscreencaidan". Nothing is sent without
                // program data, and any exception is dropped.
                if(ve >= 0){
                    pr.put("episode", String.valueOf(ve));
                }

                MapUtils.putWithDefault(pr, "video_id", programRbo.getShow_showId(), "null");
                pr.put("show_id", programRbo.getShow_showId());
                pr.put("video_name", programRbo.getShow_showName());
                pr.put("video_class", "yingshi_detail");
                pr.put("show_type", String.valueOf(programRbo.getShow_showType()));

                pr.put("from", TextUtils.isEmpty(getTbsInfo().tbsFrom) ? "null" : getTbsInfo().tbsFrom);
                pr.put("ControlName", ctrlValue);
                UtManager.getInstance().sendTbsEventWithInfo("click_" + ctrlValue, pr, getTbsInfo());
            }
        } catch (Exception e) {
        }
    }
    protected void reportFastPlayResult(String result, boolean firstFrame) {
        String error_type = result;
        UtEvent fastPlayEvent = new UtEvent("fast_play_result");
        Map<String, String> utMap = TBSInfo.getUTFromMap(new HashMap<String, String>(), tbsInfo);
        utMap.put("isLogin", "" + LoginManager.instance().isLogin());
        utMap.put("isVip", programRbo == null ? "null" : "" + programRbo.isVip());
        utMap.put("firstFrame", "" + firstFrame);
        utMap.put("time", "" + fastPlayCostMillis);
        utMap.put("programId", programId);
        utMap.put("kick", "" + isKick);
        // "1" when a history program is present, "0" otherwise.
        utMap.put("his", program == null ? "0" : "1");
        utMap.put("timeType", String.valueOf(timeType));

        String serverCode = "";
        try {
            // The server code is used only when the helper's last program matches this one;
            // otherwise a client code names both ids. Any exception here leaves serverCode empty.
            if (programId.equals(FastPlayHelper.getLastProgramId())) {
                serverCode = FastPlayHelper.getLastResultCode();
            } else {
                serverCode = "client_err_" + programId + ":" + FastPlayHelper.getLastProgramId();
            }
        } catch (Exception eee) {

        }
        utMap.put("serverCode", serverCode);

        if (!TextUtils.isEmpty(result) && result.startsWith("success")) {
            utMap.put("success", "1");
        } else {
            if (!TextUtils.isEmpty(result)) {
                // The prefix tests run before the colon test. "fail_his_1:x" therefore gives
                // "fail_his_1", while "abc:123" gives "abc". A value without a colon and without a
                // known prefix is reported whole. An empty or null result still reports success
                // "0", with itself as the error type.
                if (result.startsWith("fail_his_1")) {
                    error_type = "fail_his_1";
                } else if (result.startsWith("uriVidFail")) {
                    error_type = "uriVidFail";
                } else if (result.startsWith("fail_vid")) {
                    error_type = "fail_vid";
                } else if (result.startsWith("server_null")) {
                    error_type = "server_null";
                } else if (result.contains(":")) {
                    error_type = result.substring(0, result.indexOf(":"));
                } else if (result.startsWith("fail_streamType")) {
                    error_type = "fail_streamType";
                }
            }
            utMap.put("error_type", error_type);
            utMap.put("success", "0");
        }
        utMap.put("result", "" + result);
        if (BusinessConfig.DEBUG) {
            Logger2.info(TAG, "utFastPlayTime:" + utMap);
        } else {
            Logger2.info(TAG, "utFastPlayTime:" + fastPlayCostMillis);
        }
        fastPlayEvent.addProperties(utMap);
        UtManager.getInstance().sendAnalyticsEvent(fastPlayEvent);
    }
    /**
     * 上报订单状态异常的相关信息
     *
     * @param status
     */
    public void reportOrderStatusError(String status) {
        // Sends only when program data exists. Each missing piece is reported as the string
        // "null". The user id and name are added only when the login manager reports a UT login.
        if (programRbo != null) {
            try {
                Map<String, String> utParam = new HashMap<>();
                utParam.put("uuid", DeviceInfo.getUUID());
                utParam.put("src_from", String.valueOf(programRbo.getShow_from()));
                if (programRbo != null && !TextUtils.isEmpty(programRbo.getShow_showId())) {
                    utParam.put("id", programRbo.getShow_showId());
                } else {
                    utParam.put("id", "null");
                }

                if (programRbo != null && !TextUtils.isEmpty(programRbo.getShow_showName())) {
                    utParam.put("name", programRbo.getShow_showName());
                } else {
                    utParam.put("name", "null");
                }

                if (programRbo != null && programRbo.charge != null) {
                    utParam.put("vip", String.valueOf(programRbo.charge.isVip));
                    utParam.put("isPurchased", String.valueOf(programRbo.charge.isPurchased));
                } else {
                    utParam.put("vip", "null");
                    utParam.put("isPurchased", "null");
                }

                if (!TextUtils.isEmpty(status)) {
                    utParam.put("status", status);
                } else {
                    utParam.put("status", "null");
                }
                if (LoginManager.instance().isLoginUT()) {
                    utParam.put("yt_id", LoginManager.instance().getYoukuID());
                    utParam.put("yt_name", LoginManager.instance().getUserName());
                } else {
                    utParam.put("yt_id", "null");
                    utParam.put("yt_name", "null");
                }
                UtManager.getInstance().sendTbsEventWithInfo("order_status_error", utParam, getTbsInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public Map<String, String> getUtParams() {
        // Writes into the shared utParams map on every call. If programRbo is later null, the
        // album entries from an earlier call stay in place.
        MapUtils.putValue(utParams, "from_scm", TextUtils.isEmpty(getTbsInfo().tbsFromScm) ? "null"
            : getTbsInfo().tbsFromScm);
        if (programRbo != null) {
            MapUtils.putValue(utParams, "from_album_id", programRbo.getShow_showId());
            MapUtils.putValue(utParams, "from_album_name", programRbo.getShow_showName());
            MapUtils.putValue(utParams, "video_name", programRbo.getShow_showName());
            MapUtils.putValue(utParams, "from_program_id", programRbo.getProgramId());
        }
        MapUtils.putValue(utParams, "plugin_mode", isFullScreenMode());
        return utParams;
    }
    @Override
    public Map<String, String> c() {
        return null;
    }
    protected void notifyVideoManager(String type) {
        if (videoManager != null) {
            videoManager.setScene(type);
        }
    }
    protected void clearWorkBeforeFinish(boolean cleandata) {
        Logger2.debug(TAG, "clearWorkBeforeFinish is call. needFinish:" + cleandata);
        // Every call marks back-play on the preload proxy, sets the exit scene for voice control,
        // sets scene "2" on the video manager and refreshes the network state. Only cleandata also
        // removes the activity from the manager and finishes it.
        MediaPreloadProxy.getInstance().setBackPlay(true);
        if (asrManager != null && asrHelper != null) {
            asrManager.updateAppScene(asrHelper.updateAppScene(AppContextType.SceneType.EXIT_DETAIL));
        }

        notifyVideoManager("2");
        refreshNetworkState();

        if (cleandata) {
            // The activity is removed from the manager before finish is called.
            Logger2.info(TAG, "clearWorkBeforeFinish isRemoved:" + DetailActivityManager.getInstance().removeActivity(activity));
            finishActivity();
        }
    }
    @Override
    public void setDetailVisible(boolean show) {
        adShown = show;
        // Turning the detail on makes the VIP tip eligible again.
        if (adShown) {
            vipTipShown = false;
        }
    }
    public boolean showVipSkipAdTip() {
        // Needs a shown detail, a VIP program that is not a trial, a video manager, and either an
        // unpaid program or a free episode at the current progress.
        if (adShown && programRbo != null && programRbo.charge != null && programRbo.charge.isVip && !vipTipShown
            && videoManager != null && !programRbo.isTrial
            && (!programRbo.charge.isPay || JujiUtil.isFreeEpisode(programRbo, videoManager.getProgress()))) {

            // adShown is cleared before the daily check, so a tip blocked by that check is not
            // tried again until setDetailVisible(true).
            setDetailVisible(false);

            // 一天显示一次
            long time = System.currentTimeMillis();
            // The time is saved before the scroll check, so a scrolled-down page uses up the
            // showing and returns false. For example, 23 hours after the last tip gives
            // 82,800,000, which is below 86,400,000, so nothing shows.
            if ((time - DetailApp.sShowVipTime) >= 86400000L) {
                DetailApp.saveShowVipTime(time);

                if (!videoManager.isPaused()) {
                    if (stateHelper.isScrolledDown()) {
                        return false;
                    }
                    if (vipSkipAdView != null) {
                        vipSkipAdView.setVisibility(View.VISIBLE);
                        vipSkipAdView.setCompoundDrawablesWithIntrinsicBounds(getAppResources().getDrawable(
                            R.drawable.vip_skip_ad_logo), null, null, null);
                        vipSkipAdView.setCompoundDrawablePadding(getAppResources().getDimensionPixelSize(
                            R.dimen.vip_skip_ad_logo_padding_left));
                        vipSkipAdView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        vipSkipAdView.setText(R.string.yingshi_vip_skip_ad_tip);
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)vipSkipAdView.getLayoutParams();
                        flp.width = getAppResources().getDimensionPixelSize(R.dimen.vip_skip_ad_width);
                        flp.height = getAppResources().getDimensionPixelSize(R.dimen.yingshi_dp_60);
                        vipSkipAdView.setBackgroundResource(R.drawable.vip_skip_ad_tips_bg);
                        vipSkipAdView.requestLayout();
                        FadeAnimationUtils.fadeOut(vipSkipAdView, 3000);
                    }
                } else {
                    VipTipView vipTipView = new VipTipView(activity);
                    vipTipView.show(3000, mainHandler);
                }
                return true;
            }

        }

        return false;
    }
    @Override
    public boolean hasPayPermission() {
        return autoPlayBlocked;
    }
    @Override
    public void setMenuVisible(boolean isMenuVisible) {
        this.autoPlayBlocked = isMenuVisible;
    }
    protected boolean handleError(Exception e) {
        boolean result = true;
        // A null exception returns false. A missing-resource source error opens dialog 1001 and
        // counts as handled.
        if (e == null) {
            return false;
        }
        Logger2.info(TAG, "showError ", e);
        boolean handled = false;
        if (e instanceof SourceException) {
            switch (((SourceException) e).getErrorCode()) {
                case RES_NOT_EXIST:
                    if (activity != null) {
                        activity.showDialog(1001);
                    }
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        String errorMsg = null;
        Logger2.error(TAG, " showError : " + errorMsg);
        boolean isPEx = false;
        try {
            // If the message helper throws a ProgramException, the toast is suppressed. A
            // non-empty message otherwise shows a long toast and counts as handled.
            errorMsg = ErrorMessageHelper.getMessage(e);
        } catch (Exception e1) {
            if (e1 != null && e1 instanceof ProgramException) {
                isPEx = true;
            }
            e1.printStackTrace();
            errorMsg = null;
        }
        if (errorMsg != null && errorMsg.length() > 0 && !isPEx) {
            Toast tv = Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG);
            if (tv != null) {
                tv.show();
                handled = true;
            }
        }

        Logger2.debug(TAG, "onError...str=" + errorMsg);

        // In full screen, the result stays true and the error goes to the media center, with the
        // source error code or the 8001 fallback and message. Otherwise the result is whether a
        // dialog or toast was shown. For example, a non-full-screen exception with no message
        // returns false.
        if (isTopVisible() && mediaCenterView != null) {
            mediaCenterView.setIsFull(false);
            mediaCenterView.hideAll();
            mediaCenterView.setIsFull(true);
            if (e instanceof SourceException) {
                SourceException se = (SourceException)e;
                if (mediaCenterView != null) {
                    mediaCenterView.showError(se.getErrorCode().getCode(), -1, se.getErrorCode().getMessage());
                }
            } else {
                if (mediaCenterView != null) {
                    mediaCenterView.showError(8001, -1,
                        TextUtils.isEmpty(errorMsg) ? ResUtil.getString(R.string.error_network_invaild) : errorMsg);
                }
            }
        } else {
            result = handled;
        }

        return result;
    }
    @Override
    public boolean isAdShowing() {
        // Reports isBackLastActivity, which onBackPressed reads as its immediate-exit condition.
        return isBackLastActivity;
    }
    @Override
    public void setCurrentIndex(int index) {
        if (presenter instanceof DetailHandler) {
        }
    }
    @Override
    public boolean isPreviewing() {
        return isPausedByActivity;
    }
    @Override
    public void hideAdTip() {

    }
    @Override
    public ProgramRBO getCurrentProgram() {
        return programRbo;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every job in the detail job group. Because the view pool is shared through the
        // framework context, clearing it also drops views cached for any other list that uses the
        // same pool.
        JobScheduler.getInstance().cancelGroup("Detail_Job_Group");
        if (raptorContext != null && raptorContext.getRecycledViewPool() != null) {
            raptorContext.getRecycledViewPool().clear();
        }
    }
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base form never consumes touch events.
        return false;
    }
    // 加载状态（播放和广告）是否超时
    protected void updateLoadingState(boolean longWait, boolean withTimeout) {
        // The timeout only matters when longWait is true. Two or more loading rounds without data
        // show the error at once (0 ms); withTimeout without data waits 6,000 ms. In both cases
        // the list is hidden and the top bar is focused. A long wait that already has data changes
        // nothing.
        if (longWait) {
            if (loadingState >= 2 && programRbo == null) { // 请求数据未成功
                DetailHelper.setVisibilityChanged(recyclerView, View.GONE);
                if (mainHandler != null) {
                    mainHandler.postDelayed(loadingTimeoutTask, 0L);
                }
                if (formHost != null && formHost.getTopBarView() != null) {
                    formHost.getTopBarView().requestFocus();
                }
                loadingState = 0; // 重置
            } else if (withTimeout && programRbo == null) { // 请求数据未成功
                DetailHelper.setVisibilityChanged(recyclerView, View.GONE);
                if (mainHandler != null) {
                    mainHandler.postDelayed(loadingTimeoutTask, 6000L);
                }
                if (formHost != null && formHost.getTopBarView() != null) {
                    formHost.getTopBarView().requestFocus();
                }
                loadingState = 0; // 重置
            }
        } else {
            // Ending the wait cancels any pending error task, hides the error view and shows the
            // list again.
            if (mainHandler != null) {
                mainHandler.removeCallbacks(loadingTimeoutTask);
            }
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideErrorView();
            }
            DetailHelper.setVisibilityChanged(recyclerView, View.VISIBLE);
            loadingState = 0; // 重置
        }
    }
    @Override
    public abstract boolean isFullScreenMode();
    /**
     * Called for both local actions registered in registerLocalBroadcast, with no way to tell them
     * apart.
     */
    public abstract void onLocalBroadcastReceived();
    protected abstract void setVideoContainer(ViewGroup container);
    public abstract boolean isLaunchRejected(Activity activity);
    @Override
    public abstract TBSInfo getTbsInfo();
    protected abstract void refreshNetworkState();
    protected abstract void setScrollEnabled(boolean enable);
    /**
     * Runs after every root layout change and from setResumeState(true).
     */
    protected abstract void checkUIReady();
    protected abstract boolean hasVideoGroup();
    protected abstract String getPageTag();
}
