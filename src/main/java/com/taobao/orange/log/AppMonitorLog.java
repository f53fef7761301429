/*
 * Forwards events and metric values to an optional external monitoring library. Whether that
 * library is present is decided once, when this class is initialized, by looking up one of its
 * classes by name. Each public method checks the resulting flag first, so the library's classes
 * are touched only when that lookup succeeded.
 */
package com.taobao.orange.log;

/**
 * AppMonitor 上报封装，组件不存在时不上报
 */
public class AppMonitorLog {
    private static boolean appMonitorAvailable = false;

    // 用反射的方式检测appmonitor组件是否存在
    static {
        try {
            Class.forName("com.alibaba.mtl.appmonitor.a");
            // Reached only if the lookup did not throw, and nothing else writes the flag, so every
            // later call sees the result of this one check.
            appMonitorAvailable = true;
        } catch (ClassNotFoundException e) {
            // ignore
            appMonitorAvailable = false;
        }
    }

    public static void recordEvent(String page, String monitorPoint, String eventName) {
        if (appMonitorAvailable) {
            com.alibaba.mtl.appmonitor.a.a_2.a(page, monitorPoint, eventName);
        }
    }

    public static void recordEventWithDimensions(String page, String monitorPoint, String dimensionValues, String dimensionNames, String metricsName) {
        if (appMonitorAvailable) {
            com.alibaba.mtl.appmonitor.a.a_2.a(page, monitorPoint, dimensionValues, dimensionNames, metricsName);
        }
    }

    public static void recordValue(String page, String monitorPoint, String metricsName, double value) {
        if (appMonitorAvailable) {
            com.alibaba.mtl.appmonitor.a.b.a(page, monitorPoint, metricsName, value);
        }
    }
}
