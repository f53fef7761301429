/*
 * Reads the device's model and Android release from Build, and sends every system property lookup
 * to HostAddressUtils.getProperty, so the three property methods give the same result for the same
 * key and default.
 */
package com.yunos.tv.common.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * The device's model and system, and its system properties (see HostAddressUtils.getProperty).
 */
public class CommonUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean hasDeviceModel() {
        return !TextUtils.isEmpty(Build.MODEL);
    }

    /**
     * Release "9" gives "Android 9".
     */
    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getSystemProperty(String key, String def) {
        return HostAddressUtils.getProperty(key, def);
    }

    public static String getSystemProperties(String key, String def) {
        return getSystemProperty(key, def);
    }

    public static String getProperty(String key, String def) {
        return getSystemProperty(key, def);
    }
}
