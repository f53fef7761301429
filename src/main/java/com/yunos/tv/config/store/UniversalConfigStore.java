/*
 * Process-wide singleton that persists named UniversalConfigModel entries in one preferences file,
 * each under a prefixed key. setConfig wraps a string map in the model and stores it as JSON
 * through the base class. getConfig parses the entry back and returns null when nothing was
 * stored.
 */
package com.yunos.tv.config.store;

import android.content.Context;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.model.UniversalConfigModel;

import java.util.Map;

public class UniversalConfigStore extends BaseConfigStore {

    private static final String CONFIG_NAME = "universal_config_setting_name";
    private static final String KEY_PREFIX = "UNIVERSAL_CONFIG_SETTING_";

    /**
     * volatile pairs with the double-checked lock in getInstance so that only one instance is
     * built and other threads see it fully constructed.
     */
    private static volatile UniversalConfigStore instance;
    private static Object lock = new Object();

    public static UniversalConfigStore getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The first call needs BusinessConfig.getAppContext to return a usable
                    // context, because the preferences store is opened here.
                    instance = new UniversalConfigStore(BusinessConfig.getAppContext(), CONFIG_NAME);
                }
            }
        }
        return instance;
    }

    private UniversalConfigStore(Context context, String configName) {
        super(context, configName);
    }

    /**
     * Example: "player" becomes the key "UNIVERSAL_CONFIG_SETTING_player", keeping these entries
     * apart from other keys.
     */
    private String buildKey(String configName) {
        return KEY_PREFIX + configName;
    }

    public UniversalConfigModel getConfig(String configName) {
        return getObject(buildKey(configName), UniversalConfigModel.class);
    }

    public void setConfig(String configName, Map<String, String> configMap) {
        // A null map is ignored, so an existing stored entry stays in place; this method cannot
        // clear one.
        if (configMap != null) {
            UniversalConfigModel model = new UniversalConfigModel();
            model.setConfigMap(configMap);
            putObject(buildKey(configName), model);
        }
    }
}
