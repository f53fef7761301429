package com.yunos.tv.yingshi.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Package helpers of the custom builds.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** Turns the installed app off (a system build may; others are refused and it is logged). */
    public static void disabledApp(Context context, String packageName) {
        try {
            context.getPackageManager().setApplicationEnabledSetting(packageName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "disable " + packageName + ": " + e);
        }
    }
}
