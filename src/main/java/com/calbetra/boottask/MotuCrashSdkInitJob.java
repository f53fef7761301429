/*
 * Installs crash reporting for the app. The crash reporter is configured with thread, log and ANR
 * dumps, and caught crashes are routed to CrashHandler. Firebrick and its native crash catcher are
 * then set up with the crash and config directories. Crash reporter setup catches its own
 * exceptions, so a failure there still lets the Firebrick steps run.
 */
package com.calbetra.boottask;

import android.app.Application;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.calbetra.firebrick.Firebrick;
import com.calbetra.firebrick.FirebrickNative;
import com.calbetra.firebrick.safemode.SafeModeConfig;
import com.calbetra.firebrick.safemode.SafeModeManager;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.PreVerifiedExclude;
import com.yunos.lego.LegoApp;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.yingshi.crash.CrashHandler;

import java.util.Map;

public class MotuCrashSdkInitJob extends BooterPublic.BootTask {

    private Application mContext;

    public MotuCrashSdkInitJob() {
        mContext = LegoApp.getApplication();
    }

    @Override
    public void run() {

        // AppConfig.appId and appChannel are read at call time, so whatever values they hold when
        // this job runs are the ones passed to the reporter.
        initCrashSDK(mContext, AppConfig.appId, BusinessConfig.getAppVersionName(),
                AppConfig.appChannel);

        Firebrick.init(mContext);

        // Both directory paths are passed as byte arrays from getBytes(), which uses the platform
        // default charset.
        FirebrickNative.instance().initNativeCrashCatch(
                SafeModeManager.getCrashDir(mContext).getBytes(),
                SafeModeConfig.getConfigDir(mContext).getBytes());

        PreVerifiedExclude.exclude();
    }

    private void initCrashSDK(Application application, String appName, String appVer, String appChannel) {
        try {

            com.alibaba.motu.crashreporter.a.a.b = 4;
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableDebug(true);
            configure.setEnableDumpSysLog(true);
            configure.setEnableDumpRadioLog(true);
            configure.setEnableDumpAllThread(true);
            configure.setEnableDumpEventsLog(true);
            configure.setEnableANRMainThreadOnly(true);
            configure.setEnableCatchANRException(true);

            configure.enableDeduplication = true;
            configure.isCloseMainLooperSampling = true;


            // The first identifier is the app id with "@android" appended; for example, app id 123
            // gives "123@android".
            MotuCrashReporter.getInstance().enable(application, appName + "@android", appName, appVer, appChannel,
                    "", configure);

            MotuCrashReporter
                    .getInstance()
                    .setCrashCaughtListener(
                            new IUTCrashCaughtListener() {

                                @Override
                                public Map<String, Object> onCrashCaught(final Thread thread,
                                                                         final Throwable throwable) {
                                    // The listener delegates to CrashHandler with the job's
                                    // application and the crashing thread and throwable, and
                                    // returns null, so it hands no map back to the reporter.
                                    CrashHandler.onHandleCrashCaught(mContext, thread, throwable);
                                    return null;
                                }
                            });

            MotuCrashReporter.getInstance().registerLifeCallbacks(application);
            MotuCrashReporter.getInstance().closeNativeSignalTerm();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
