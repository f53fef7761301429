package com.youku.aliplayer.config;

import com.youku.aliplayer.AliPlayerConfigCallback;

import java.util.Map;

/**
 * The PCDN configs that the core gets before a source: none for ads, else the config center's.
 */
public class PcdnConfigUtils {

    public static String getPcdnConfigs(AliPlayerConfigCallback configCallback, Map<String, String> config) {
        if (configCallback == null || (config != null && "1".equals(config.get("player_ads")))) {
            return "";
        }
        return configCallback.getConfig(0, "ott_pcdn_configs", "");
    }
}
