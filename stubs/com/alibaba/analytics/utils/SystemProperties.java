/* Stand-in for the analytics SDK's reader of system properties
 * (com.alibaba.analytics.utils.SystemProperties): a JVM system property of that name, else the
 * default. */
package com.alibaba.analytics.utils;

public class SystemProperties {

    public static String get(String key, String defaultValue) {
        String value = System.getProperty(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
