/*
 * Runs the home screen: onCreate either bypasses the launch, which finishes the activity after
 * 2000 ms, or lets a start ad show first, or builds everything at once through initOnCreate, which
 * runs at most once whichever path calls it. Tab lists, tab pages, top-bar buttons and refresh
 * status arrive through dataLoadListener, which moves each result onto the UI thread before it
 * reaches setTabListData, judgeRefreshSelectedTab or setTopBarButtons. A LoopTimer runs only while
 * the window has focus; its tasks mark data expired, poll the refresh status, refetch the list and
 * top bar, and preload neighbouring tabs, each gated by couldUpdate. Keys go first to the start
 * ad, then the current video holder, the up-layer manager, the tester and the base class, and back
 * needs a second press within 2000 ms to exit. Lifecycle points and broadcasts set enterType and
 * exitType and send the launch-time, desk enter/exit, channel-exposure and tab enter/exit reports.
 */
package com.youku.tv.home.activity;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalmefen.ad.welcome.WelcomeAdManager;
import com.youku.ott.ottarchsuite.booter.api.BooterApiBu;
import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.idleScheduler.IdleScheduler;
import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.data.CacheUnit;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.raptor.framework.timer.LoopTimer;
import com.yunos.tv.util.MapUtils;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.MultiPageActivity;
import com.youku.tv.common.entity.EToolBarInfo;
import com.youku.tv.common.page.PageDataListener;
import com.youku.tv.common.tabpage.PageSwitcher;
import com.youku.tv.common.pageSwitch.DefaultPageSwitcher;
import com.youku.tv.common.pageSwitch.ViewPagerPageSwitcher;
import com.youku.tv.common.receiver.Receivers;
import com.youku.tv.common.utils.SpmUtils;
import com.youku.tv.common.stat.TabReporter;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.HomeConfigLoader;
import com.youku.tv.home.LaunchIntentChecker;
import com.youku.tv.home.MessageID;
import com.youku.tv.home.cache.HomeCache;
import com.youku.tv.home.entity.ERefreshStatus;
import com.youku.tv.home.entity.ETabList;
import com.youku.tv.home.event.HomeEvents;
import com.youku.tv.home.familyMember.FamilyMemberRelatedManager;
import com.youku.tv.home.manager.AccountRelatedManager;
import com.youku.tv.home.manager.AppRecommendManager;
import com.youku.tv.home.manager.HomeActivityManager;
import com.youku.tv.home.manager.HomeDataManager;
import com.youku.tv.home.manager.HomeLifecycleManager;
import com.youku.tv.home.manager.PersonalDataManager;
import com.youku.tv.home.manager.UpLayerManager;
import com.youku.tv.home.manager.UpgradeDialogManager;
import com.youku.tv.home.startAd.PageInterface;
import com.youku.tv.home.startAd.StartADHandler;
import com.youku.tv.home.stat.report.HomeStatsReporter;
import com.youku.tv.home.statusbar.StatusBar;
import com.youku.tv.home.test.HomeTester;
import com.youku.tv.home.uikit.HomeUikitRegistry;
import com.youku.tv.home.widget.HomeViewFactory;
import com.youku.tv.iot.manager.IoTRelatedManager;
import com.youku.tv.multiMode.MultiModeManager;
import com.youku.tv.multiMode.contract.MultiModeHost;
import com.youku.tv.service.ActivityWatcherService;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.pool.ItemPool;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.form.impl.TabListForm;
import com.youku.uikit.form.impl.TopBarForm;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.model.entity.ETabNode;
import com.youku.uikit.model.entity.page.EPageData;
import com.youku.uikit.report.UikitComponent;
import com.youku.uikit.router.IntentRouter;
import com.youku.uikit.router.launcher.LauncherRouter;
import com.yunos.tv.util.SystemPropertyUtil;
import com.youku.uikit.widget.TabListHorizontalView;
import com.youku.uikit.widget.TopBarView;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.ad.ExitAdConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.util.ChannelUtils;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.detail.source.cache.DetailCdnCacheManager;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.youku.ott.trace.LaunchTracer;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class HomeActivity extends MultiPageActivity implements Receivers.ReceiverListener, PageInterface, MultiModeHost {
    private static String TAG = "HomeActivity";

    /* constants */
    public static final String DEFAULT_TAB_ID = "default";

    /**
     * Results of checkHomeIntent, held in pendingIntentState; NONE means the intent is not treated
     * as a home-key intent, so onNewIntent passes it to handleIntent as a tab deep link instead.
     */
    public static final int HOME_INTENT_NONE = -1;
    public static final int HOME_INTENT_ON_HOME = 1;
    public static final int HOME_INTENT_NOT_ON_HOME = 2;
    /**
     * ON_HOME_FOCUSED is the one value that makes onPageStart call resetHomeState, and that
     * onNewIntent acts on at once when getPageState() is 4.
     */
    public static final int HOME_INTENT_ON_HOME_FOCUSED = 0;

    /* static */
    public static boolean vipCheckStarted = false;

    /**
     * Delegates to getReportParams, so this map carries showtype, the entry type, the current
     * tab's report map and spm-cnt.
     */
    @Override
    public Map getReportMap() {
        return getReportParams();
    }

    @Override
    protected String[] getEventNames() {
        // The top-bar refresh event is merged with the base class's names so handleEvent below is
        // called for it as well.
        String eventNames[] = new String[]{HomeEvents.TopBarRefreshEvent.eventName()};
        return mergeEventNames(eventNames, super.getEventNames());
    }

    @Override
    protected void handleEvent(Event event) {

        // The base class sees every event before the null, validity and destroyed checks below, so
        // its own handling is not affected by them.
        super.handleEvent(event);

        if (event == null || !event.isValid()) {
            Logger2.warn(TAG, "handleEvent failed: event is null or invalid");
            return;
        }

        if (isDestroyed()) {
            Logger2.warn(TAG, "handleEvent failed: activity is destroyed");
            return;
        }

        // The switch compares eventType with the literal "refresh_top_bar"; refreshTopBar then
        // fetches only when couldUpdate(false) allows it.
        switch (event.eventType) {
            case "refresh_top_bar":
                refreshTopBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int msgId = msg.what;

        // Messages that arrive after destruction are dropped before the base class sees them,
        // because the show-home path touches rootLayout.
        if (isDestroyed()) {
            return;
        }
        super.handleMessage(msg);

        // Any other copies of the show-home message are cancelled first, so the timeout path runs
        // once; showHomePageOnAdTimeout itself does nothing if the root is already visible.
        if (msgId == MessageID.MSG_ID_SHOW_HOME_PAGE.id) {
            cancelMessages(msgId);
            showHomePageOnAdTimeout();
        }
    }

    @Override
    protected RaptorContext getFrameworkConfig() {
        RaptorContext context = super.getFrameworkConfig();
        // Adds the home cache to the context returned by the base class, so components that read
        // data through raptorContext can reach it.
        context.add(HomeCache.getCache());
        return context;
    }

    /**
     * Created in onCreate; its shouldInitApp and shouldBypass answers decide the launch path there
     * and whether onNewIntent processes an intent at all.
     */
    private LaunchIntentChecker launchIntentChecker = null;
    /**
     * Set by onNewIntent, read and reset to HOME_INTENT_NONE in onPageStart, so each home intent
     * affects one page start.
     */
    private int pendingIntentState = HOME_INTENT_NONE;
    /**
     * Once set in onCreate, onPageStart, onPageStop, onPageHidden and onDestroy return early or
     * skip release, because no UI or managers were built.
     */
    private boolean isBypassLaunch = false;

    /**
     * Guards initOnCreate so the ad, slogan, first-frame and ad-dismissed paths can all call it
     * while the content is built only once.
     */
    private boolean hasInitOnCreate = false;
    /**
     * Set on the key-down of DPAD_UP while a top bar has focus; only the matching key-up, with the
     * flag still set, opens the multi-mode route.
     */
    private boolean isMultiModeKeyPending = false;

    /**
     * Created in initDataManagers; several methods use it without a null check, so they must only
     * run after initOnCreate.
     */
    private HomeDataManager tabDataManager;
    protected TabReporter tabReporter;
    private ViewGroup topContainer;

    /* UI */
    private TopBarForm leftTopBarForm;
    private TopBarForm rightTopBarForm;
    private StatusBar statusBar;

    /**
     * Built in initTaskScheduler; onWindowFocusChanged starts it on focus gain and stops it on
     * focus loss.
     */
    private LoopTimer taskScheduler;

    private UpLayerManager upLayerManager;
    private MultiModeManager multiModeManager;
    /**
     * Non-null only when a start ad existed in onCreate; isStartAdShowing and the ad callbacks
     * rely on that.
     */
    private StartADHandler startAdController;
    private PersonalDataManager channelEventManager;
    private AccountRelatedManager userStateManager;
    private IoTRelatedManager iotManager;
    private FamilyMemberRelatedManager familyMemberManager;
    private Receivers receivers;
    /**
     * Holds the UpgradeDialogManager that startAppExitAd creates lazily on its first call.
     */
    private UpgradeDialogManager appExitAdManager;

    private HomeLifecycleManager lifecycleManager;

    /**
     * Uptime of the first frame, set once in onFirstFrameReady; onTabPageLayoutDone measures the
     * start ad's minimum showing time from it, and 0 skips that step.
     */
    private long firstFrameTime = 0L;
    /**
     * -1 means no screen-off pending; SCREEN_OFF stores the uptime and onPageStart consumes and
     * resets it.
     */
    private long screenOffTime = -1L;
    /**
     * Launch timestamp taken from the intent extra in handleIntent; 0 when absent, in which case
     * checkUiReady falls back to lastStartTime.
     */
    private long activityStartTime = 0L;
    /**
     * Makes the launch-cost report in checkUiReady one-shot.
     */
    private boolean isUiReadyReported = false;

    private boolean hasReportedPageTime = false;

    /**
     * hasResumed, windowHasFocusOnce and contentLayouted are the readiness inputs that
     * checkUiReady combines; each only ever turns true.
     */
    private boolean hasResumed = false;
    private boolean windowHasFocusOnce = false;
    private boolean contentLayouted = false;
    /**
     * Set by onAdShow, or by onAdDismissed when the ad never reported showing; also reported as
     * HasShowAd.
     */
    private boolean hasShowAd = false;

    private boolean needShowSlogan = false;

    /**
     * Set only after a drawable was applied, so a failed attempt lets the next
     * initWindowBackground call try again.
     */
    private boolean windowBackgroundSet = false;
    /**
     * Read through isModuleUiBusy; couldRefreshSelectedTab blocks refreshing the selected tab
     * while it is true.
     */
    private boolean moduleUiBusy = false;

    /**
     * elapsedRealtime of the last back press that showed the exit toast; a second press within
     * 2000 ms of it exits.
     */
    private long lastBackPressTime = 0L;

    private LaunchTracer launchTracer = new LaunchTracer("HomeActivity");
    private PerfTracker timeLogger = new PerfTracker("HomeActivity", "TimeLog");

    /**
     * The tab list last accepted by onTabListLoaded, compared with equals to skip unchanged lists
     * and replayed by initOnCreate.
     */
    private ETabList currentTabList = null;
    /**
     * enterType goes into the desk-enter report and the "type" report parameter; exitType goes
     * into the desk-exit report and is reset to "unknown" after each exit report.
     */
    private String enterType = "launch",
            exitType = "unknown";
    /**
     * Uptime recorded by the enter report; the exit report sends the difference as its duration.
     */
    private long homeEnterTime = 0L;
    protected boolean exitOnBack = false;
    /**
     * Counts layouts of the decor view after prepareDecorView; the second one triggers onAdShow.
     */
    private int decorLayoutTimes = 0;
    /**
     * True once prepareDecorView has put a placeholder at index 0 of the decor view, so
     * initContentView inserts the content above it instead of clearing the decor.
     */
    private boolean hasDecorPlaceholder = false;
    /**
     * Tab id from the launch intent, held until a tab list containing it arrives in
     * setTabListData, which then selects it and clears it.
     */
    private String pendingTabId;
    /**
     * Posted 2000 ms after a bypass launch so the activity finishes by itself.
     */
    private Runnable finishTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.warn(TAG, "timeout: finish self!");
            finish();
        }
    };

    /* *************************************** Livecycle **********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the recorded create time includes the base
        // class's setup.
        launchTracer.onActivityCreate(this);

        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "onCreate, this: " + this);
        }

        super.onCreate(savedInstanceState);

        // Configs are loaded before any HomeConfig or ad flag below is read.
        HomeConfigLoader.initConfigs(getApplicationContext());

        if (UIKitConfig.isTitanPackage()) {
            // needShowSlogan starts false, so this line only keeps it off for that package.
            needShowSlogan = false;
        }

        // A start ad needs the feature switch, a package other than the one isTitanPackage()
        // names, and an ad held by WelcomeAdManager.
        boolean hasStartAd = BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage() && WelcomeAdManager.hasStartAd();
        Logger2.info(TAG, "has start ad: " + hasStartAd);

        // With an ad the app init check is deferred to the paths that run after the ad shows or
        // fails; without one it runs now.
        if (hasStartAd) {
            startAdController = new StartADHandler(this, this);
        } else {
            checkAppInit();
        }

        // Records the main thread's current priority into the inherited field.
        mainThreadDefaultPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());

        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "onCreate, MainThreadDefaultPriority: " + mainThreadDefaultPriority);
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "onCreate: " + "needShowSlogan = " + needShowSlogan + ", hasStartAd = " + hasStartAd);
        }

        Intent intent = getIntent();

        launchIntentChecker = new LaunchIntentChecker(this);
        // Some intents ask for app init even when an ad deferred it above; checkAppInit may
        // therefore run more than once.
        if (launchIntentChecker.shouldInitApp(intent)) {
            checkAppInit();
        }

        // A bypass launch only applies the theme and schedules finishTimeoutTask; removing the
        // callback first keeps a single pending finish, and returning here skips registration,
        // data loading and UI.
        if (launchIntentChecker.shouldBypass(intent)) {
            isBypassLaunch = true;

            setTheme(R.style.Theme_Home);

            messageHandler.removeCallbacks(finishTimeoutTask);
            messageHandler.postDelayed(finishTimeoutTask, 2000L);
            launchTracer.onActivityCreated(this);

            return;
        }

        // Registration comes before handleIntent so HomeActivityManager tracks this instance as
        // its latest activity.
        registerHomeActivity();

        // With true, handleIntent stores the tab id in pendingTabId instead of switching, because
        // no tab list exists yet.
        boolean needSetTabId = true;
        handleIntent(intent, needSetTabId);

        if (UIKitConfig.isTitanPackage()) {
            // Only ON_HOME and NOT_ON_HOME change enterType here; NONE and ON_HOME_FOCUSED keep
            // "launch".
            int homeIntent = checkHomeIntent(intent, hasWindowFocus());
            if (homeIntent == HOME_INTENT_ON_HOME) {
                enterType = "home_key";
            } else if (homeIntent == HOME_INTENT_NOT_ON_HOME) {
                enterType = "unknown";
            }
        }

        // In this branch the UI is built now with the root hidden, and after 1000 ms either the
        // welcome ad takes over or the root is shown; the second initOnCreate call there returns
        // early through hasInitOnCreate.
        if (needShowSlogan) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger2.info(TAG, "post initOnCreate needShowSlogan do init");

                    needShowSlogan = false;
                    if (BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage()) {
                        WelcomeAdManager.onHomeCreateBegin(getApplicationContext());
                    }

                    if (BusinessCommonConfig.startAdEnabled
                            && startAdController != null
                            && startAdController.tryShowWelcomeAd()) {
                        // to do nothing
                    } else {
                        // A pending MSG_ID_SHOW_HOME_PAGE means that message will reveal the root,
                        // so it is left hidden here.
                        if (!hasMessage(MessageID.MSG_ID_SHOW_HOME_PAGE.id)) {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                        checkAppInit();
                        initOnCreate();
                    }
                    if (BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage()) {
                        WelcomeAdManager.onHomeCreateEnd(getApplicationContext());
                    }
                }
            }, 1000L);

            checkAppInit();
            initOnCreate();

            // rootLayout is assigned inside initOnCreate, so hiding it must come after that call.
            rootLayout.setVisibility(View.INVISIBLE);
        } else {
            if (BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage()) {
                WelcomeAdManager.onHomeCreateBegin(getApplicationContext());
            }

            if (hasStartAd) {
                // The decor placeholder and its layout listener are what call onAdShow when the
                // ad's window has laid out twice.
                prepareDecorView();
            }

            // When the ad does show, initOnCreate is deferred to onAdShow through
            // onFirstFrameReady, or to onAdDismissed if the ad fails.
            if (!BusinessCommonConfig.startAdEnabled ||
                    startAdController == null ||
                    !startAdController.tryShowWelcomeAd()) {

                checkAppInit();
                initOnCreate();
            }

            if (BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage()) {
                WelcomeAdManager.onHomeCreateEnd(getApplicationContext());
            }
        }

        launchTracer.onActivityCreated(this);

        // Created after both launch paths so onPageStart and onPageHidden forward show and hide to
        // it from then on.
        lifecycleManager = new HomeLifecycleManager(raptorContext);

        if (UIKitConfig.isTitanPackage()) {
            if (isBypassLaunch) {
                return;
            }

            Logger2.info(TAG, "xyz-HomeAct start ActivityWatcherService");
            // That package also starts ActivityWatcherService with an explicit intent.
            this.startService(new Intent(HomeActivity.this, ActivityWatcherService.class));
        }

        if (messageHandler != null) {
            // The upgrade dialog is held back 5000 ms after creation; startAppExitAd shows it only
            // when exit ads are enabled.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAppExitAd();
                }
            }, 5000);
        }
    }

    @Override
    protected void onPageStop() {
        if (isBypassLaunch) {
            return;
        }

        // On that package leaving the page counts as a desk exit, and the next entry type becomes
        // "unknown" unless an intent or broadcast sets another.
        if (UIKitConfig.isTitanPackage()) {
            enterType = "unknown";
            reportDeskEnterExit(false);
        }

        // Deselection and hiding the video window are skipped only on that package while the
        // masthead ad is showing, so the ad stays up.
        if (!UIKitConfig.isTitanPackage() || upLayerManager == null || !upLayerManager.isMastheadAdShowing()) {
            itemManager.getCurrentHolder().setSelected(false);
            if (windowHolder != null) {
                windowHolder.hide();
            }
        }

        if (upLayerManager != null) {
            upLayerManager.onActivityPause();
        }

        // With releaseOnStop the item pool and every tab page except the current one are dropped
        // on each stop.
        if (BoutiqueConfig.releaseOnStop) {
            releaseHomePage();
        }
    }

    @Override
    protected void onPageStart() {
        if (isBypassLaunch) {
            launchTracer.onActivityStart(this);

            return;
        }

        // A page start may complete the readiness conditions, so the launch report is checked here
        // too.
        checkUiReady();
        boolean needShowAd = false;

        if (UIKitConfig.isTitanPackage()) {
            long now = SystemClock.uptimeMillis();

            // Example: defaultSwitchDelay 60 gives 60000 ms (20000 ms in debug); screen off at
            // 1,000,000 and start at 1,070,000 is 70000 ms, so the home resets and the tab change
            // is reported.
            long duration = BusinessCommonConfig.defaultSwitchDelay * 1000;
            if (BusinessCommonConfig.debugMode) {
                duration = duration / 3;
            }

            // reset the home page when the screen has been off longer than the delay (or the clock went back)
            if (screenOffTime > 0 && (now - screenOffTime > duration || now - screenOffTime < 0)) {
                String lastTabId = getCurrentTabId();
                resetHomeState();
                String newTabId = getCurrentTabId();
                if (!TextUtils.isEmpty(newTabId) && !newTabId.equals(lastTabId)) {
                    HomeStatsReporter.getInstance().reportTabReset(lastTabId, newTabId, now - screenOffTime);
                }
                // A reset from screen-off counts for the focused-home-intent case below, so
                // resetHomeState is not run twice in one start.
                needShowAd = true;
            }
            screenOffTime = -1L;
        }

        if (!needShowAd && pendingIntentState == HOME_INTENT_ON_HOME_FOCUSED) {
            resetHomeState();
        }

        // The pending intent state is consumed by this start whether or not it caused a reset.
        pendingIntentState = HOME_INTENT_NONE;

        // The current holder is selected and the video window shown only when no masthead ad or
        // multi-mode layer is up; those layers keep control of the screen.
        if (upLayerManager == null || (!upLayerManager.isMastheadAdShowing() && !upLayerManager.isMultiModeShowing())) {
            itemManager.obtainHolder(raptorContext, itemManager.getCurrentPresId(), null).setSelected(true);
            if (windowHolder != null) {
                windowHolder.show();
            }
        }

        if (upLayerManager != null) {
            upLayerManager.onActivityResume();
        }

        // Account modules are refreshed only after the first content layout and only for a
        // logged-in user.
        if (firstContentLayoutDone && userStateManager != null && LoginManager.instance().isLogin()) {
            userStateManager.updateModules();
        }

        launchTracer.onActivityStart(this);

        // Each start sends a desk-enter report (that package only), sets page state 1 and reports
        // channel exposure with no previous tab, so the current tab's exposure is sent.
        reportDeskEnterExit(true);
        setPageState(1);
        reportChannelExposure(null);

        if (lifecycleManager != null){
            lifecycleManager.onShow();
        }
    }

    @Override
    protected void onPageHidden() {

        if (isBypassLaunch) {
            return;
        }

        // Unlike onPageStop, the holder is deselected here only while the masthead ad shows on
        // that package.
        if (UIKitConfig.isTitanPackage() && upLayerManager != null && upLayerManager.isMastheadAdShowing()) {
            itemManager.getCurrentHolder().setSelected(false);
        }

        if (upLayerManager != null) {
            upLayerManager.onActivityStop();
        }
        if (lifecycleManager != null) {
            lifecycleManager.onHide();
        }
    }

    @Override
    protected void onResume() {
        launchTracer.onActivityResume(this);
        // Set before super.onResume so readiness checks after this point count the activity as
        // resumed.
        hasResumed = true;
        // The status bar listener paused by releaseHomePage is resumed on each return to the
        // foreground.
        if (BoutiqueConfig.releaseOnStop && statusBar != null) {
            statusBar.resumeListener();
        }
        super.onResume();
    }

    public void releaseHomePage() {
        Logger2.debug(TAG, "homePageRelease");

        // Clears pooled items and keeps only the current tab's page data, so other tabs reload
        // when selected again.
        ItemPool.getInstance().clear();

        if (tabDataManager != null) {
            tabDataManager.clearOtherTabPages(getCurrentTabId());
        }

        if (BoutiqueConfig.releaseOnStop && statusBar != null) {
            statusBar.pauseListener();
        }
    }

    @Override
    protected void onDestroy() {
        // A bypassed launch built no managers, so only the base teardown runs.
        if (isBypassLaunch) {
            super.onDestroy();
        } else {
            releaseManagers();
            super.onDestroy();

            // The manager's latest entry is removed only when it refers to this instance, so a
            // newer home activity's entry stays.
            WeakReference preActive = HomeActivityManager.getInstance().peekLastActivity();
            if (preActive != null && preActive.get() == this) {
                Logger2.debug(TAG, "onDestroy() 本次进来退出");
                HomeActivityManager.getInstance().pollLastActivity();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The first focus gain is one of the readiness inputs; the periodic tasks run only
            // while the window is focused.
            windowHasFocusOnce = true;
            checkUiReady();
            if (taskScheduler != null) {
                taskScheduler.start();
            }
        } else {
            if (taskScheduler != null) {
                taskScheduler.stop();
            }
        }

        if (upLayerManager != null) {
            // The up-layer manager is told about every focus change, gain or loss.
            upLayerManager.onStateChanged(hasFocus);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "onNewIntent: " + intent);
        }

        // Intents the checker marks as bypass are ignored entirely when the activity already
        // exists.
        if (intent == null
                || launchIntentChecker == null
                || !launchIntentChecker.shouldBypass(intent)) {

            if (UIKitConfig.isTitanPackage()) {
                // On that package, page state 6 gives ON_HOME; a tabId query gives NONE so the
                // deep link switches tabs below; anything else gives ON_HOME_FOCUSED.
                if (getPageState() == 6) {
                    pendingIntentState = HOME_INTENT_ON_HOME;
                } else {
                    Uri uri = intent.getData();
                    String tabId = uri != null ? uri.getQueryParameter("tabId") : null;
                    if (!TextUtils.isEmpty(tabId)) {
                        pendingIntentState = HOME_INTENT_NONE;
                    } else {
                        pendingIntentState = HOME_INTENT_ON_HOME_FOCUSED;
                    }
                }
            } else {
                pendingIntentState = checkHomeIntent(intent, hasWindowFocus());
            }

            // Home-key intents only set entry and exit types here; onPageStart performs the reset.
            // Non-home intents are handled at once as deep links.
            if (pendingIntentState != HOME_INTENT_NONE) {
                if (pendingIntentState == HOME_INTENT_ON_HOME || pendingIntentState == HOME_INTENT_ON_HOME_FOCUSED) {
                    enterType = "home_key";
                    exitType = "home_key";
                } else if (pendingIntentState == HOME_INTENT_NOT_ON_HOME) {
                    enterType = "home_key";
                }
            } else {
                handleIntent(intent, false);
            }

            // Leaving full screen uses up the home press, so a reset-causing state becomes
            // NOT_ON_HOME and the next page start keeps the current tab.
            if (itemManager.getCurrentHolder().isFullScreen()) {
                itemManager.getCurrentHolder().exitFullScreen();
                if (pendingIntentState == HOME_INTENT_ON_HOME || pendingIntentState == HOME_INTENT_ON_HOME_FOCUSED) {
                    pendingIntentState = HOME_INTENT_NOT_ON_HOME;
                }
            }

            if (UIKitConfig.isTitanPackage()) {
                // When the page is already in state 4, no page start follows to consume the state,
                // so the reset is done here and the state cleared.
                if (getPageState() == 4 && pendingIntentState == HOME_INTENT_ON_HOME_FOCUSED) {
                    resetHomeState();
                    pendingIntentState = HOME_INTENT_NONE;
                }
            }
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        boolean isKeyUp = event.getAction() == KeyEvent.ACTION_UP;
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        int repeatCount = event.getRepeatCount();

        // In launcher or default-home mode the menu key, both down and up, is consumed and does
        // nothing.
        if (ChannelUtils.isLauncherMode(this) || ChannelUtils.isDefaultHome(this)) {
            Logger2.info(TAG, "handleKeyEvent keyCode: " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // A showing start ad gets each key first and may consume it.
        if (isStartAdShowing() && startAdController.dispatchAdKeyEvent(event)) {
            return true;
        }

        // the up layers get the key first; what they leave is handled here
        if (rootLayout == null || rootLayout.getVisibility() != View.VISIBLE) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.warn(TAG, "handleKeyEvent root layout not visible, pass to HomeLayerManager, root:" + rootLayout);
            }
            // While the root is hidden only the up-layer manager sees the key, and the method
            // still returns true, so the key goes no further.
            if (upLayerManager != null) {
                upLayerManager.handleKeyEvent(event);
            }
        } else {
            // With the root visible the chain is the current video holder, the up-layer manager,
            // the tester (key-down only when enabled), then the base class; the first to accept
            // the key ends the chain.
            if (itemManager.getCurrentHolder() != null && itemManager.getCurrentHolder().onKeyEvent(event)) {
                Logger2.debug(TAG, "handleKeyEvent, mVideoWindowHolder handle it, ignore.");
            } else if (upLayerManager != null && upLayerManager.handleKeyEvent(event)) {
                Logger2.debug(TAG, "handleKeyEvent, mUpLayerManager handle it, ignore.");
            } else if (HomeTester.enabled && isKeyDown && HomeTester.handleKey(this, keyCode)) {
                Logger2.warn(TAG, "handleKeyEvent, Tester handle it, ignore.");
            } else if (!super.handleKeyEvent(event)) {
                if (!ChannelUtils.isLauncherMode(raptorContext.getContext())) {
                    // Example: with a top bar focused, DPAD_UP down sets the pending flag and is
                    // consumed; the following DPAD_UP up opens the "MULTIMODE" route; any other
                    // unhandled key clears the flag.
                    if (leftTopBarForm.isTopBarFocused() || rightTopBarForm.isTopBarFocused()) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                isMultiModeKeyPending = true;
                                return true;
                            } else if (isMultiModeKeyPending) {
                                isMultiModeKeyPending = false;
                                try {
                                    IntentRouter.start(getHostContext(), "MULTIMODE", getTBSInfo());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                    isMultiModeKeyPending = false;
                }
                // Only keys no handler took return false, so the system can still act on them.
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean handleBackKey() {
        // The base class gets the back key first; the logic below runs only when it declined, and
        // this method returns true on every path.
        boolean isBackKeyHandled = super.handleBackKey();

        if (UIKitConfig.isDebugMode()) {
            Logger2.debug(TAG, "handleBackKey, isBackKeyHandled" + isBackKeyHandled);
        }

        if (!isBackKeyHandled) {
            // On launcher devices the double-press exit applies only in launcher or default-home
            // mode; otherwise the back key is consumed with no effect.
            if (AccountManager.getInstance().isLauncherDevice()) {
                if (ChannelUtils.isLauncherMode(this)
                        || ChannelUtils.isDefaultHome(this)) {
                    long now = SystemClock.elapsedRealtime();
                    // Example: a press at 10,000 ms shows the toast; a press at 11,500 ms is 1500
                    // ms later and exits, while one at 12,500 ms shows the toast again and
                    // restarts the window.
                    if ((now - lastBackPressTime) > 2000) {
                        lastBackPressTime = now;

                        Toast toast = Toast.makeText(this, "再按一次返回键退出桌面", Toast.LENGTH_SHORT);
                        if (toast != null) {
                            toast.show();
                        }
                    } else {
                        // exitOnBack picks finishing the activity over returning to the launcher.
                        if (exitOnBack) {
                            finish();
                        } else {
                            LauncherRouter.backToLauncher(this);
                        }
                    }
                }
            } else if (!isBackKeyHandled && !UIKitConfig.isTitanPackage()) {
                // Outside launcher devices, on a package other than the Titan one, the exit ad
                // gets the first chance; only if it does not show does the double-press rule
                // finish the activity.
                boolean isShowExit = showExitDialog();

                if (UIKitConfig.isDebugMode()) {
                    Logger2.debug(TAG, "handleBackKey, isShowExit" + isShowExit);
                }

                if (!isShowExit) {
                    long now = SystemClock.elapsedRealtime();
                    if ((now - lastBackPressTime) > 2000) {
                        lastBackPressTime = now;

                        Toast toast = Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT);
                        if (toast != null) {
                            toast.show();
                        }
                    } else {
                        finish();
                    }
                }
            }
        }

        return true;
    }

    private boolean showExitDialog() {
        try {
            // The exit ad is attempted when its request finished or an ad is already loaded, and
            // only if exit ads are enabled for the account.
            boolean hasAppExitAd = InavAdManagerProxy.isAdLoaded();
            boolean isRequestFinished = ExitAdConfig.requestFinished;
            boolean result = false;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "showExitDialog requestFinshed:" + isRequestFinished + " hasAppExitAd:" + hasAppExitAd);
            }

            if (isRequestFinished || hasAppExitAd) {
                if (AccountManager.getInstance().isExitAdEnabled()) {
                    result = InavAdManagerProxy.showExitAd(this, (Bitmap) null);
                }

                if (result) {
                    // A shown exit ad stops the masthead ad so the two do not play together.
                    if (upLayerManager != null) {
                        upLayerManager.stopMastheadAd();
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure counts as no dialog shown, so the back key falls through to the
            // double-press rule.
            e.printStackTrace();
        }

        return false;
    }

    /* ************************************* UI ************************************/

    private void registerHomeActivity() {
        // Stale references are cleared before adding this one; the manager only holds a
        // WeakReference to this activity.
        HomeActivityManager.getInstance().clearInvalid();
        HomeActivityManager.getInstance().addActivity(new WeakReference<Activity>(this));
    }

    private void resetHomeState() {
        // The reset needs both the tab list form and the video window holder; with either missing
        // nothing happens.
        if (tabListForm != null) {
            if (windowHolder != null) {
                // Focus goes to the tab list before the window resets and the list returns to its
                // default state.
                tabListForm.requestTabFocus();
                windowHolder.reset();
                tabListForm.gotoDefaultState();
            }
        }
    }

    private void showHomePageOnAdTimeout() {
        // The timeout only acts while the root is still hidden; if the home already became visible
        // it does nothing.
        if (rootLayout.getVisibility() != View.VISIBLE) {
            Logger2.info(TAG, "wait showMastheadAD time out, show home page");
            if (upLayerManager != null) {
                // The up-layer manager is marked prepared before the root is shown, followed by
                // the video window and a timeout report.
                upLayerManager.setHomePrepared(true);
            }


            rootLayout.setVisibility(View.VISIBLE);
            showVideoWindow();

            HomeStatsReporter.getInstance().reportEvent(1001, "wait ad time out", getCurrentTabId());
        }
    }

    private void handleIntent(Intent intent, boolean resolveTabToSelectTab) {
        if (intent != null) {
            // The launch timestamp extra is read on every handled intent; a missing extra resets
            // it to 0.
            activityStartTime = intent.getLongExtra("yk_prof_act_ts", 0);

            Uri data = intent.getData();
            if (data != null) {
                // A missing show_welcome parameter counts as true; only an explicit false sets the
                // window background at once.
                boolean showWelcome = data.getBooleanQueryParameter("show_welcome", true);
                if (!showWelcome) {
                    initWindowBackground();
                }

                String tabId = data.getQueryParameter("tabId");
                // A missing tab id becomes "", which later code treats as no tab requested.
                if (TextUtils.isEmpty(tabId)) {
                    tabId = "";
                }

                if (BusinessCommonConfig.debugMode) {
                    Logger2.info(TAG, "onHandleIntent, tabId: " + tabId);
                }

                // During onCreate the id is only remembered; for later intents it is applied to
                // the existing tab list.
                if (resolveTabToSelectTab) {
                    pendingTabId = tabId;
                } else {
                    // Example: tabId "default" with a default tab "t1" becomes "t1"; if "t1" is
                    // already selected the page scrolls to the top, otherwise switchToTab selects
                    // it.
                    if (tabListForm != null && tabId.equals(DEFAULT_TAB_ID)) {
                        ETabNode tab = tabListForm.getDefaultTabNode();
                        if (tab != null) {
                            tabId = tab.id;
                        }
                    }

                    if (tabListForm != null && tabId.equals(tabListForm.getSelectedTabId())) {
                        gotoPageTop(true);
                    } else if (!TextUtils.isEmpty(tabId)) {
                        switchToTab(tabId, true);
                    }
                }
            }
        }
    }

    private void prepareDecorView() {
        // The flag makes initContentView insert the content above the placeholder instead of
        // clearing the decor view.
        hasDecorPlaceholder = true;

        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The decor view is emptied so the ad window lays out over a bare decor.
        decorView.removeAllViews();

        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger2.info(TAG, "onLayoutChange mDecorLayoutTimes=" + decorLayoutTimes);
                decorLayoutTimes ++;
                // The second layout pass of the decor triggers onAdShow once; the listener removes
                // itself so later layouts do not count.
                if(decorLayoutTimes == 2){
                    onAdShow();
                    decorView.removeOnLayoutChangeListener(this);
                }
            }
        });

        // hidden 1x1 placeholder surface
        SurfaceView placeHolder = new SurfaceView(this);
        placeHolder.setVisibility(View.GONE);
        // Index 0 keeps the placeholder below the content that initContentView later adds at index
        // 1.
        decorView.addView(placeHolder, 0, new FrameLayout.LayoutParams(1, 1));
    }

    private boolean initContentView() {
        try {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

            View view = HomeViewFactory.getInstance().getContentView();
            // The content view comes from HomeViewFactory; rootLayout must be assigned before
            // anything below uses it.
            rootLayout = (FocusRootLayout) view.findViewById(R.id.homeRootView);

            // Without a placeholder the decor is replaced by the content and the placeholder
            // surface goes inside rootLayout instead.
            if (hasDecorPlaceholder) {
                decorView.addView(view, 1);
            } else {
                decorView.removeAllViews();
                decorView.addView(view);
                SurfaceView placeHolder = new SurfaceView(this);
                placeHolder.setVisibility(View.GONE);
                rootLayout.addView(placeHolder, 0, new FrameLayout.LayoutParams(1, 1));
            }

            StatusBar statusBar = (StatusBar) rootLayout.findViewById(R.id.statusBarViewStub);
            // The status bar stays hidden until initStatusBar runs after the first content layout.
            statusBar.setVisibility(View.GONE);

            // Focus drawing is paused until setTabListData restarts it once tabs are selected.
            rootLayout.getFocusRender().pause();

            rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The first root layout is a readiness input; the listener removes itself
                    // after one call.
                    contentLayouted = true;
                    checkUiReady();
                    rootLayout.removeOnLayoutChangeListener(this);
                }
            });

            topContainer = (ViewGroup) findViewById(R.id.topContainer);

            // Two top-bar forms share the same button list; the direction flag tells left from
            // right.
            leftTopBarForm = new TopBarForm(raptorContext, (TopBarView) findViewById(R.id.topBarLeft));
            leftTopBarForm.setDirection(true);

            rightTopBarForm = new TopBarForm(raptorContext, (TopBarView) findViewById(R.id.topBarRight));
            rightTopBarForm.setDirection(false);
        } catch (Throwable e) {
            // Any failure while building the content returns false, and initOnCreate then finishes
            // the activity.
            Logger2.error(TAG, "initContentView, failed, finish self", e);

            return false;
        }

        return true;
    }

    @Override
    protected PageSwitcher createTabPageManager() {
        // The page switcher type follows the enableViewPager switch, read once when the base class
        // asks for it.
        return BusinessCommonConfig.enableViewPager ?
                new ViewPagerPageSwitcher(raptorContext, this) :
                new DefaultPageSwitcher(raptorContext, this);
    }

    public void onAdShow() {
        // Repeated calls, from the decor listener or elsewhere, return here so the ad-show work
        // runs once.
        if (hasShowAd) {
            Logger2.info(TAG, "onAdShow already showed");
            return;
        }

        hasShowAd = true;
        Logger2.notice(TAG, "onAdShow" + " mNeedShowSlogan=" + needShowSlogan + " mHasInitOnCreate=" + hasInitOnCreate);

        checkUiReady();

        // The first-frame path runs only when the content was not built yet; otherwise the UI
        // already exists.
        if (!needShowSlogan && !hasInitOnCreate) {
            onFirstFrameReady();
        }

        // Both top bars are hidden while the ad shows and brought back by onAdFinish.
        if (leftTopBarForm != null) {
            leftTopBarForm.hide();
        }

        if (rightTopBarForm != null) {
            rightTopBarForm.hide();
        }
    }

    public void onAdFinish() {
        // The window background is set when the ad finishes, together with the top bars and the
        // multi-mode tip.
        initWindowBackground();

        if (leftTopBarForm != null) {
            leftTopBarForm.show();
        }

        if (rightTopBarForm != null) {
            rightTopBarForm.show();
        }

        showMultiModeTip();
    }

    private void onFirstFrameReady() {
        Logger2.notice(TAG, "onFirstFrameReady");

        launchTracer.onFirstFrameReady();

        // Only the first call sets the time, so the ad minimum-show computation uses the earliest
        // frame.
        if (firstFrameTime <= 0) {
            firstFrameTime = SystemClock.uptimeMillis();
        }

        logPageStartTime();

        timeLogger.begin();
        timeLogger.mark("onFirstFrameReady");

        // The heavy init is posted rather than run inline, so it runs after the current message on
        // the main thread.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.info(TAG, "do onFirstFrameReady");

                timeLogger.mark("onFirstFrameReady run");

                checkAppInit();
                timeLogger.mark("checkAppInit");

                initOnCreate();
            }
        });
    }

    private void checkAppInit() {
        Logger2.info(TAG, "checkAppInit");

        // The booter receives this activity each time; several paths call this method.
        BooterApiBu.api().booter().checkAppInit(HomeActivity.this);
    }

    private void initOnCreate() {
        Logger2.info(TAG, "initOnCreate");

        // Guard against the several callers; the flag is set before any work so re-entry returns
        // too.
        if (hasInitOnCreate) {
            Logger2.info(TAG, "initOnCreate already inited");
            return;
        }

        hasInitOnCreate = true;

        // Data loading starts before the view is built so requests are already running while the
        // layout inflates.
        initDataManagers();

        // A failed content view finishes the activity after one more init check; none of the
        // managers below are created then.
        if (!initContentView()) {
            checkAppInit();
            finish();
            return;
        }

        timeLogger.mark("initContentView");

        // The up-layer manager needs rootLayout, so it is created only after initContentView
        // succeeded.
        upLayerManager = new UpLayerManager(raptorContext, this, rootLayout);
        upLayerManager.onActivityCreate();

        multiModeManager = upLayerManager.getMultiModeManager();

        timeLogger.mark("UpLayerManager onCreate");

        initExtras();

        // Cleared before the dependencies are built, so onTabPageLayoutDone treats the next page
        // layout as the first.
        firstContentLayoutDone = false;

        initDependencies();
        timeLogger.mark("initDependencies");

        // A tab list that arrived before rootLayout existed was stored in currentTabList;
        // replaying it as "mem" applies it now.
        if (currentTabList != null) {
            dataLoadListener.onTabListLoaded(currentTabList, "mem");
        }

        // The toolbar info already held by the data manager is replayed the same way, with source
        // "mem".
        dataLoadListener.onToolBarInfoLoaded(tabDataManager.getToolBarInfo(), "mem");

    }

    private void initExtras() {
    }

    @Override
    protected void initDependencies() {
        // The base dependencies come first; each manager here shares the same tabDataManager.
        super.initDependencies();
        try {
            receivers = new Receivers();
            channelEventManager = new PersonalDataManager(raptorContext, tabDataManager);
            channelEventManager.setCallback(this);
            userStateManager = new AccountRelatedManager(raptorContext, tabDataManager);
            userStateManager.setPageListener(this);
            iotManager = new IoTRelatedManager(raptorContext, tabDataManager);
            iotManager.setCallback(this);
            familyMemberManager = new FamilyMemberRelatedManager(raptorContext, tabDataManager);
            familyMemberManager.setListener(this);
            initTaskScheduler();
        } catch (Exception e) {
            // An exception is only logged at debug level, so managers after the failing line stay
            // null; the null checks elsewhere allow for that.
            Logger2.debug(TAG, "initDependencies", e);
        }
    }

    private void initDataManagers() {
        // The uikit registry is set up before the data manager that loads pages into it.
        HomeUikitRegistry.init(raptorContext);

        tabDataManager = new HomeDataManager(raptorContext);
        tabDataManager.setListener(dataLoadListener);

        timeLogger.mark("asyncLoadData");

        // With a known default tab the list load and that tab's page load run side by side;
        // without one only the list is loaded, with a different flag.
        String tabId = HomeDataManager.getDefaultTabId();
        if (!TextUtils.isEmpty(tabId)) {
            tabDataManager.loadTabList(false);
            tabDataManager.asyncLoadTabPage(tabId, false);
        } else {
            tabDataManager.loadTabList(true);
        }

        // The top bar is loaded alongside the tabs so the toolbar can be replayed in initOnCreate.
        tabDataManager.loadTopBar(false);
    }

    @Override
    protected void releaseManagers() {
        // The base class releases first; every field is null-checked because initDependencies or
        // initOnCreate may not have set it.
        super.releaseManagers();

        if (taskScheduler != null) {
            taskScheduler.destroy();
        }

        if (tabDataManager != null) {
            tabDataManager.clear();
        }

        if (channelEventManager != null) {
            channelEventManager.release();
        }

        if (userStateManager != null) {
            userStateManager.release();
        }

        if (iotManager != null) {
            iotManager.release();
        }

        if (familyMemberManager != null) {
            familyMemberManager.release();
        }

        if (receivers != null) {
            receivers.release();
        }

        if (upLayerManager != null) {
            upLayerManager.release();
        }

        if (startAdController != null) {
            startAdController.release();
        }

        // The status bar is released last and its field set to null, so a later initStatusBar
        // would build it again.
        releaseStatusBar();
    }

    /* ---------------------------- 处理 tab page ------------------------------- */

    @Override
    public ENode getTabPageNode(String tabId) {
        ENode tabNode = null;

        // An empty id returns null without touching the data manager.
        if (TextUtils.isEmpty(tabId)) {
            return null;
        }

        tabNode = tabDataManager.getTabPage(tabId);
        // A missing page is requested from disk when tabLoadDiskEnabled, otherwise preloaded; the
        // caller receives null and gets the page later through onTabPageLoaded.
        if (tabNode == null) {
            if (HomeConfig.tabLoadDiskEnabled) {
                tabDataManager.requestTabPage(tabId);
            } else {
                tabDataManager.preloadTabPage(tabId);
            }
        } else if (tabDataManager.isTabPageExpired(tabId)) {
            tabDataManager.preloadTabPage(tabId);
        }

        return tabNode;
    }

    @Override
    public boolean isFirstContentLayoutDone() {
        return firstContentLayoutDone;
    }

    @Override
    protected void onTabPageLayoutDone() {
        Logger2.debug(TAG, "onTabPageLayoutDone, FirstContentLayoutDone=" + firstContentLayoutDone);

        // Only the first layout after initOnCreate runs this work; later layouts return at once.
        if (firstContentLayoutDone) {
            return;
        }

        firstContentLayoutDone = true;

        timeLogger.mark("onTabPageLayoutDone");

        boolean isEarlyBackground = AccountManager.getInstance().isEarlyBackground();
        // The window background is set here unless the account asks for it early, in which case
        // setTabListData already set it.
        if (!isEarlyBackground) {
            initWindowBackground();
        }

        if (isStartAdShowing() && BusinessCommonConfig.startAdMinShowEnabled) {
            if (firstFrameTime > 0) {
                // The variable holds the time elapsed since the first frame; e.g. first frame at
                // 5000 and now 5600 gives 600, so the ad hides after 1400 ms; at 7500 it gives
                // 2500 and hides at once.
                long hideDelay = SystemClock.uptimeMillis() - firstFrameTime;

                if (hideDelay >= 2000) {
                    startAdController.hideAdAfter(0);
                } else {
                    startAdController.hideAdAfter(2000 - hideDelay);
                }
            }
        }

        if (rootLayout != null) {
            launchTracer.setLayoutStats(rootLayout.measureTimes, rootLayout.measureCosts, rootLayout.layoutTimes, rootLayout.layoutCosts);
        }
        launchTracer.onFirstContentLayoutDone();

        // onFirstActivityReady is sent here only without a showing ad; with an ad onAdDismissed
        // sends it, 100 ms after the ad goes.
        if (!isStartAdShowing()) {
            Logger2.info(TAG, "setFirstContentLayoutDone onFirstActivityReady");

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BooterApiBu.api().booter().onFirstActivityReady(HomeActivity.this);
                }
            }, 100L);
        }

        // Status bar, receivers and the first list check are posted so they run after the current
        // layout pass returns.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                initStatusBar();
                afterFirstContentLayoutDone();
                checkUiReady();

                // The event value passed to register depends on extraReceiverEnabled.
                int foregroundEvent = BusinessCommonConfig.extraReceiverEnabled ? 29 : 28;
                if (receivers != null) {
                    receivers.register(raptorContext.getContext(), foregroundEvent, null);
                    // This activity listens for the broadcasts handled in onReceive from here on.
                    receivers.addListener(HomeActivity.this);
                }

                timeLogger.end();

                // A list fetched during start-up but not yet bound is applied here if it is still
                // unexpired.
                refreshTabListIfNeeded();
            }
        });

        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uikit idle setup is delayed 2000 ms after the first layout.
                initUikitIdle();
            }
        }, 2000L);
    }

    private void afterFirstContentLayoutDone() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "afterFirstContentLayoutDone: " + "isOnForeground = " + isStateResumed());
        }

        if (upLayerManager != null) {
            upLayerManager.afterFirstContentLayoutDone();
        }

        if (channelEventManager != null) {
            channelEventManager.sendRefreshBroadcast();
        }

        // The top bar refresh waits 500 ms after the first layout and fetches only when
        // couldUpdate(false) allows it.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTopBar();
            }
        }, 500);

        // Only launcher devices start the hardware check service.
        if (AccountManager.getInstance().isLauncherDevice()) {
            startVipCheckService();
        }
    }

    private void initStatusBar() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "initStatusBar");
        }

        // Built only once; the status bar view is looked up by the same id that initContentView
        // hid.
        if (statusBar == null) {
            statusBar = (StatusBar) findViewById(R.id.statusBarViewStub);
            statusBar.setVisibility(View.VISIBLE);
            statusBar.init(166);
        }
    }

    private void releaseStatusBar() {
        if (statusBar != null) {
            statusBar.deinit();
            statusBar = null;
        }
    }

    private int checkHomeIntent(Intent intent, boolean hasFocus) {
        int result = HOME_INTENT_NONE;

        if (intent != null) {
            // Only ACTION_MAIN intents carrying CATEGORY_HOME count as home intents; any other
            // intent gives HOME_INTENT_NONE.
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                Set<String> categories = intent.getCategories();

                if (categories != null && categories.contains(Intent.CATEGORY_HOME)) {
                    // Example: flags exactly FLAG_ACTIVITY_NEW_TASK, or any flags with
                    // BROUGHT_TO_FRONT, give NOT_ON_HOME; other flags give ON_HOME_FOCUSED with
                    // focus and ON_HOME without.
                    boolean isNotInHistory = ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    isNotInHistory = isNotInHistory && (intent.getFlags() != Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (isNotInHistory && hasFocus) {
                        result = HOME_INTENT_ON_HOME_FOCUSED;
                    } else if (isNotInHistory) {
                        result = HOME_INTENT_ON_HOME;
                    } else {
                        result = HOME_INTENT_NOT_ON_HOME;
                    }
                }
            }

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "checkHomeIntent: " + result);
            }
        }

        return result;
    }

    @Override
    protected void onPageVisibilityChanged(String tabId, boolean visible) {
        super.onPageVisibilityChanged(tabId, visible);

        // Only the current tab affects the top container: it is hidden while that page reports
        // visible and shown otherwise.
        if (tabId.equals(getCurrentTabId())) {
            topContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /* ****************************** IModuleEvents ********************************/

    @Override
    public void onNetworkChanged(boolean isConnected, boolean lastIsConnected) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "onNetworkChanged, isConnected: " + isConnected + ", lastIsConnected: " + lastIsConnected);
        }

        // Any open alert dialog is dismissed on every network change, connected or not.
        AlertDialogHelper.dismiss();

        // The timer is resumed only when a non-page update is allowed, which includes having a
        // network.
        if (couldUpdate(false) && taskScheduler != null) {
            taskScheduler.resume();
        }
    }

    /* ******************************** Window ***********************************/

    public void initWindowBackground() {
        if (windowBackgroundSet) {
            return;
        }

        Logger2.debug(TAG, "initWindowBackground");

        try {
            // A projector property value "true" on a launcher device picks the projector gradient;
            // every other case uses the normal gradient.
            if ("true".equals(SystemPropertyUtil.get("ro.yunos.projector.support"))
                    && AccountManager.getInstance().isLauncherDevice()) {
                setWindowBackground(getResources().getDrawable(R.drawable.background_gradient_projector));
            } else {
                setWindowBackground(getResources().getDrawable(R.drawable.background_gradient));
            }
            // The flag is set only after the drawable was applied; an exception leaves it false
            // for a later retry.
            windowBackgroundSet = true;
        } catch (Throwable e) {
            Logger2.debug(TAG, "initWindowBackground", e);
        }
    }

    /* ********************************* Layer ***********************************/

    public void setHomePageActive(boolean active) {
        // Active selects the current holder and shows the video window; inactive deselects it and
        // hides the window, as used by multi-mode.
        if (active) {
            itemManager.obtainHolder(raptorContext, itemManager.getCurrentPresId(), null).setSelected(true);
            if (windowHolder != null) {
                windowHolder.show();
            }
        } else {
            itemManager.getCurrentHolder().setSelected(false);
            if (windowHolder != null) {
                windowHolder.hide();
            }
        }
    }

    public boolean isVideoPlaying() {
        // Returns false when itemManager is null; otherwise the current holder's playing state
        // decides.
        return itemManager != null ? itemManager.getCurrentHolder().isPlaying() : false;
    }

    public boolean isModuleUiBusy() {
        return moduleUiBusy;
    }

    @Override
    protected void onSelectItem(String tabId, int requestCount, int requestIndex, String requestModule, String organization_id) {
        super.onSelectItem(tabId, requestCount, requestIndex, requestModule, organization_id);

        // The next page of the tab loads asynchronously; its result returns through
        // pageChangeListener on the UI thread.
        tabDataManager.asyncUpdateTabNextPage(tabId, requestCount, requestIndex, requestModule, organization_id, pageChangeListener);
    }

    @Override
    public void refreshTopBarForms() {
        if (leftTopBarForm != null) {
            leftTopBarForm.refresh();
        }

        if (rightTopBarForm != null) {
            rightTopBarForm.refresh();
        }
    }

    @Override
    public void showMultiModeTip() {
        if (statusBar != null) {
            statusBar.showMultiTip();
        }
    }

    @Override
    public boolean isUpLayerShowing() {
        // Reports whether the up-layer manager shows a dialog; false when the manager does not
        // exist yet.
        return upLayerManager != null ? upLayerManager.isDialogShowing() : false;
    }

    @Override
    public boolean isUpLayerFocused() {
        return upLayerManager != null ? upLayerManager.isUpLayerFocused() : false;
    }

    @Override
    protected void onPageFormSelected(PageForm form) {
        // Items are released before the base class selects a new form, except while the masthead
        // ad shows.
        if (form != null && (upLayerManager == null || !upLayerManager.isMastheadAdShowing())) {
            itemManager.releaseAll();
        }

        super.onPageFormSelected(form);
    }

    protected void initUikitIdle() {
        // UIKit's idle init is handed to the idle scheduler instead of running on this call.
        raptorContext.getIdleScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                UIKitConfig.initOnIdle(raptorContext);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int pageState = getPageState();

        // Broadcasts are ignored in page state 7 and when the intent or its action is null.
        if (pageState != 7 && intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "onReceive, action: " + action);
                }

                if (action.equals("android.intent.action.DREAMING_STARTED")) {
                    // Screen saver start and stop are reported only when the page is in state 4;
                    // stopping also sets state 1 and reports exposure again.
                    if (pageState == 4) {
                        exitType = "screensaver_enter";
                        reportDeskEnterExit(false);
                    }
                } else if (action.equals("android.intent.action.DREAMING_STOPPED")) {
                    if (pageState == 4) {
                        enterType = "screensaver_exit";
                        reportDeskEnterExit(true);
                        setPageState(1);
                        reportChannelExposure(null);
                    }
                } else if (action.equals("android.intent.action.SCREEN_ON")) {
                    // The clock update waits 100 ms after screen-on and runs only if the network
                    // is connected and the activity resumed.
                    postTaskDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkMonitor.isNetworkConnected(getApplicationContext())
                                    && isStateResumed()) {
                                updateStatusBarClock();
                            }
                        }
                    }, 100L);
                } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                    if (BusinessCommonConfig.debugMode) {
                        Logger2.info(TAG, "receive screen off, mScreenOffTime = " + screenOffTime);
                    }

                    // onPageStart compares this uptime against the switch delay to decide on a
                    // reset.
                    screenOffTime = SystemClock.uptimeMillis();

                    try {
                        // Errors from multi-mode on screen-off are caught, so the broadcast
                        // handling continues.
                        if (multiModeManager != null) {
                            multiModeManager.onScreenOff();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("android.intent.action.ACTION_SHUTDOWN") && pageState == 4) {
                    exitType = "power_off";
                }
            }
        }
    }

    private void updateStatusBarClock() {
        if (statusBar != null) {
            statusBar.updateClock();
        }
    }

    @Override
    public void onAdShown() {
        if (upLayerManager != null) {
            upLayerManager.onAdShown();
        }
    }

    @Override
    public void onAdDismissed() {
        // A dismissal without a show means the ad failed, so the deferred app init and UI build
        // run here.
        if (!hasShowAd) {
            Logger2.notice(TAG, "onStartADHide maybe ad failed");
            hasShowAd = true;
            checkAppInit();
            initOnCreate();
        } else {
            // After a real show, the layout stats and ad-hidden time go to the tracer and the
            // up-layer manager is told.
            if (rootLayout != null) {
                launchTracer.setLayoutStats(rootLayout.measureTimes, rootLayout.measureCosts, rootLayout.layoutTimes, rootLayout.layoutCosts);
            }
            launchTracer.onStartAdHidden();

            if (upLayerManager != null) {
                upLayerManager.onAdDismissed();
            }
        }

        // If the content already laid out, onFirstActivityReady was skipped while the ad showed
        // and is sent now, 100 ms later.
        if (isFirstContentLayoutDone()) {
            Logger2.notice(TAG, "onStartADHide onFirstActivityReady");

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BooterApiBu.api().booter().onFirstActivityReady(HomeActivity.this);
                }
            }, 100L);
        }
    }

    public boolean isStartAdShowing() {
        // False when no ad controller was created.
        return startAdController != null && startAdController.isAdShowing();
    }

    public PageForm getTabPageForm() {
        return pageForm;
    }

    /** The home shows after the ad or multi-mode wait: its video window with it. */
    public void onHomePageShown() {
        showVideoWindow();
    }

    /** Multi-mode is locked: the status bar tells it. */
    public void onMultiModeLocked() {
        showMultiModeTip();
    }

    /** The masthead ad of the tab ("" the current one) shows after the delay, unless an up layer shows by then. */
    private void showMastheadDelayed(final String tabId, long delay) {
        postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                // The up-layer check runs when the task fires, not when it is posted.
                if (upLayerManager != null && !isUpLayerShowing()) {
                    upLayerManager.onTabSelected(TextUtils.isEmpty(tabId) ? getCurrentTabId() : tabId, null);
                }
            }
        }, delay);
    }

    @Override
    public void postRunnable(Runnable r) {
        // Multi-mode's requests run on the activity's task queue through postTask.
        postTask(r);
    }

    @Override
    public RaptorContext getHostContext() {
        return raptorContext;
    }

    @Override
    public void showMultiMode() {
        // Showing multi-mode deselects the home page and hides its video; dismissing restores
        // both.
        setHomePageActive(false);
    }

    @Override
    public void dismissMultiMode() {
        setHomePageActive(true);
    }

    @Override
    public boolean isAdEnabled() {
        // Same condition as the ad part of hasStartAd in onCreate, without the check for an
        // available ad.
        return BusinessCommonConfig.startAdEnabled && !UIKitConfig.isTitanPackage();
    }

    @Override
    protected void onTabChanged() {
        super.onTabChanged();

        // The up-layer manager sees the newly selected tab node before the tab switch is reported.
        if (upLayerManager != null) {
            ETabNode tab = tabListForm.getSelectedTabNode();
            upLayerManager.onTabNodeShown(tab);
        }

        reportTabPage();
    }

    @Override
    protected void createTabListForm() {
        // The tab list form is built on rootLayout with the horizontal tab view from the content
        // layout.
        tabListForm = new TabListForm(raptorContext, rootLayout,
                (TabListHorizontalView) findViewById(R.id.tabList));
    }

    private void setTabListData(ETabList tabList, boolean useFirstTabPage) {
        if (tabList == null) {
            Logger2.warn(TAG, "setTabListData, data is null");
            return;
        }

        boolean isEarlyBackground = AccountManager.getInstance().isEarlyBackground();
        // When the account asks for an early background it is set as soon as a tab list arrives.
        if (isEarlyBackground) {
            initWindowBackground();
        }

        String lastTabId = getCurrentTabId();

        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "setTabListData, forceSelectDefaultTab: " + useFirstTabPage +
                    ", DefaultTabId: " + pendingTabId + ", lastSelectedTabId: " + lastTabId);
        }

        // Binding happens first; the selection below then picks a tab from the list that was
        // bound.
        judgeRefreshTabList(tabList, useFirstTabPage);

        // A pending deep-link tab present in the new list becomes the default and selected tab, is
        // cleared, and counts as a first-tab selection.
        if (!TextUtils.isEmpty(pendingTabId) && tabList.getTabNode(pendingTabId) != null) {
            tabListForm.setDefaultTabId(pendingTabId);
            tabListForm.selectTab(pendingTabId);
            pendingTabId = null;
            useFirstTabPage = true;
        } else {
            int defaultTabIndex = tabList.getDefaultTabIndex();
            tabListForm.setDefaultPosition(defaultTabIndex);
            // Example: if the last tab "movie" is still in the list and the call is not forced, it
            // stays selected; if it was removed, the default index is selected and focused.
            if (!useFirstTabPage && (TextUtils.isEmpty(lastTabId) || tabList.getTabNode(lastTabId) != null)) {
                tabListForm.selectTab(lastTabId);
                useFirstTabPage = false;
            } else {
                tabListForm.selectTabAt(defaultTabIndex);
                useFirstTabPage = true;
            }
        }

        if (useFirstTabPage) {
            // Focus goes to the tab list, and is requested again after 100 ms if something else
            // took it.
            tabListForm.requestTabFocus();

            if (upLayerManager != null && rootLayout != null) {
                upLayerManager.setTabListView(tabListForm.getContentView(), rootLayout.getFocusRender().getSelector());
            }

            postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!tabListForm.isTabListFocused()) {
                        tabListForm.requestTabFocus();
                    }
                }
            }, 100);
        }

        if (rootLayout != null) {
            // Focus drawing, paused in initContentView, starts once a tab is selected.
            rootLayout.getFocusRender().start();
        }
    }

    private void judgeRefreshTabList(ETabList tabList, boolean forceUpdate) {
        boolean couldRefreshData = couldRefreshSelectedTab();
        boolean isTabListVisible = tabListForm != null && tabListForm.getContentView().getVisibility() == View.VISIBLE;
        boolean isCurrentTabChanged = false;

        if (tabListForm != null && tabList != null && tabList.channelList != null) {
            int pos = tabListForm.getSelectedPosition();
            String tabId = tabListForm.getSelectedTabId();
            // Example: selected position 2 with id "a" and a new list with "b" at index 2 counts
            // as changed; so does a position outside the new list.
            isCurrentTabChanged = pos < 0 || pos >= tabList.channelList.size() || !TextUtils.equals(tabId, tabList.channelList.get(pos).id);
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "judgeRefreshTabList, couldRefreshData: " + couldRefreshData + ", isTabListVisible = " + isTabListVisible
                    + ", isCurrentTabChanged = " + isCurrentTabChanged + ", isForce = " + forceUpdate);
        }

        // A changed current tab is bound only if forced, or if no video plays, no module is busy
        // and the tab list is visible.
        if (forceUpdate || !isCurrentTabChanged || (couldRefreshData && isTabListVisible)) {
            bindTabPageData(tabList);
        }
    }

    private void judgeRefreshSelectedTab(String tabId, ENode tabNode) {
        String currentTabId = getCurrentTabId();
        boolean isCurrentTab = tabId != null && tabId.equals(currentTabId);

        if (isCurrentTab) {
            // The current tab is not refreshed while the video window and the masthead ad are both
            // showing.
            if (windowHolder != null && windowHolder.isShowing() && upLayerManager != null && upLayerManager.isMastheadAdShowing()) {
                Logger2.info(TAG, "judgeRefreshSelectedTab, tabId: " + tabId + ", MastheadAD is showing, ignore");
                return;
            }

            boolean forceUpdate = false;

            // A forceUpdate flag in the page data overrides the video and busy checks.
            if (tabNode.data != null && tabNode.data.s_data instanceof EPageData) {
                forceUpdate = ((EPageData) tabNode.data.s_data).forceUpdate;
            }

            boolean couldRefreshData = couldRefreshSelectedTab();

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "judgeRefreshSelectedTab, tabId: " + tabId + ", forceUpdate: " +
                        forceUpdate + ", normalState: " + couldRefreshData);
            }

            if (forceUpdate || couldRefreshData) {
                boolean setTabPageDataS = setTabPageData(tabId, tabNode, false);
                if (BusinessCommonConfig.debugMode) {
                    Logger2.info(TAG, "judgeRefreshSelectedTab, setTabPageData, ret = " + setTabPageDataS);
                }
                // If the current tab's data cannot be applied, the tab is removed and reported
                // with tabNodeValid true.
                if (!setTabPageDataS) {
                    invalidateTab(tabId);
                    reportInvalidateTab(tabId, tabNode, true, "unknown");
                }
            }
        } else {
            // Tabs other than the current one are always applied.
            boolean ret = setTabPageData(tabId, tabNode, false);
            Logger2.debug(TAG, "judgeRefreshSelectedTab, not selected tab, tabId: " + tabId + ", ret: " + ret);
        }
    }

    @Override
    protected void bindTabPageData(Object tabListObject) {
        // Marking the list cache used keeps refreshTabListIfNeeded from binding the same list
        // again.
        CacheUnit cacheUnit = tabDataManager.getTabListCache();
        if (cacheUnit != null) {
            cacheUnit.setDataUsed(true);
        }

        if (tabListObject instanceof ETabList) {
            // The base class receives only the channel list; the up-layer manager gets the whole
            // list.
            super.bindTabPageData(((ETabList) tabListObject).channelList);
            if (upLayerManager != null) {
                upLayerManager.onTabListReady((ETabList) tabListObject);
            }
        }
    }

    @Override
    public boolean setTabPageData(String tabId, ENode tabPageNode, boolean areadyShow) {
        // The base class applies the data first; an empty id then forces the result to false.
        boolean ret = super.setTabPageData(tabId, tabPageNode, areadyShow);

        if (TextUtils.isEmpty(tabId)) {
            ret = false;
        } else {
            boolean bCurrentTabId = tabId.equals(getCurrentTabId());

            PageForm Form = getTabPageManager().getPageForm(tabId);

            // For the current tab the tab state and self spm are updated whether or not the data
            // applied.
            if (bCurrentTabId) {
                refreshTabState();
                updateSelfSpm();
            }

            // Applied data marks the page cache used; for the current tab it also shows the video
            // window and sets state 1.
            if (Form != null && ret) {
                CacheUnit cacheUnit = tabDataManager.getTabPageCache(tabId);
                if (cacheUnit != null) {
                    cacheUnit.setDataUsed(true);
                }

                if (bCurrentTabId) {
                    showVideoWindow();
                    setPageState(1);
                }
            } else if (bCurrentTabId
                    && !isUpLayerShowing()
                    && windowHolder != null
                    && !windowHolder.isShowing()) {
                showMastheadDelayed("", 1000L);
            }
        }

        return ret;
    }

    private void setTopBarButtons(List<EButtonNode> buttonList, boolean areadyShow) {
        if (buttonList == null) {
            return;
        }

        // Multi-mode receives the same button list as the top bars.
        if (multiModeManager != null) {
            multiModeManager.updateButtons(buttonList);
        }

        if (leftTopBarForm != null) {
            // The last argument is true only for server data and a visible form; the right form's
            // expression yields the same value for its own form.
            leftTopBarForm.bindData(buttonList, false , areadyShow && leftTopBarForm.getContentView().getVisibility() == View.VISIBLE);
        }

        if (rightTopBarForm != null) {
            rightTopBarForm.bindData(buttonList, false, !areadyShow || rightTopBarForm.getContentView().getVisibility() != View.VISIBLE ? false : true);
        }
    }

    @Override
    public boolean setTabPageForm(PageForm form) {
        boolean changed = super.setTabPageForm(form);

        // An inactive video window is shown whenever a page form is set.
        if (windowHolder != null && !windowHolder.isActive()) {
            showVideoWindow();
        }

        refreshTabState();

        // The up-layer manager hears about the selection only when the form actually changed; the
        // title is "" if the tab node is missing.
        if (upLayerManager != null && changed) {
            ETabNode tab = tabListForm.getTabNodeById(form.getTabId());
            upLayerManager.onTabSelected(form.getTabId(), tab != null ? tab.title : "");
        }

        return changed;
    }

    @Override
    protected boolean startPageForm(PageForm form) {
        boolean started = super.startPageForm(form);
        if (started) {
            // Passing the previous tab id makes reportChannelExposure skip the report if the tab
            // did not change.
            reportChannelExposure(tabListForm.getPreviousTabId());
        }

        return started;
    }

    /* --------------------------- 处理 TaskScheduler -------------------------------*/

    public void refreshTabListIfNeeded() {
        // Only an unexpired list that was fetched but not bound yet is applied, without forcing,
        // so a changed current tab waits for a safe moment.
        if (!tabDataManager.isTabListExpired()) {
            CacheUnit cacheUnit = tabDataManager.getTabListCache();
            if (cacheUnit != null
                    && !cacheUnit.isDataUsed()
                    && cacheUnit.getData() instanceof ETabList) {

                judgeRefreshTabList((ETabList) cacheUnit.getData(), false);
            }
        }
    }

    public void refreshSelectedTabIfNeeded() {
        String currentTabId = getCurrentTabId();

        // Without a current tab nothing is refreshed.
        if (currentTabId == null) {
            return;
        }

        // Like the list check, only unexpired page data not yet used is applied, through
        // judgeRefreshSelectedTab.
        if (!tabDataManager.isTabPageExpired(currentTabId)) {
            CacheUnit cacheUnit = tabDataManager.getTabPageCache(currentTabId);
            if (cacheUnit != null
                    && !cacheUnit.isDataUsed()) {

                ENode tabNode = tabDataManager.getTabPage(currentTabId);

                judgeRefreshSelectedTab(currentTabId, tabNode);
            }
        }
    }

    protected boolean couldRefreshSelectedTab() {
        boolean isVideoPlaying = isVideoPlaying();
        boolean isModuleUIBusy = isModuleUiBusy();

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "couldRefreshSelectedTab: " + "isVideoPlaying = " + isVideoPlaying + ", isModuleUIBusy = " + isModuleUIBusy);
        }

        // Refreshing the selected tab is allowed only when no video plays and no module is busy.
        return !isModuleUIBusy && !isVideoPlaying;
    }

    /* ------------------------ UI ----------------------------------- */

    protected void invalidateTab(String tabId) {

        // A null id is ignored.
        if (tabId == null) {
            return;
        }

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "invalidateTab: " + tabId);
        }

        // When the current tab goes, the selection first moves one tab left, or right when it is
        // the first tab, so the removed tab is not left selected.
        if (tabId.equals(getCurrentTabId())) {
            if (getCurrentTabIndex() > 0) {
                switchTabByOffset(-1);
            } else {
                switchTabByOffset(1);
            }
        }

        removeTab(tabId);

    }

    @Override
    protected void onTabPageEmpty() {
        // An empty tab page dismisses the video window if it is active.
        if (windowHolder != null && windowHolder.isActive()) {
            dismissVideoWindow();
        }
    }

    @Override
    protected void removeTab(String tabId) {
        if (tabDataManager != null) {
            // The tab is removed from the data manager's list before the base class removes it
            // from the UI.
            ETabList tabList = tabDataManager.getTabList();
            if (tabList != null) {
                tabList.removeTabNode(tabList.getTabNode(tabId));
            }
        }

        super.removeTab(tabId);
    }

    protected boolean checkUpdateAllTabPage() {
        boolean used = false;
        ETabList tabList = tabDataManager.getTabList();

        if (tabList == null) {
            Logger2.warn(TAG, "checkUpdateAllTabPage, but tab list is null");
        } else {
            int selectedTabIndex = getCurrentTabIndex();
            String selectedTabId = getCurrentTabId();
            // Example: with 5 tabs, index 2 checks indexes 1 to 3; index 0 checks 0 and 1; index 4
            // checks 3 and 4; a single tab checks only itself.
            int startPos = selectedTabIndex - 1;
            int size = 3;
            int tabCount = tabList.getTabCount();

            if (selectedTabIndex == 0) {
                startPos = 0;
                size = 2;
            }

            if (selectedTabIndex == tabCount - 1) {
                size--;
            }

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "checkUpdateAllTabPage, selectedTabIndex: " + selectedTabIndex +
                        ", selectedTabId: " + selectedTabId + ", startPos: " + startPos + ", size: " + size);
            }

            // The selected tab is checked first, and the loop skips it.
            if (selectedTabIndex >= 0 && selectedTabIndex < tabCount) {
                refreshTabPageIfExpired(selectedTabId);
            }

            for (int i = startPos; i < startPos + size; i++) {
                if (i != selectedTabIndex && tabList.getTabNode(i) != null) {
                    refreshTabPageIfExpired(tabList.getTabNode(i).id);
                }
            }

            // Returns true whenever a tab list exists, whether or not any page was refreshed.
            used = true;
        }

        return used;
    }

    protected void refreshTabPageIfExpired(String tabId) {
        // A page preloads only if expired and the activity is in the foreground with a network.
        if (tabDataManager.isTabPageExpired(tabId) && couldUpdate(true)) {
            tabDataManager.preloadTabPage(tabId);
        }
    }

    protected boolean setAllTabPageExpired(boolean includeSelected) {
        boolean done = false;

        ETabList tabList = tabDataManager.getTabList();

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "setAllTabPageExpired, includeSelectedTab: " + includeSelected);
        }

        if (tabList == null) {
            Logger2.debug(TAG, "setAllTabPageExpired, tabList is null, should not be here");
        } else {
            done = true;
            int tabCount = tabList.getTabCount();
            String currentTabId = getCurrentTabId();

            for (int i = 0; i < tabCount; i++) {
                ETabNode tabNode = tabList.getTabNode(i);
                String tabId = tabNode != null ? tabNode.id : null;
                if (tabNode != null && !TextUtils.isEmpty(tabId)) {
                    // Without includeSelected the current tab keeps its state; tabs with a null
                    // node or empty id are skipped.
                    if (includeSelected || !tabId.equals(currentTabId)) {
                        tabDataManager.setTabPageExpired(tabId, true);
                    }
                }
            }
        }

        // False only when there is no tab list.
        return done;
    }

    protected boolean couldUpdate(boolean isPage) {
        boolean isOnForeground = isStateResumed();
        boolean networkConnected = NetworkMonitor.isNetworkConnected(getApplicationContext());
        boolean couldUpdate = false;

        // Page updates need the foreground and a network; other updates need a network and a UI
        // that is not busy, without the foreground.
        if (isPage && isOnForeground && networkConnected) {
            couldUpdate = true;
        } else if (!isPage && !isUIBusy() && networkConnected) {
            couldUpdate = true;
        }

        if (!couldUpdate && BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "couldUpdate: " + couldUpdate + " [ networkConnected: " + networkConnected +
                    ", isOnForeground: " + isOnForeground + " ]");
        }

        return couldUpdate;
    }

    @Override
    protected void onTabListRefresh() {
        Logger2.info(TAG, "refreshTabList");

        // The tab list is fetched only when couldUpdate(false) allows it.
        if (couldUpdate(false)) {
            tabDataManager.fetchTabList();
        }
    }

    @Override
    protected void refreshTopBar() {
        Logger2.info(TAG, "refreshTopBar");

        // The same gate applies to top-bar fetches, including the event and post-layout paths.
        if (couldUpdate(false)) {
            tabDataManager.fetchTopBar();
        }
    }

    @Override
    protected void refreshTabPageById(String tabId) {
        Logger2.info(TAG, "refreshTabPageById: tabId = " + tabId);

        if (couldUpdate(false)) {
            // The same gate applies to a single tab page preload by id.
            tabDataManager.preloadTabPage(tabId);
        }
    }

    @Override
    protected void refreshTabPageByType(int pageType) {
        Logger2.info(TAG, "refreshTabPageByType: type = " + pageType);

        // The tab is found by page type in the tab list form; an unknown type preloads nothing.
        if (couldUpdate(false) && tabListForm != null) {
            ETabNode tabNode = tabListForm.getTabNodeByType(pageType);

            if (tabNode != null) {
                tabDataManager.preloadTabPage(tabNode.id);
            }
        }
    }

    @Override
    protected void expireAllTabData() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.info(TAG, "expireAllTabData");
        }

        // The list and every page, including the current one, are marked expired, and the timer
        // resumes so its tasks refetch them.
        if (tabDataManager != null) {
            tabDataManager.setTabListExpired(true);
            setAllTabPageExpired(true);
        }

        if (taskScheduler != null) {
            taskScheduler.resume();
        }
    }

    /* --------------------------- Task Scheduler -------------------------------*/

    protected void initTaskScheduler() {
        // The timer's base interval comes from HomeConfig; several tasks reuse it as their period.
        taskScheduler = new LoopTimer(HomeConfig.baseTimerDuration);

        taskScheduler.addTask(fixedExpiredTask);
        taskScheduler.addTask(refreshingDataTask);
        taskScheduler.addTask(tabListUpdateTask);
        taskScheduler.addTask(tabPageUpdateTask);
        taskScheduler.addTask(refreshStatusTask);
        taskScheduler.addTask(idleLoadTabsTask);

        if (UIKitConfig.isTitanPackage()) {
            // That package adds the app recommendation task 15 s after the timer is built, running
            // it once directly first.
            postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    appRecommendTask.tryRun();

                    taskScheduler.addTask(appRecommendTask);
                }
            }, 15 * 1000L);
        }

        // The timer starts here only if focus is already held; otherwise the next focus gain
        // starts it.
        if (hasWindowFocus()) {
            taskScheduler.start();
        }
    }

    protected LoopTimer.Task fixedExpiredTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            boolean used = false;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_FIXED_EXPIRED");
            }

            // Marks the list and all pages expired on a fixed period; the other tasks do the
            // refetching.
            tabDataManager.setTabListExpired(true);
            used = setAllTabPageExpired(true);

            return used;
        }

        @Override
        public long getPeriod() {
            ERefreshStatus refreshStatus = tabDataManager.getRefreshStatus();
            // refreshTime is in minutes, 20 without a refresh status: 20 × 60000 = 1,200,000 ms.
            long duration = (refreshStatus != null ? refreshStatus.refreshTime : 20) * 60000;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "getFixedExpiredDuration: " + duration);
            }

            return duration;
        }
    };

    protected LoopTimer.Task refreshingDataTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_CHECKING_AND_REFRESHING_DATA");
            }

            // Applies unused fetched data: first the tab list, then the current tab's page.
            refreshTabListIfNeeded();
            refreshSelectedTabIfNeeded();
            return true;
        }

        @Override
        public long getPeriod() {
            return (taskScheduler.getInterval());
        }
    };

    protected LoopTimer.Task refreshStatusTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            boolean taskDone = true;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_UPDATING_REFRESH_STATUS");
            }

            // The refresh status is fetched only in the foreground with a network; otherwise the
            // task reports false.
            if (!couldUpdate(true)) {
                taskDone = false;
            } else {
                tabDataManager.fetchRefreshStatus();
            }

            return taskDone;
        }

        @Override
        public long getPeriod() {
            ERefreshStatus refreshStatus = tabDataManager.getRefreshStatus();
            // quickRefreshTime is in minutes, 5 without a status: 5 × 60000 = 300,000 ms.
            long duration = (refreshStatus != null ? refreshStatus.quickRefreshTime : 5) * 60000;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "getRefreshStatusExpiredDuration: " + duration);
            }

            return duration;
        }
    };

    protected LoopTimer.Task tabListUpdateTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            boolean taskDone = false;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_CHECKING_AND_UPDATING_TAB_LIST");
            }

            // An expired list refetches both the tab list and the top bar, under the page gate.
            if (tabDataManager.isTabListExpired() && couldUpdate(true)) {
                tabDataManager.fetchTabList();
                tabDataManager.fetchTopBar();
                taskDone = true;
            }

            return taskDone;
        }

        @Override
        public long getPeriod() {
            return (taskScheduler.getInterval());
        }
    };

    protected LoopTimer.Task tabPageUpdateTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_CHECKING_AND_UPDATING_TAB_PAGES");
            }
            // The ability config is updated before the tab window check on every run.
            HomeConfigLoader.updateAbilityConfig();
            return checkUpdateAllTabPage();
        }

        @Override
        public long getPeriod() {
            return (taskScheduler.getInterval());
        }
    };

    protected LoopTimer.Task appRecommendTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            boolean taskDone = false;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_UPDATING_APP_RECOMMEND");
            }

            if (couldUpdate(false)) {
                // The request runs as a LOW priority job off the main thread; only a success posts
                // the update event.
                Job appRecommendJob = new Job("updateAppRecommend", JobPriority.LOW) {
                    @Override
                    public void run() {
                        boolean success = AppRecommendManager.requestAppRecommend();
                        if (success) {
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A pending update event is cancelled before the new one is
                                    // posted, so listeners get a single event.
                                    raptorContext.getEventKit().cancelPost(HomeEvents.AppRecommendUpdatedEvent.eventName());
                                    raptorContext.getEventKit().post(new HomeEvents.AppRecommendUpdatedEvent(), false);
                                }
                            });
                        }
                    }
                };
                raptorContext.getJobScheduler().schedule(appRecommendJob);
                taskDone = true;
            }

            return taskDone;
        }

        @Override
        public long getPeriod() {
            // 4 × 60 × 60 × 1000 = 14,400,000 ms, four hours.
            return (4 * 60 * 60 * 1000L);
        }
    };

    protected LoopTimer.Task idleLoadTabsTask = new LoopTimer.Task() {
        @Override
        public boolean tryRun() {
            boolean taskDone = false;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "execute TASK_CHECKING_AND_LOADING_TABS_SERVER_DATA_ON_IDLE");
            }

            IdleScheduler idleScheduler = raptorContext.getIdleScheduler();
            // Without an idle scheduler or tabs the task returns false and does nothing.
            if (idleScheduler == null) {
                Logger2.notice(TAG, "checkLoadTabsServerData, fail to getIdleScheduler");

                return taskDone;
            }

            final ETabList tabList = tabDataManager.getTabList();
            if (tabList == null || tabList.getTabCount() <= 0) {
                Logger2.warn(TAG, "checkLoadTabsServerData, tab list is empty, ignore");

                return taskDone;
            }

            // The number of tabs to consider is capped by initialModuleCount.
            int tabCount = Math.min(tabList.getTabCount(), HomeConfig.initialModuleCount);
            int idleTaskCount = 0;
            List<Integer> tabIndexList = new ArrayList<>();

            // collect tab indexes alternately on both sides of the default tab
            int defaultIndex = tabList.getDefaultTabIndex();
            // Example: default index 2, six tabs, cap 4: i=1 adds 1 and 3, i=2 adds 0 and 4, then
            // the loop stops; the default tab is never added, and one step may add two, so the
            // list can exceed the cap by one.
            for (int i = 1; tabIndexList.size() < tabCount && (defaultIndex - i >= 0 || defaultIndex + i < tabList.getTabCount()); i++) {
                if (defaultIndex - i >= 0) {
                    tabIndexList.add(defaultIndex - i);
                }

                if (defaultIndex + i < tabList.getTabCount()) {
                    tabIndexList.add(defaultIndex + i);
                }
            }

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "checkLoadTabsServerData: " + "tabIndexList = " + tabIndexList);
            }

            for (int index = 0; index < tabIndexList.size(); index++) {
                final String tabId = tabList.getTabNode(tabIndexList.get(index)).id;
                // Each tab not yet updated gets an idle task that checks again before preloading,
                // since the page may have loaded in between.
                if (!tabDataManager.hasTabPageUpdated(tabId)) {
                    idleScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (!tabDataManager.hasTabPageUpdated(tabId)) {
                                if (BusinessCommonConfig.debugMode) {
                                    Logger2.debug(TAG, "checkLoadTabsServerData for tabId: " + tabId);
                                }

                                tabDataManager.preloadTabPage(tabId);
                            }
                        }
                    });

                    idleTaskCount++;
                }
            }

            // When no tab needs loading the task removes itself; the removal is posted, so it
            // happens after this run returns.
            if (idleTaskCount == 0 && taskScheduler != null) {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "checkLoadTabsServerData done, remove TASK_CHECKING_AND_LOADING_TABS_SERVER_DATA_ON_IDLE");
                }

                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        taskScheduler.removeTask(idleLoadTabsTask);
                    }
                });
            }

            taskDone = true;

            return taskDone;
        }

        @Override
        public long getPeriod() {
            return (taskScheduler.getInterval());
        }
    };

    /* *********************************** listeners ******************************************/

    // load tabs data from disk cache or server
    protected HomeDataManager.HomeDataListener dataLoadListener = new HomeDataManager.HomeDataListener() {

        @Override
        public void onTabPageLoaded(final String tabId, final ENode tabNode, final String srcType) {
            // Timing marks are recorded only before the first content layout.
            Logger2.info(TAG, "onTabPageLoaded, tabId: " + tabId + ", srcType: " + srcType + ", FirstContentLayoutDone=" + firstContentLayoutDone);

            if (!isFirstContentLayoutDone()) {
                timeLogger.mark("onTabPageLoaded");
                launchTracer.onTabPageLoaded();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A server response clears the page's expiry when responseNotExpired is on;
                    // disk or memory results do not.
                    if (tabDataManager != null && HomeConfig.responseNotExpired) {
                        if ("server".equals(srcType)) {
                            tabDataManager.setTabPageExpired(tabId, false);
                        }
                    }

                    // Without a selected tab the loaded page is not applied here.
                    if (TextUtils.isEmpty(getCurrentTabId())) {
                        Logger2.info(TAG, "onTabPageLoaded select tab null");
                        return;
                    }

                    if (tabNode != null) {
                        if (!isFirstContentLayoutDone()) {
                            timeLogger.mark("onTabPageLoaded run");
                        }

                        // An invalid page removes the tab and reports it with tabNodeValid false
                        // and its source.
                        if (!tabNode.isValid()) {
                            if (BusinessCommonConfig.debugMode) {
                                Logger2.info(TAG, "onTabPageLoaded, data is invalid, tabId: " + tabId);
                            }
                            invalidateTab(tabId);
                            reportInvalidateTab(tabId, tabNode, false, srcType);
                        } else {
                            judgeRefreshSelectedTab(tabId, tabNode);

                            if (!isFirstContentLayoutDone()) {
                                timeLogger.mark("judgeRefreshSelectedTab");
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onTabListLoaded(final ETabList tabList, final String srcType) {
            timeLogger.mark("onTabListLoaded");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only a server result clears the list's expiry when responseNotExpired is on.
                    if (tabDataManager != null && HomeConfig.responseNotExpired) {
                        if ("server".equals(srcType)) {
                            tabDataManager.setTabListExpired(false);
                        }
                    }

                    // An equal list, once the form exists, only marks the cache used and changes
                    // nothing.
                    if (tabListForm != null && currentTabList != null && currentTabList.equals(tabList)) {
                        Logger2.info(TAG, "onTabListLoaded unchanged");
                        CacheUnit cacheUnit = tabDataManager.getTabListCache();
                        if (cacheUnit != null) {
                            cacheUnit.setDataUsed(true);
                        }
                        return;
                    }

                    // The list is stored before the root check, so initOnCreate can replay one
                    // that arrived too early.
                    currentTabList = tabList;

                    if (rootLayout == null) {
                        Logger2.info(TAG, "onTabListLoaded root view null");
                        return;
                    }

                    if (tabList == null || !tabList.isValid()) {
                        Logger2.info(TAG, "onTabListLoaded tabList is invalid");
                        // An invalid list is marked used; if the form has no tabs yet, the list is
                        // reloaded.
                        CacheUnit cacheUnit = tabDataManager.getTabListCache();
                        if (cacheUnit != null) {
                            cacheUnit.setDataUsed(true);
                        }

                        if (tabListForm == null || tabListForm.getTabNodes() == null) {
                            Logger2.info(TAG, "onTabListLoaded asyncLoadPresetTabList");
                            tabDataManager.reloadTabList();
                        }

                        return;
                    }

                    // The list is not applied while the masthead ad shows; its cache stays unused,
                    // so refreshTabListIfNeeded can apply it later.
                    if (upLayerManager != null && upLayerManager.isMastheadAdShowing()) {
                        Logger2.warn(TAG, "updateTabList failed, MastheadAD is showing, ignore");
                        return;
                    }

                    timeLogger.mark("onTabListLoaded run");

                    // The first list, with no form yet, forces the first-tab selection in
                    // setTabListData.
                    boolean isFirstSetTabList = tabListForm == null;

                    setTabListData(tabList, isFirstSetTabList);

                    timeLogger.mark("setTabListData");
                }
            });
        }

        @Override
        public void onToolBarInfoLoaded(final EToolBarInfo toolBarInfo, final String srcType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (tabDataManager != null && HomeConfig.responseNotExpired) {
                        // The top-bar expiry is cleared for any source when responseNotExpired is
                        // on, unlike lists and pages.
                        tabDataManager.setTopBarExpired(false);
                    }

                    if (toolBarInfo == null || !toolBarInfo.isValid()) {
                        return;
                    }

                    if (rootLayout == null) {
                        Logger2.info(TAG, "onTopBarLoaded root view null");
                    } else {
                        // Server data counts as already shown, which lets visible top bars treat
                        // the new buttons as an update.
                        setTopBarButtons(toolBarInfo.result, "server".equals(srcType));
                    }
                }
            });
        }

        @Override
        public void onRefreshStatusLoaded(final ERefreshStatus refreshStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (tabDataManager != null && HomeConfig.responseNotExpired) {
                        // The status expiry is cleared before checking the result, so a failed
                        // fetch also waits for the next period.
                        tabDataManager.setRefreshStatusExpired(false);
                    }

                    if (refreshStatus == null) {
                        Logger2.warn(TAG, "onRefreshStatusLoaded, fail to update, network error ?");
                        return;
                    }

                    long refreshVersion = refreshStatus.version;
                    // Version -1 changes nothing.
                    if (refreshVersion == -1) {
                        return;
                    }

                    // version -2: every tab page is expired
                    List<String> tabIds = null;
                    // Version -2 expires every page and then returns, since tabIds stays null;
                    // other versions expire only the listed tabs.
                    if (refreshVersion == -2) {
                        setAllTabPageExpired(true);
                    } else {
                        tabIds = refreshStatus.getTabIds();
                    }

                    Logger2.info(TAG, "onRefreshStatusLoaded, version: " + refreshVersion + ", tabIds: " + tabIds);

                    if (tabIds == null || tabIds.size() == 0) {
                        return;
                    }

                    for (int i = 0, size = tabIds.size(); i < size; i++) {
                        String tabId = tabIds.get(i);
                        if (!TextUtils.isEmpty(tabId)) {
                            tabDataManager.setTabPageExpired(tabId, true);
                        }
                    }
                }
            });
        }
    };

    protected PageDataListener pageChangeListener = new PageDataListener() {

        @Override
        public void onDataLoaded(final String tabId, final int pageType, final ENode pageData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Page data from next-page loads is applied on the UI thread through
                    // onPageDataLoaded.
                    HomeActivity.this.onPageDataLoaded(tabId, pageType, pageData);
                }
            });
        }

    };

    private void logPageStartTime() {
        // Logged once; the duration is 0 when the application's start uptime is not set.
        if (!hasReportedPageTime) {
            hasReportedPageTime = true;

            long startTime = HECinemaApplication.startUptime;
            long stopTime = SystemClock.uptimeMillis();
            long duration = (startTime > 0) ? stopTime - startTime : 0;

            Log.e(TAG, "HomeActivity_pageStartTime:" + startTime);
            Log.e(TAG, "HomeActivity_pageEndTime:" + stopTime);
            Log.e(TAG, "HomeActivity_pageDurationTime:" + duration);
        }
    }

    private void checkUiReady() {
        Logger2.debug(TAG, "checkUIReady" + " mHasResumed=" + hasResumed + " mWindowHasFocusOnce=" + windowHasFocusOnce + " mContentLayouted=" + contentLayouted);
        // Reports once, after onResume, focus or a root layout, and the first content layout;
        // whichever happens last triggers it.
        if (hasResumed && (windowHasFocusOnce || contentLayouted) && isFirstContentLayoutDone() && !isUiReadyReported) {
            isUiReadyReported = true;

            long stop = SystemClock.uptimeMillis();
            long duration = 0L;
            // The duration comes from the intent timestamp, else from lastStartTime, else stays 0;
            // it is only logged, and the event carries HasShowAd.
            if (activityStartTime > 0) {
                duration = stop - activityStartTime;
            } else if (lastStartTime > 0) {
                duration = stop - lastStartTime;
            }

            ConcurrentHashMap<String, String> ut = new ConcurrentHashMap<String, String>();
            ut.put("HasShowAd", hasShowAd ? "1" : "0");
            UTReporter.getInstance().sendCustomEvent("PageLaunchCost", ut, getPageName(), null);
            Logger2.info(TAG, "ActivityLaunchTime cost:" + duration + " hasAd:" + hasShowAd);

            // CDN URL preloading waits for the idle scheduler after launch is reported.
            raptorContext.getIdleScheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    DetailCdnCacheManager.getInstance().preloadCdnUrls();
                }
            });
        }
    }

    /* ************************** Channel Exposure ************************/

    private void reportChannelExposure(final String lastTabId) {
        // Nothing is reported unless the activity is resumed and the data manager exists.
        if (!isStateResumed() || tabDataManager == null) {
            return;
        }

        // The tab node is read on the calling thread; the UT thread only compares and sends.
        final ETabNode currentNode = tabDataManager.getTabNode(getCurrentTabId());

        UTReporter.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                // Exposure is skipped when the node or id is missing or the tab equals lastTabId.
                if (currentNode != null && !TextUtils.isEmpty(currentNode.id) && !currentNode.id.equals(lastTabId)) {
                    UTReporter.getInstance().sendExposureEvent(
                            "exposure_channel",
                            getReportParams(),
                            getPageName(),
                            getTBSInfo());
                }
            }
        });

    }

    public void reportTabPage() {
        if (!isStateResumed() || tabListForm == null || tabDataManager == null) {
            return;
        }

        final String curTabId = tabListForm.getSelectedTabId();
        final String lastTabId = tabListForm.getPreviousTabId();

        UTReporter.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "reportTabPage2001" + ", curTabId:" + curTabId + " lastTabId:" + lastTabId);
                }

                // The spm prefix depends on the package, followed by the tab id.
                String prefixSpm = "";
                if (UIKitConfig.isTitanPackage()) {
                    prefixSpm = "homeshellhome_chnl_";
                } else {
                    prefixSpm = "yingshihome_chnl_";
                }
                // The tab reporter is created lazily on the UT thread; the previous tab's exit is
                // sent before the current tab's enter.
                if (tabReporter == null) {
                    tabReporter = new TabReporter();
                }

                if (!TextUtils.isEmpty(lastTabId)) {
                    tabReporter.onTabExit(prefixSpm + lastTabId);
                }

                if (!TextUtils.isEmpty(curTabId)) {
                    ENode tabNode = tabDataManager.getTabPage(curTabId);
                    ConcurrentHashMap<String, String> reportMap = new ConcurrentHashMap<String, String>();
                    // The enter report carries the tab page's report map when that page is loaded.
                    if (tabNode != null && tabNode.report != null) {
                        MapUtils.putAll(reportMap, tabNode.report.getMap());
                    }

                    tabReporter.onTabEnter(prefixSpm + curTabId, reportMap);
                }
            }
        });
    }

    /* ******************************** UT *********************************/


    @Override
    public String getPageName() {
        // The page name follows the package check.
        return UIKitConfig.isTitanPackage() ? "Page_desk_home" : "YingshiHome";
    }

    @Override
    public UikitComponent getReportConfig() {
        // Built on first use and reused.
        if (reportConfig == null) {
            if (UIKitConfig.isTitanPackage()) {
                reportConfig = new UikitComponent("Page_desk_home", "deskhome_operation", "Click_desk", "exposure_deskhome", "Define_desk_exposure");
            } else {
                reportConfig = new UikitComponent("YingshiHome", "yingshihome_operation", "click_yingshihome", "exposure_yingshi", "exposure_yingshi");
            }
        }

        return reportConfig;
    }

    @Override
    public String getSpm() {
        // The package default is replaced by a valid spm from the current tab page's report, or
        // else from the tab list node.
        String spm = UIKitConfig.isTitanPackage() ? "a2o4x.8576912.0.0" : "a2o4r.8524885.0.0";

        if (tabDataManager != null) {
            String currentTabId = getCurrentTabId();
            ENode tabNode = tabDataManager.getTabPage(currentTabId);

            if (tabNode != null && tabNode.report != null && SpmUtils.isValidSpm(tabNode.report.getSpm())) {
                spm = tabNode.report.getSpm();
            } else if (tabDataManager.getTabList() != null) {
                ETabNode tabNodeTemp = tabDataManager.getTabList().getTabNode(currentTabId);
                if (tabNodeTemp != null && SpmUtils.isValidSpm(tabNodeTemp.spm)) {
                    spm = tabNodeTemp.spm;
                }
            }
        }

        return spm;
    }

    protected void updateSelfSpm() {
        if (getTBSInfo() != null) {
            // The self spm is refreshed from getSpm whenever TBS info exists.
            getTBSInfo().setSelfSpm(getSpm());
        }
    }

    @Override
    public ConcurrentHashMap<String, String> getReportParams() {

        ConcurrentHashMap<String, String> selfParams = super.getReportParams();
        // showtype is 1 when start ads are enabled and an ad is available, otherwise 0.
        selfParams.put("showtype", BusinessCommonConfig.startAdEnabled && WelcomeAdManager.hasStartAd() ? String.valueOf(1) : String.valueOf(0));
        selfParams.put("is_horizontal", String.valueOf(true));

        // The entry type is added only if the base params lack "type"; the tab report map may then
        // overwrite it.
        if (!selfParams.containsKey("type")) {
            MapUtils.put(selfParams, "type", enterType);
        }

        String currentTabId = getCurrentTabId();
        if (tabDataManager != null) {
            ENode tabNode = tabDataManager.getTabPage(currentTabId);
            if (tabNode != null && tabNode.report != null) {
                MapUtils.putAll(selfParams, tabNode.report.getMap());
            }
        }

        // spm-cnt is written last so it wins over any value from the tab map.
        MapUtils.put(selfParams, "spm-cnt", getSpm());

        return selfParams;
    }

    public void reportDeskEnterExit(final boolean isEnter) {
        // Only that package sends desk enter and exit reports.
        if (!UIKitConfig.isTitanPackage()) {
            return;
        }

        UTReporter.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<String, String> reportMap = new ConcurrentHashMap<String, String>();
                String currentTabId = getCurrentTabId();

                if (tabDataManager != null) {
                    ENode tabNode = tabDataManager.getTabPage(currentTabId);
                    if (tabNode != null && tabNode.report != null) {
                        MapUtils.putAll(reportMap, tabNode.report.getMap());
                    }
                }

                // An enter records the uptime; an exit sends the time since the last enter and
                // then resets exitType to "unknown".
                if (isEnter) {
                    MapUtils.put(reportMap, "type", enterType);
                    homeEnterTime = SystemClock.uptimeMillis();

                    UTReporter.getInstance().sendCustomEvent("Define_desk_enter", reportMap, getPageName(), getTBSInfo());
                } else {
                    long durationLong = SystemClock.uptimeMillis() - homeEnterTime;

                    MapUtils.put(reportMap, "type", exitType);
                    MapUtils.put(reportMap, "duration", String.valueOf(durationLong));

                    UTReporter.getInstance().sendCustomEvent("Define_desk_exit", reportMap, getPageName(), getTBSInfo());

                    exitType = "unknown";
                }
            }
        });
    }

    private void reportInvalidateTab(final String tabId, final ENode tabNode, final boolean tabNodeValid, final String srcType) {
        UTReporter.getInstance().runOnUTThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The invalid-tab report lists the node and whether it has a next page and
                    // child nodes; any exception while building it is dropped.
                    ConcurrentHashMap<String, String> reportMap = new ConcurrentHashMap<String, String>();

                    MapUtils.put(reportMap, "tabId", tabId);
                    MapUtils.put(reportMap, "pageNode", tabNode == null ? "null" : tabNode.toString());
                    MapUtils.put(reportMap, "hasNext", tabNode == null ? "null" : String.valueOf(tabNode.next));
                    MapUtils.put(reportMap, "hasNodes", tabNode == null ? "null" : String.valueOf(tabNode.hasNodes()));

                    MapUtils.put(reportMap, "entityValid", String.valueOf(tabNodeValid));
                    MapUtils.put(reportMap, "srcType", srcType);

                    UTReporter.getInstance().sendCustomEvent("invalidate_tab", reportMap, null, getTBSInfo());
                } catch (Exception e) {
                }
            }
        });
    }

    /* ********************************* AdApp ***************************************/

    private void startAppExitAd() {
        // The upgrade dialog manager is built once and shown only when exit ads are enabled.
        if (AccountManager.getInstance().isExitAdEnabled()) {
            if (appExitAdManager == null) {
                appExitAdManager = new UpgradeDialogManager();
            }
            appExitAdManager.showUpgradeDialog(this, UpgradeDialogManager.dialogTypeNormal);
        }
    }

    /* *************************** startVipCheckService ****************************/

    private void startVipCheckService() {
        if (!vipCheckStarted) {
            try {
                // The service intent is restricted to this app's package.
                Intent intent = new Intent("com.vip.check.hardware");
                intent.setPackage(getPackageName());
                startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "start vip check service error: " + e.getMessage());
            }
        }

        // The flag is set even if starting failed, so the service is tried at most once per
        // process.
        vipCheckStarted = true;
    }


}
