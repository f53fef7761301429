package com.youku.aliplayer.config;

import com.youku.aliplayer.AliPlayerConfigCallback;

/**
 * The pattaya (master playlist) parameter that the core gets with a UPS master m3u8.
 */
public class PattayaConfigUtils {

    public static String getPattayaParam(AliPlayerConfigCallback configCallback) {
        if (configCallback == null) {
            return "";
        }
        return configCallback.getConfig(2, "aliplayer_pattaya_param", "");
    }
}
