package com.youku.xadsdk;

import android.app.Application;

import com.zalmefen.ad.constant.AdContextHolder;

/**
 * Starts the app's own ad module with the SDK config: its context, pid, license and log level.
 */
public class AdModuleInitializer {
    private static final AdModuleInitializer instance = new AdModuleInitializer();

    public static AdModuleInitializer getInstance() {
        return instance;
    }

    public void init(Application application, ShuYuAdSdkConfig config) {
        AdContextHolder.init(application);
        AdContextHolder.pid = config.getAppPid();
        AdContextHolder.setLicense(String.valueOf(config.getLicense()));
        AdContextHolder.setDebug(config.isDebug());
    }
}
