/*
 * Runs the application's startup and lifecycle wiring. onCreate installs global debug, env and
 * thread-pool configuration, starts the arch suite and booter, then branches on the current
 * process name. The daemon process stops early. The main and blitzkit processes get an
 * AppLifeManager listener. That listener reacts to app entry, exit, foreground and background. It
 * posts delayed memory-release and self-kill runnables on the shared main handler, and it cancels
 * them when the app returns to the foreground. initBuilderConfig and initDModeRelatedConfig copy
 * BoutiqueConfig build values into the AccountManager singleton. The ut helpers send analytics
 * events tagged with process, memory and device data.
 */
package com.yunos.tv.yingshi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.boottask.FinalReplaceInitJob;
import com.calbetra.firebrick.ProcessManager;
import com.calbetra.firebrick.safemode.ProcessKiller;
import com.ut.mini.b_2;
import com.yunos.tv.common.log.Logger2;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxyFactory;
import com.youku.ott.ottarchsuite.OttArchSuite;
import com.youku.ott.ottarchsuite.booter.api.BooterApiBu;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.trace.LaunchTracer;
import com.youku.tv.PreVerifiedExclude;
import com.youku.tv.common.activity.ActivityCountManager;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.home.activity.HomeActivity;
import com.youku.tv.mws.impl.provider.threadpool.ThreadProviderImpl;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.stats.ImageLoadStats;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.player.proxy.PlayerDataProxy;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.AppInfo;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.AppLifeManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.RemoteBundleHelper;
import com.yunos.tv.yingshi.boutique.init.BundleLoader;

import java.util.HashMap;

/**
 * 承担HECinemaApplication的初始化操作。
 */
@Keep
public class ApplicationInitAgent {
    /**
     * Also read by the static nested LowMemoryCallback, which has no instance of its own to log
     * through.
     */
    private static String TAG = "ApplicationInitAgent";

    /**
     * Appended to the package name and compared by exact equality: for package P, only the process
     * named "P:assistant" counts as the daemon.
     */
    private static final String SUB_PROCESS_DAEMON = ":assistant";

    /**
     * 用来区分Blitzkit流程
     */
    private static final String SUB_PROCESS_BLITZ = ":blitzkit";

    /**
     * Assigned in onCreate from the application. The listener callbacks and the analytics helpers
     * read it afterwards to get the process name and system services.
     */
    private Context mAppContext;

    /**
     * Must be set through setApplication before onCreate, because onCreate calls methods on it
     * directly.
     */
    private HECinemaApplication mApplication;

    /**
     * Created and registered only in lite mode; in other modes it stays null.
     */
    private LowMemoryCallback mLowMemoryCallback;

    /**
     * Static and shared by every instance. onCreate writes it both directly and through
     * setEnvConfig, and getEnvConfig exposes it globally.
     */
    private static AppConfig mEnvConfig;
    /**
     * Created only in the main or blitzkit process, so it is null in every other process.
     */
    private AppLifeManager mAppLifeManager;

    public static AppConfig getEnvConfig() {
        return mEnvConfig;
    }
    public static void setEnvConfig(AppConfig config) {
        mEnvConfig = config;
    }

    public AppLifeManager getAppLifeManager() {
        return mAppLifeManager;
    }

    @Keep
    public void setApplication(HECinemaApplication application) {
        mApplication = application;
    }

    @Keep
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return null;
    }

    /**
     * True until the first onAppForeground finishes. It suppresses the player-proxy foreground
     * message for the very first foreground, which is app start rather than a return from
     * background.
     */
    boolean isFirstFg = true;

    /**
     * Created lazily on the first qualifying background and reused afterwards. onAppForeground
     * removes it from the handler so a pending release does not fire once the user is back.
     */
    private Runnable mClearTsMemoryRunnable = null;
    /**
     * Same lifecycle as mClearTsMemoryRunnable: posted on background when kill-on-background is
     * enabled, and cancelled on foreground.
     */
    private Runnable mKillSelfRunnable = null;

    @Keep
    public void onCreate() {
        Log.i(TAG, "onCreate begin");
        // BusinessConfig receives the application before its debug settings are loaded. The env
        // config is installed before callInitBuilderConfig runs.
        BusinessConfig.setApplication(mApplication);
        BusinessConfig.loadDebugSettings(); // 初始化Debug Level相关

        AppInfo.init(mApplication);

        // 初始化全局Env Config
        mEnvConfig = AppConfig.create(mApplication);
        AppConfig.setInstance(mEnvConfig);
        setEnvConfig(mEnvConfig);
        mApplication.callInitBuilderConfig();

        mAppContext = mApplication.getApplicationContext();
        // This name picks every later branch: daemon, main, blitzkit or any other process.
        String processName = HECinemaApplication.getProcessName(mAppContext);

        // 守护进程不需要进行下列流程
        if(isDaeomProcess(processName)){
            Log.i(TAG, "daemon process. return");
            return;
        }

        // Lifecycle tracking is registered only here, which is why mAppLifeManager exists only in
        // these two processes.
        if (isMainProcess(processName) || isBlizProcess(processName)) {
            mAppLifeManager = new AppLifeManager(mApplication);
            registerAppLifecycleCallbacks(mAppLifeManager);
        }

        // The thread provider is set before OttArchSuite.start and the booter start, which follow
        // it.
        ThreadProviderProxyFactory.setProvider(new ThreadProviderImpl());

        OttArchSuite.OttArchSuiteStartParams params = new OttArchSuite.OttArchSuiteStartParams();
        params.mIsDevMode = BusinessConfig.DEBUG;
        OttArchSuite.start(mApplication, params);
        BooterPublic.BooterParams bParams = new BooterPublic.BooterParams();
        // The booter config suffix is "lite" in lite mode. Otherwise it is whatever AccountManager
        // holds now; initDModeRelatedConfig is where that value is copied from
        // BoutiqueConfig.configFileSuffix.
        if(BoutiqueConfig.liteMode){
            bParams.mCfgFileSuffix = "lite";
        }
        else{
            bParams.mCfgFileSuffix = AccountManager.getInstance().configFileSuffix;
        }
        BooterApiBu.api().booter().start(bParams);

        if (isMainProcess(processName)) {
            // Posting defers the check until after the current main-thread work. If an activity
            // reached the foreground in the meantime, onAppForeground sends the launch event with
            // that activity and this one is skipped. Otherwise, unless startup logging is enabled,
            // an event with page "background" is sent.
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    if (!mAppLifeManager.isForeground() && !HECinemaApplication.enableStartupLog) {
                        Log.i(TAG, "onCreate main process running on background");
                        utSendAppLaunchEvent(null, "AppLaunch");
                    }
                }
            });
        } else {
            // Outside the main process the event is sent at once; utSendAppLaunchEvent itself
            // drops it in any process other than blitzkit.
            utSendAppLaunchEvent(null, "AppLaunch");
        }

        // In lite mode a ComponentCallbacks2 is registered. Its handlers only log the memory
        // signals.
        if(BoutiqueConfig.liteMode){
            mLowMemoryCallback = new LowMemoryCallback();
            Log.e("asyn-init", "registerComponentCallbacks");
            mAppContext.registerComponentCallbacks(mLowMemoryCallback);
            Log.e("asyn-init", "Application initThread 4");
        }
    }

    public static boolean isDaeomProcess(String processName) {
        // For example, with package P this is true only for "P:assistant". A null processName
        // compares unequal.
        return TextUtils.equals(processName, HECinemaApplication.getAppPackageName() + SUB_PROCESS_DAEMON);
    }

    public static boolean isBlizProcess(String processName) {
        return TextUtils.equals(processName, HECinemaApplication.getAppPackageName() + SUB_PROCESS_BLITZ);
    }

    public static boolean isMainProcess(String processName) {
        // The main process is the one whose name equals the bare package name, with no ":" suffix.
        return TextUtils.equals(processName, HECinemaApplication.getAppPackageName());
    }

    private void registerAppLifecycleCallbacks(AppLifeManager manager) {
        final HECinemaApplication inApp = mApplication;
        // Read once at registration; every callback below reuses this captured value.
        final String processName = HECinemaApplication.getProcessName(mAppContext);
        AppLifeManager.AppLifeListener listener = new AppLifeManager.AppLifeListener() {

            @Override
            public void onAppEntry(Activity firstActivity) {
                Log.d(TAG, "onAppEntry");

                // The trace brackets the entry work; both ends check for a null tracer instance.
                if (LaunchTracer.instance != null) {
                    LaunchTracer.instance.startTrace();
                }
                if(!BoutiqueConfig.liteMode && isMainProcess(processName)){
                    Intent intent = firstActivity.getIntent();
                    String scheme = intent.getScheme();
                    // The newactivity bundle is downloaded only outside lite mode, in the main
                    // process, when the launching intent's scheme matches AccountManager's scheme
                    // ignoring case and the bundle is not loaded yet. The intent's data string is
                    // passed as the download URI.
                    if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(AccountManager.getInstance().getScheme())
                            && !BundleLoader.isBundleLoaded("com.yunos.tv.newactivity")) {
                        Log.d(TAG, "onAppEntry onRemotebundleDownload newactivity");
                        String remoteBundleUri = intent.getDataString();
                        RemoteBundleHelper.download(inApp, "com.yunos.tv.newactivity", remoteBundleUri);
                    }
                }
                if (LaunchTracer.instance != null) {
                    LaunchTracer.instance.endTrace();
                }
            }

            @Override
            public void onAppExit(Activity lastActivity) {
                Log.e("asyn-init", "onAppExit");
                // Exit handling runs only in the main process. It processes pending bundle
                // downloads outside lite mode, tells the player proxy the app exited, optionally
                // kills the process, and stops the three named services.
                if (isMainProcess(processName)) {
                    if(!BoutiqueConfig.liteMode){
                        RemoteBundleHelper.handleDownloads(inApp);
                    }

                    String pid = BusinessConfig.getYkPid();
                    PlayerDataProxy.getInstance().sendAppStateMessage("shuttle_app_exit", "app_exit");
                    // The process is stopped and killed only when the configured pid equals this
                    // fixed literal and AccountManager reports D mode.
                    if (!TextUtils.isEmpty(pid) && "YOUR_PID".equals(pid) && AccountManager.getInstance().isDMode()) {
                        ProcessKiller.stopServices(inApp.getApplicationContext(), null);
                        ProcessKiller.killSelf(inApp.getApplicationContext());
                    }

                    final String[] freeze_bundles = new String[]{"OrangeApiService", "UpgradeInitService",
                            "StartupService"};
                    ProcessKiller.stopServices(inApp.getApplicationContext(), freeze_bundles);
                }
            }

            @Override
            public void onAppForeground(Activity firstActivity) {
                Log.e("asyn-init", "onAppForeground");
                // 应用由后台运行切换到前台时，执行进程管理器的相关操作
                ProcessManager.onForeground(mAppContext);
                PreVerifiedExclude.exclude();

                if (isMainProcess(processName)) {

                    // Removing both pending runnables means a return to the foreground within
                    // their delay keeps the player memory and the process alive.
                    if (mClearTsMemoryRunnable != null) {
                        getHandler().removeCallbacks(mClearTsMemoryRunnable);
                    }

                    if(mKillSelfRunnable != null){
                        getHandler().removeCallbacks(mKillSelfRunnable);
                    }

                    // Skipped on the first foreground, so the player proxy only hears about real
                    // returns from background.
                    if (!isFirstFg) {
                        PlayerDataProxy.getInstance().sendAppStateMessage("shuttle_app_onforeground", "app_onforeground");
                    }
                }
                AppLaunchUtils.onActivityStarted(firstActivity);
                // Sends the launch event with the activity now in front, which gives it a real
                // page name instead of "background".
                utSendAppLaunchEvent(firstActivity, "AppLaunch");
                // localbroadcast
                LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext())
                        .sendBroadcast(new Intent("com.yunos.tv.yingshi.run_foreground"));
                // Cleared after all the first-foreground work, so the check at 244 sees true only
                // once.
                if (isFirstFg) {
                    isFirstFg = false;
                }
            }

            @Override
            public void onAppBackground(Activity lastActivity) {
                Log.e("asyn-init", "onAppBackground");

                // 应用由前台切到后台时，执行进程管理器的相关操作
                ProcessManager.onBackground(mAppContext);
                PreVerifiedExclude.exclude();

                if (isMainProcess(processName)) {
                    // The player proxy and local broadcast listeners are told about the background
                    // switch before any delayed work is scheduled. A failure in the broadcast is
                    // logged and does not stop the rest of this method.
                    PlayerDataProxy.getInstance().sendAppStateMessage("shuttle_app_onbackground",
                            "app_onbackground");
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.yunos.tv.yingshi.run_background");
                        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
                        Log.d(TAG, "notifyRunBackground success!");
                    } catch (Exception e) {
                        Log.w(TAG, "notifyRunBackground error", e);
                    }

                    FinalReplaceInitJob.ayncScanLANInfos();

                    // The config value defaults to "true". Release is also skipped whenever
                    // AccountManager is in D mode.
                    String releaseEnable = DeviceInfo.getConfigValue("yingshi_release_ts_mem", "true");
                    Log.i(TAG, "onAppBackground release ts memory:" + releaseEnable);
                    if (!AccountManager.getInstance().isDMode() && "true".equalsIgnoreCase(releaseEnable)) {
                        if (mClearTsMemoryRunnable == null) {
                            mClearTsMemoryRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    Log.i(TAG, "onAppBackground release ts memory");
                                    PlayerDataProxy.getInstance().releaseMemory();
                                }
                            };
                        }

                        // The delay is in seconds, default 60. In lite mode it is 10 on the home
                        // page and 60 elsewhere, and a non-empty config value overrides either.
                        // Example: lite mode, home page, empty config gives 10, posted as 10000
                        // ms. A config of "abc" fails to parse and keeps 10.
                        String delayTime = DeviceInfo.getConfigValue("yingshi_release_ts_mem_delay", "");
                        int delay = 60;
                        String page = "";
                        if (lastActivity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) lastActivity;
                            page = baseActivity.getPageName();
                        }
                        if (BoutiqueConfig.liteMode) {
                            Log.i(TAG, "onAppBackground activity:" + page);
                            if ("Page_desk_home".equals(page)) {
                                //Home: 10s
                                delay = 10;
                                Log.i(TAG, "onAppBackground activity release");
                            } else {
                                delay = 60;
                            }
                        }
                        //read from Config Center
                        if (!TextUtils.isEmpty(delayTime)) {
                            try {
                                delay = Integer.parseInt(delayTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Log.i(TAG, "mClearTsMemoryRunnable:" + delay);
                        // Converts seconds to milliseconds. A very large configured value would
                        // overflow the int product.
                        getHandler().postDelayed(mClearTsMemoryRunnable, delay * 1000);
                    }

                    // Killing on background is off unless the config value is "true", ignoring
                    // case.
                    boolean killOnPause = "true".equalsIgnoreCase(DeviceInfo.getConfigValue("yingshi_kill_on_bg", "false"));

                    if(killOnPause) {
                        Log.i(TAG, "onAppBackground send kill self msg");
                        if(mKillSelfRunnable == null) {
                            mKillSelfRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "onAppBackground kill self");
                                    ProcessKiller.stopServices(mApplication, null);
                                    ProcessKiller.killSelf(mApplication);
                                }
                            };
                        }
                        String killOnPauseDelay = DeviceInfo.getConfigValue("yingshi_kill_on_bg_delay", "");
                        // Defaults to 30 seconds. A config value that does not parse is silently
                        // ignored and 30 is kept, giving 30000 ms.
                        int killDelay = 30;
                        if (!TextUtils.isEmpty(killOnPauseDelay)) {
                            try{
                                killDelay = Integer.parseInt(killOnPauseDelay);
                            }
                            catch (Exception e) {
                            }
                        }
                        getHandler().postDelayed(mKillSelfRunnable, killDelay * 1000);
                    }

                    // In lite mode, leaving from the home page also releases that page's content.
                    if (BoutiqueConfig.liteMode && (lastActivity instanceof BaseActivity)) {
                        BaseActivity baseActivity = (BaseActivity) lastActivity;
                        if ("Page_desk_home".equals(baseActivity.getPageName())) {
                            ((HomeActivity) lastActivity).releaseHomePage();
                            Log.i(TAG, "onAppBackground activity release");
                        }
                    }
                }
                // This cleanup runs in every process that has a lifecycle listener, not only the
                // main one.
                AppLaunchUtils.onActivityStopped(lastActivity);

                // 在App退到后台时进行UT的统计
                utSendAppLaunchEvent(lastActivity, "UT1010");
                utSendImageLoadResult();
                Log.i(TAG, "onAppBackground clear cache and gc");
                ImageLoader.clearCache();
                Runtime.getRuntime().gc();
            }

            @Override
            public void onStartedActivityCountChange(int activityCount) {
                Log.d(TAG, "onStartedActivityCountChange: " + activityCount);
                // The started-activity count is mirrored into ActivityCountManager so other code
                // can read it.
                ActivityCountManager.getInstance().setStartedActivityCount(activityCount);
            }

            @Override
            public void onHomeActivityResumed(Activity homeActivity) {
                Log.d(TAG, "onHomeActivityResumed, home activity started, activity is " +
                        homeActivity.getClass());
                // The home activity resuming marks launch time as synced for AppLaunchUtils.
                AppLaunchUtils.setTimeSynced(true);
            }
        };
        manager.setAppLifeListener(listener);
    }

    /**
     * Reads the success and fail counts with argument true. It sends nothing when both are 0, so
     * an idle period adds no event. After building the map it resets the stats, so each event
     * covers only the period since the last report. Every Throwable is caught so the background
     * flow continues.
     */
    private void utSendImageLoadResult() {
        try {
            UtEvent customUtEvent = new UtEvent("ImageLoaderResult");
            HashMap<String, String> hashMap = new HashMap<String, String>();
            int successCount = ImageLoadStats.getSuccessCount(true);
            int failCount = ImageLoadStats.getFailCount(true);
            if (failCount != 0 || successCount != 0) {
                hashMap.put("success_count", String.valueOf(successCount));
                hashMap.put("fail_count", String.valueOf(failCount));

                hashMap.put("fail_100", String.valueOf(ImageLoadStats.failCount100));
                hashMap.put("fail_101", String.valueOf(ImageLoadStats.failCount101));
                hashMap.put("fail_102", String.valueOf(ImageLoadStats.failCount102));
                hashMap.put("fail_103", String.valueOf(ImageLoadStats.failCount103));
                Log.e("ImageResult", "Load image success count = " +
                        successCount + ", fail count = " + failCount);
                ImageLoadStats.reset();
                customUtEvent.setPriority(100L);
                customUtEvent.setArgs(hashMap);
                UtManager.getInstance().sendAnalyticsEvent(customUtEvent);

            }
        } catch (Throwable e) {
            Log.w(TAG, "utSendImageLoadResult", e);
        }
    }

    /**
     * Only the main and blitzkit processes send anything. With an activity, the page name comes
     * from b() if the activity is a b_2, and from its simple class name otherwise. A null activity
     * gives page "background". Process name, total memory, SDK level and device level are always
     * attached. Any Throwable is only logged.
     */
    public void utSendAppLaunchEvent(Activity activity, String name) {
        try {
            String processName = HECinemaApplication.getProcessName(mAppContext);

            if (isMainProcess(processName) || isBlizProcess(processName)) {
                UtEvent customUtEvent = new UtEvent(name);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (activity != null) {
                    hashMap.put("activitySimpleName", activity.getClass().getSimpleName());
                    hashMap.put("activityLocalName", activity.getLocalClassName());

                    if (activity instanceof b_2) {
                        customUtEvent.setPageName(((b_2) activity).b());
                    } else {
                        customUtEvent.setPageName(activity.getClass().getSimpleName());
                    }
                } else {
                    customUtEvent.setPageName("background");
                }

                hashMap.put("processName", processName);
                hashMap.put("mem_size", getTotalMemSize());
                hashMap.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));

                hashMap.put("device_ability", String.valueOf(MiscUtils.getDeviceLevel()));
                customUtEvent.setPriority(100L);
                customUtEvent.setArgs(hashMap);
                Log.e("asyn-init", "utSendAppLaunchEvent, event = " + name);
                UtManager.getInstance().dispatchEvent(customUtEvent, false);
            }
        } catch (Throwable e) {
            Log.w(TAG, "utSendAppLaunchEvent", e);
        }
    }

    /**
     * Returns total memory in KB as a string, or "0" if the lookup throws. For example, a totalMem
     * of 2147483648 bytes yields "2097152". Below JELLY_BEAN, MemoryInfo.totalMem is not
     * available, so a different call supplies the value.
     */
    private String getTotalMemSize() {
        String totalMem = "0";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager am = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(outInfo);
                totalMem = String.valueOf(outInfo.totalMem / 1024);
            } else {
                totalMem = com.ta.audid.a.c.g();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalMem;
    }

    public static Handler getHandler() {
        // All delayed runnables go through this one handler. removeCallbacks in onAppForeground
        // relies on it being the same handler they were posted to.
        return HECinemaApplication.getMainHandler();
    }

    @Keep
    public void initBuilderConfig() {
        // The build config values are copied first so AccountManager.init sees them.
        // sdkTestAccount is assigned again afterwards, overriding whatever initDModeRelatedConfig
        // left. Any Throwable is caught and logged only when WARN is loggable, which can leave
        // AccountManager partly configured.
        try {
            Log.e("asyn-init", "initBuilderConfig");
            initDModeRelatedConfig();
            AccountManager.getInstance().sdkTestAccount = BoutiqueConfig.sdkTestAccount;
            AccountManager.getInstance().init(mApplication);
        } catch (Throwable e) {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.log(TAG, "initBuilderConfig", e);
            }
        }
    }

    /**
     * 这个函数的作用主要是为了对齐各个业务线，根据渠道号来识别是那些ttid
     *
     */
    @Keep
    public void initThirdChannelConfig() {
        // Only the ttid "10013620" sets isThirdChannel to true; nothing here sets it back to
        // false. It may therefore override the value derived from userId in
        // initDModeRelatedConfig, depending on call order.
        String ttid = BusinessConfig.getYkTtid();
        if (!TextUtils.isEmpty(ttid)) {
            if (ttid.equalsIgnoreCase("10013721")) {
            } else if (ttid.equalsIgnoreCase("10013620")) {
                AccountManager.getInstance().isThirdChannel = true;
            }

        }
    }

    private void initDModeRelatedConfig() {
        // Copies BoutiqueConfig build values into the AccountManager singleton field by field.
        Log.e("asyn-init", "initDModeRelatedConfig");
        // pid
        AccountManager.getInstance().businessPid = BoutiqueConfig.businessPid;
        AccountManager.getInstance().apiVersion = BoutiqueConfig.apiVersion;
        // homepage
        if (!TextUtils.isEmpty(BoutiqueConfig.urlHomepage)) {
            AccountManager.getInstance().urlHomepage = BoutiqueConfig.urlHomepage;
        }

        AccountManager.getInstance().setAgoo(BoutiqueConfig.agoo);

        AccountManager.getInstance().setYingshiShellVersion(BoutiqueConfig.yingshiShellVersion);

        AccountManager.getInstance().setModifyShellDefi(BoutiqueConfig.modifyShellDefi);
        AccountManager.getInstance().urlCloud = BoutiqueConfig.urlCloud;
        AccountManager.getInstance().urlMTop = BoutiqueConfig.urlMTop;
        AccountManager.getInstance().urlWireless = BoutiqueConfig.urlWireless;

        if (TextUtils.isEmpty(BoutiqueConfig.sdkTestAccount)) {
            AccountManager.getInstance().sdkTestAccount = BoutiqueConfig.sdkTestAccount;
        }

        // appkey
        AccountManager.getInstance().appKey = BoutiqueConfig.yingshiScheme;
        AccountManager.getInstance().appSecret = BoutiqueConfig.appSecret;
        // 频道名称
        AccountManager.getInstance().channelName = BoutiqueConfig.channelName;

        // 默认用户
        AccountManager.getInstance().userId = BoutiqueConfig.userId;
        // isThirdChannel is derived from the userId just assigned, compared with a fixed literal
        // ignoring case.
        AccountManager.getInstance().isThirdChannel = "xiaomi".equalsIgnoreCase(AccountManager.getInstance().userId);

        AccountManager.getInstance().authCode = BoutiqueConfig.authCode;
        AccountManager.getInstance().ykDefi = BoutiqueConfig.ykDefi;

        // An empty wirelessKey falls back to secScript. It is written back into BoutiqueConfig
        // before being copied, so later readers of BoutiqueConfig see the fallback too.
        if (TextUtils.isEmpty(BoutiqueConfig.wirelessKey)) {
            BoutiqueConfig.wirelessKey = BoutiqueConfig.secScript;
        }
        // closeLive is stored as a reserved value only when non-empty; otherwise any existing
        // reserved value is left untouched.
        if(!TextUtils.isEmpty(BoutiqueConfig.closeLive)) {
            AccountManager.getInstance().setReserved("BuildConfig_CLOSELIVE", BoutiqueConfig.closeLive);
        }
        AccountManager.getInstance().wirelessKey = BoutiqueConfig.wirelessKey;
        AccountManager.getInstance().secScript = BoutiqueConfig.secScript;
        AccountManager.getInstance().setProxyPlayHttpPort(BoutiqueConfig.proxyPlayHttpPort);

        AccountManager.getInstance().setConfigSuffix(BoutiqueConfig.configSuffix);
        AccountManager.getInstance().configFileSuffix = BoutiqueConfig.configFileSuffix;
    }

/**
 * Registered only in lite mode. Each callback only logs, so low-memory and trim signals free
 * nothing here.
 */
public static class LowMemoryCallback implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        Log.w(TAG, "onLowMemory():");
    }

    @Override
    public void onTrimMemory(int level) {
        // level is the ComponentCallbacks2 trim level, logged as a raw int.
        Log.w(TAG, "onTrimMemory(level):" + level);
    }

}
}
