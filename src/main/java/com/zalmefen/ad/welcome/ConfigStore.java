package com.zalmefen.ad.welcome;

import com.yunos.tv.config.ConfigManager;

/**
 * The app's remote config as the ad module reads it (e.g. "host_general", "host_ad_sdkconfig").
 */
public class ConfigStore {

    public static String getString(String key, String defaultValue) {
        return ConfigManager.getInstance().getValue(key, defaultValue);
    }
}
