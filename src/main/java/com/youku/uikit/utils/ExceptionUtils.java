package com.youku.uikit.utils;

import android.content.Context;
import android.util.Log;

import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.SystemPropertyUtil;

/**
 * UIKit's helpers of the system: device properties with defaults, stack traces as text, which
 * app this is, the licence, and the switches read from the remote config.
 */
public class ExceptionUtils {

    public static String getSystemProperty(String key, String def) {
        return HostAddressUtils.getProperty(key, def);
    }

    public static String getProperty(String key, String def) {
        return getSystemProperty(key, def);
    }

    public static int getIntProperty(String key, int def) {
        return SystemPropertyUtil.getIntProperty(key, def);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String toLogString(Throwable e) {
        return e == null ? "null" : e.toString();
    }

    public static String getLicense() {
        return DeviceInfo.getLicense();
    }

    public static boolean isDebugEnabled() {
        return SystemPropertyUtil.isDebug();
    }

    /** Page monitoring is on where the remote config says so. */
    public static boolean isMonitorEnabled() {
        return Boolean.valueOf(ConfigManager.getInstance().getValue("enable_page_monitor", "false"));
    }

    /** Only the first pages of a tab load where the remote config limits paging. */
    public static boolean shouldLimitPaging() {
        return Boolean.valueOf(ConfigManager.getInstance().getValue("limit_tab_paging", "false"));
    }

    private static String packageName() {
        Context context = BusinessConfig.getAppContext();
        return context != null ? context.getPackageName() : "";
    }

    public static boolean isCibnApp() {
        return packageName().contains("cibn");
    }

    public static boolean isYingshiApp() {
        return packageName().startsWith("com.yunos.tv.yingshi");
    }

    /** Whether the device's system updater has an update waiting: no updater answers here. */
    public static boolean hasSystemUpdate(Context context) {
        return false;
    }
}
