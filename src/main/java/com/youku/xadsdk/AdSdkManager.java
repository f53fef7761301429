package com.youku.xadsdk;

import com.youku.xadsdk.config.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the ad requests of the player carry: the player's ad params ("de") of each ad type,
 * and the ad config.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();
    private final Map<String, String> deMap = new HashMap<>();

    public static AdSdkManager getInstance() {
        return instance;
    }

    public AdConfig getConfig() {
        return AdConfig.getInstance();
    }

    public synchronized void setDe(String adType, String de) {
        deMap.put(adType, de);
    }
}
