package com.yunos.tv.common.utils;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;

import java.net.InetAddress;

/**
 * The device's system properties (a Java system property of the same name stands in where the
 * device has none, e.g. on a desktop run) and the addresses of hosts.
 */
public class HostAddressUtils {
    private static final String TAG = "HostAddressUtils";

    public static String getProperty(String key, String def) {
        String v = null;
        try {
            v = SystemProperties.get(key);
        } catch (Throwable e) {
            Logger2.w(TAG, "getProperty " + key, e);
        }
        if (TextUtils.isEmpty(v)) {
            v = System.getProperty(key);
        }
        return TextUtils.isEmpty(v) ? def : v;
    }

    public static String getProperty(String key) {
        return getProperty(key, "");
    }

    public static String getSystemProperty(String key) {
        return getProperty(key, "");
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The IP address of a host name, "" when it can't be resolved. */
    public static String getHostAddress(String host) {
        if (TextUtils.isEmpty(host)) return "";
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            Logger2.w(TAG, "resolve " + host + " failed: " + e);
            return "";
        }
    }

    public static String getHostIp(String host) {
        return getHostAddress(host);
    }
}
