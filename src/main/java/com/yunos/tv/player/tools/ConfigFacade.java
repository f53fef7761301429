package com.yunos.tv.player.tools;

import com.yunos.tv.common.utils.HostAddressUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Device settings that the player reads and sets (media switches such as
 * "media.hls.disable-nuplayer"): a value the player set wins over the system property.
 */
public class ConfigFacade {
    private static final ConcurrentHashMap<String, String> stValues = new ConcurrentHashMap<String, String>();

    public static String getConfig(String key, String defaultValue) {
        String value = stValues.get(key);
        return value != null ? value : HostAddressUtils.getProperty(key, defaultValue);
    }

    public static void putConfig(String key, String value) {
        if (key != null && value != null) {
            stValues.put(key, value);
        }
    }
}
