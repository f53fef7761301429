package com.yunos.tv.app.config;

import com.yunos.tv.config.BusinessConfig;

/**
 * What the network and mtop SDKs are set up with: the app's ttid and version.
 */
public class MtlEnvConfig {
    private static final MtlEnvConfig INSTANCE = new MtlEnvConfig();

    public static MtlEnvConfig getInstance() {
        return INSTANCE;
    }

    public String getTtid() {
        return BusinessConfig.getYkTtid();
    }

    public String getVersionName() {
        return BusinessConfig.getAppVersionName();
    }
}
