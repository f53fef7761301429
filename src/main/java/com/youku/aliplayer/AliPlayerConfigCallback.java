package com.youku.aliplayer;

/**
 * The app's config center as the player SDK sees it. namespace picks the config group (0 PCDN,
 * 1 data source, 2 player); the default value is returned for an unknown key.
 */
public interface AliPlayerConfigCallback {

    String getConfig(int namespace, String key, String defaultValue);
}
