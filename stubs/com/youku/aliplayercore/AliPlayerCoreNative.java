/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): its native entry points. Nothing is loaded; preload tasks are only kept. */
package com.youku.aliplayercore;

import java.util.LinkedHashMap;
import java.util.Map;

public class AliPlayerCoreNative {

    private static final Map<String, String> preloadTasks = new LinkedHashMap<String, String>();

    public static String getVersion() {
        return "stand-in";
    }

    public static synchronized void addNetcachePreloadTask(String url, String params) {
        preloadTasks.put(url, params);
    }
}
