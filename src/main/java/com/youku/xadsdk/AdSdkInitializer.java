/*
 * Performs one-time startup of the ad SDK. initialize stores the application, derives a debug flag
 * from a system property, initialises the core ad module and then configures and starts the SDK
 * with network adapters and the caller's callback. It also starts a delayed config load and an
 * ad-state preparation on the task executor. All state sits in one eagerly created instance
 * guarded by an initialized flag, so only the first call does the work.
 */
package com.youku.xadsdk;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdk;
import com.alimm.xadsdk.AdSdkConfig;
import com.alimm.xadsdk.base.net.AdNetAdapter;
import com.alimm.xadsdk.base.utils.AdSdkLog;
import com.alimm.xadsdk.info.AdInfoCallback;
import com.alimm.xadsdk.info.AdInfoManager;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.device.AdStringUtils;
import com.youku.xadsdk.base.net.AdHttpClient;
import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.youku.xadsdk.config.AdConfig;
import com.youku.xadsdk.newArch.AdStateManager;
import com.yunos.tv.common.task.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class AdSdkInitializer {
    private static AdSdkInitializer instance = new AdSdkInitializer();

    private Application application;
    private boolean initialized;
    /**
     * Start of the most recent initialize call, used only to log how long setup took.
     */
    private long bootStartTime;
    /**
     * Delay before the deferred config load: 30000 ms, that is 30 seconds after initialization.
     */
    private static int initTimeoutMs = 30000;

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return instance;
    }

    public void initialize(Application application, ShuYuAdSdkConfig shuYuAdSdkConfig, AdInfoCallback adInfoCallback) {
        AdSdkLog.debug("AdSdkInitializer", "initialize: application = " + application);
        // Set before the guard, so a repeated call still resets the start time even though it does
        // nothing else.
        bootStartTime = SystemClock.elapsedRealtime();

        if (!initialized) {
            // The flag is raised before any setup step runs, so if a later step throws, further
            // calls will not attempt setup again.
            initialized = true;
            this.application = application;

            AdContextHolder.setContext(this.application);
            // Debug is on only when the property equals exactly "1". An unset property or any
            // other value gives false.
            boolean sDebug = TextUtils.equals("1", AdStringUtils.getSystemProperty("debug.advert.env"));

            // The flag is stored on the caller's config before initAdCore, so the core module
            // receives it already set.
            shuYuAdSdkConfig.setDebug(sDebug);
            initAdCore(application, shuYuAdSdkConfig);

            configureAdSdk(shuYuAdSdkConfig, sDebug, adInfoCallback);

            scheduleConfigLoad();

            // Runs asynchronously, so initialize returns before preparation finishes, and the boot
            // time logged below covers neither this task nor the config load.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AdStateManager.getInstance().prepare();
                }
            });

            AdSdkLog.debug("AdSdkInitializer", "Bundle init end: bootTime = " + (SystemClock.elapsedRealtime() - bootStartTime));
        }
    }

    private void initAdCore(Application application, ShuYuAdSdkConfig shuYuAdSdkConfig) {
        AdModuleInitializer.getInstance().init(application, shuYuAdSdkConfig);
    }

    private void configureAdSdk(ShuYuAdSdkConfig shuYuAdSdkConfig, boolean debug, AdInfoCallback adInfoCallback) {
        // Both adapters come from the same shared AdHttpClient and therefore use its single
        // underlying HTTP client.
        AdNetAdapter requestNetAdapter = AdHttpClient.getInstance().createRequestAdapter();
        AdNetAdapter exposeNetAdapter = AdHttpClient.getInstance().createRequestAdapter();

        AdSdkConfig adSdkConfig = new AdSdkConfig();
        // getLicense() equal to 1 selects the first license string, and any other value selects
        // the second. The https and IPv4 settings are read from AdConfig here, before the deferred
        // loadConfig has run.
        adSdkConfig.setDebugMode(debug)
                .setAppName("ShuYu")
                .setAppPid(shuYuAdSdkConfig.getAppPid())
                .setAppSite("1")
                .setDeviceType(1)
                .setUserTrackerImpl(UserTrackerProvider.getInstance())
                .setRequestNetAdapter(requestNetAdapter)
                .setExposeNetAdapter(exposeNetAdapter)
                .setLicense(shuYuAdSdkConfig.getLicense() == 1 ? "WASU" : "CIBN")
                .setUseHttps(AdConfig.getInstance().isUseHttps())
                .setOfflineExposeEnabled(false)
                .setThirdPartyApp(shuYuAdSdkConfig.isThirdPartyApp())
                .setCCode(shuYuAdSdkConfig.getCCode())
                .setClientId(shuYuAdSdkConfig.getClientId())
                .setNeedGetIpv4(AdConfig.getInstance().isNeedGetIpv4());
        // The SDK is initialised before the info callback is registered on AdInfoManager.
        AdSdk.getInstance().init(application, adSdkConfig);
        AdInfoManager.getInstance().setAdInfoCallback(adInfoCallback);
    }

    private void scheduleConfigLoad() {
        // The task is scheduled, not run now: loadConfig runs on the executor only after
        // initTimeoutMs has passed.
        TaskExecutor.schedule(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                AdConfig.getInstance().loadConfig();
                return null;
            }
        }, initTimeoutMs, TimeUnit.MILLISECONDS);
    }

}
