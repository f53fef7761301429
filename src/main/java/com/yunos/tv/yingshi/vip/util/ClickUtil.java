package com.yunos.tv.yingshi.vip.util;

import android.os.SystemClock;

/**
 * Throttles repeated key presses: a click is allowed once the given time has passed since the last
 * allowed one.
 */
public class ClickUtil {
    private static long lastClickTime = -1;

    public static synchronized boolean isClickAllowed(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
