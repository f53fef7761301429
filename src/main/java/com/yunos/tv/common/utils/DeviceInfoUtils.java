package com.yunos.tv.common.utils;

import com.yunos.tv.common.device.DevicePerformance;

/**
 * What the device can do: lite mode, as the settings choose it or for a device of the lowest
 * performance level (from the performance reader the start gives).
 */
public class DeviceInfoUtils {
    private static DevicePerformance reader;
    private static boolean liteMode;

    /** Lite mode as the app's settings choose it. */
    public static void setLiteMode(boolean on) {
        liteMode = on;
    }

    public static void setDeviceInfoReader(DevicePerformance performance) {
        reader = performance;
    }

    public static boolean isLiteMode() {
        DevicePerformance r = reader;
        return liteMode || (r != null && r.getPerformanceLevel() <= DevicePerformance.DEVICE_PERFORMANCE_LOW2);
    }
}
