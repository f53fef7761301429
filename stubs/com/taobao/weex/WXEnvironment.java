/* Stand-in for the Weex SDK's environment: the application, the debug switch and the options a
 * page's script would see. */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static final String WXSDK_VERSION = "0.18.0";
    public static final String JS_LIB_SDK_VERSION = "v0.18.0";
    public static final String OS = "android";

    public static Application sApplication;
    private static final Map<String, String> sCustomOptions = new HashMap<>();

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean isApkDebugable() {
        return sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isOpenDebugLog() {
        return isApkDebugable();
    }

    public static void addCustomOptions(String key, String value) {
        sCustomOptions.put(key, value);
    }

    /** The environment a page's script reads: the SDK and device and the custom options. */
    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", OS);
        config.put("weexVersion", WXSDK_VERSION);
        config.put("osVersion", Build.VERSION.RELEASE);
        config.put("deviceModel", Build.MODEL);
        config.put("appName", sApplication == null ? "" : sApplication.getPackageName());
        config.putAll(sCustomOptions);
        return config;
    }
}
