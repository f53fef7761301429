package com.youku.aliplayercommon.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties. Callers compare the value directly, so an unset property or a
 * failed read gives "", never null.
 */
public class SystemPropGetter {

    public static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
