/* Stand-in for the outside ad SDK (com.alimm.xadsdk): system properties and the device uuid. */
package com.alimm.xadsdk.base.utils;

import java.lang.reflect.Method;

public class SystemUtils {

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The uuid a YunOS device states in its properties, or "" elsewhere. */
    public static String getUuid() {
        return getSystemProperty("ro.aliyun.clouduuid", "");
    }
}
