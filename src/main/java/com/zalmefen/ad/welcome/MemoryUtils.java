package com.zalmefen.ad.welcome;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory.
 */
public class MemoryUtils {

    /** The total memory in GB, 0 when it can't be read. */
    public static float getMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024f * 1024f * 1024f);
    }
}
