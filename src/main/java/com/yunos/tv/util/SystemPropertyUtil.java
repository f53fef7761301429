/*
 * Reads device system properties through HostAddressUtils. Each debug switch is on only when its
 * property is exactly 1.
 */
package com.yunos.tv.util;

import com.yunos.tv.common.utils.HostAddressUtils;

/**
 * The device's system properties, and the debug switches among them.
 */
public class SystemPropertyUtil {
    public static String get(String key) {
        // A property that isn't set reads as the empty string.
        return HostAddressUtils.getProperty(key, "");
    }

    public static int getInt(String key, int def) {
        return HostAddressUtils.getInt(key, def);
    }

    public static int getIntProperty(String key, int def) {
        return HostAddressUtils.getInt(key, def);
    }

    public static boolean isDebug() {
        // Any other value, or no value at all (the default 0), leaves the switch off.
        return getInt("debug.yingshi.debug", 0) == 1;
    }

    public static boolean isDebugUtEnabled() {
        return getInt("debug.yingshi.ut", 0) == 1;
    }
}
