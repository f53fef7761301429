package com.yunos.tv.common.utils;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Debug switches: a flag set in the running app (setDebugFlag) wins over the system property of
 * the same name ("true" or "false", see HostAddressUtils.getProperty), else the default stands.
 */
public class DebugUtils {
    private static final ConcurrentHashMap<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();
    private static volatile Boolean debugEnabled;

    public static boolean getBoolean(String key, boolean def) {
        Boolean flag = flags.get(key);
        if (flag != null) {
            return flag;
        }
        String value = HostAddressUtils.getProperty(key, "");
        return TextUtils.isEmpty(value) ? def : "true".equalsIgnoreCase(value.trim());
    }

    public static boolean getBoolProperty(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static boolean getBooleanProperty(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static void setDebugFlag(String key, boolean value) {
        flags.put(key, value);
    }

    /** Debugging is on when set so, else by the property debug.yingshi.debug. */
    public static boolean isDebug() {
        Boolean on = debugEnabled;
        return on != null ? on : getBoolean("debug.yingshi.debug", false);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
