/*
 * Fills a new MemoryInfo from the ActivityManager system service and returns it; the context must
 * not be null.
 */
package com.yunos.tv.common.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory.
 */
public class MemoryUtils {

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
