package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.yunos.tv.common.utils.HostAddressUtils;

/**
 * The player's debug switches: system properties ("debug.*") that a developer sets on the device
 * to force a player, a url or a log. Every reader falls back to the given default when the
 * property is unset. The callers use several names for the same two reads, a text or a flag.
 */
public class DebugConfig {
    /** Whether the player logs its debug lines (the "debug.ottsdk.log" property). */
    public static final boolean DEBUG = getBoolean("debug.ottsdk.log", false);
    public static boolean enabled = DEBUG;

    private static DebugConfig stInstance;

    public static synchronized DebugConfig getInstance() {
        if (stInstance == null) {
            stInstance = new DebugConfig();
        }
        return stInstance;
    }

    public static String getString(String key, String defaultValue) {
        String value = HostAddressUtils.getProperty(key, "");
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String getProperty(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getProperty(String key) {
        return getString(key, "");
    }

    public static String getProp(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getDebugString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getDebugValue(String key) {
        return getString(key, "");
    }

    public static boolean getPropBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getDebugBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getDebugFlag(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static boolean getSystemBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** The debug mode: on when "debug.ottsdk.mode" is set. */
    public static boolean isDebugMode() {
        return getBoolean("debug.ottsdk.mode", false);
    }

    public static boolean isDebugEnabled() {
        return isDebugMode();
    }

    /** Whether debug lines carry the stack of their caller ("debug.ottsdk.stack"). */
    public static boolean isDebugStackTrace() {
        return getBoolean("debug.ottsdk.stack", false);
    }

    public static boolean isStackTraceEnable() {
        return isDebugStackTrace();
    }

    public static boolean isStackTraceEnabled() {
        return isDebugStackTrace();
    }
}
