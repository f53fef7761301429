/*
 * Sends two custom analytics events, "system_info" and "system_extra_info", filled from
 * android.os.Build fields. Both go through one helper that builds each hit and passes it to the
 * default UTAnalytics tracker.
 */
package com.yunos.tv.yingshi.boutique;

import android.os.Build;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.yunos.tv.config.BusinessConfig;

/**
 * Reports the device's system to analytics at the start: its model and system, and on partner
 * devices their vendor's build details.
 */
public class SystemInfoReporter {
    private static final SystemInfoReporter instance = new SystemInfoReporter();

    public static SystemInfoReporter getInstance() {
        return instance;
    }

    public void sendSystemInfo() {
        // SDK_INT is turned into a string because every property here is a string. The pid comes
        // from BusinessConfig at the moment of the call.
        send(new UTHitBuilders.UTCustomHitBuilder("system_info")
                .setProperty("device_model", Build.MODEL)
                .setProperty("os_release", Build.VERSION.RELEASE)
                .setProperty("os_sdk_int", String.valueOf(Build.VERSION.SDK_INT))
                .setProperty("pid", BusinessConfig.getPid()));
    }

    public void sendExtraInfo() {
        send(new UTHitBuilders.UTCustomHitBuilder("system_extra_info")
                .setProperty("manufacturer", Build.MANUFACTURER)
                .setProperty("board", Build.BOARD)
                .setProperty("fingerprint", Build.FINGERPRINT));
    }

    private void send(UTHitBuilders.UTCustomHitBuilder builder) {
        // Builds the hit and hands it to the tracker on the calling thread, once for each call.
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
