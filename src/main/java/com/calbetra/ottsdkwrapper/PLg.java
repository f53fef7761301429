package com.calbetra.ottsdkwrapper;

import android.util.Log;

/**
 * The log of the play SDK wrapper: lines go to logcat while it is enabled (the app's global
 * config switches it). ENABLE_LOG_TID adds the thread id to each line; ENABLE_TS_LOG lets the
 * segment downloads log.
 */
public class PLg {
    public static boolean ENABLE_LOG_TID = false;
    public static boolean ENABLE_TS_LOG = true;
    private static volatile boolean stEnable = false;

    public static void setEnable(boolean enable) {
        stEnable = enable;
    }

    public static boolean isEnable() {
        return stEnable;
    }

    public static void d(String tag, String message) {
        if (stEnable) {
            Log.d(tag, ENABLE_LOG_TID ? "[" + Thread.currentThread().getId() + "] " + message : message);
        }
    }
}
