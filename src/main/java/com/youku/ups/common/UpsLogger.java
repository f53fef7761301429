/*
 * Static forwards to LogUtils under the tag Ap_Ups. warn and error take one string, and the other
 * levels take any number.
 */
package com.youku.ups.common;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * The UPS client's log, under one tag; several strings are joined with spaces.
 */
public class UpsLogger {

    private static final String TAG = "Ap_Ups";


    /**
     * Verbose has no level of its own and is logged as debug.
     */
    public static void verbose(String... msg) {
        LogUtils.logDebug(TAG, msg);
    }

    public static void debug(String... msg) {
        LogUtils.logDebug(TAG, msg);
    }

    public static void info(String... msg) {
        LogUtils.logInfo(TAG, msg);
    }

    public static void warn(String msg) {
        LogUtils.logWarning(TAG, msg);
    }

    public static void error(String msg) {
        LogUtils.logError(TAG, msg);
    }

    /**
     * The log-prefixed names only delegate to the short ones.
     */
    public static void logDebug(String... msg) {
        debug(msg);
    }

    public static void logInfo(String... msg) {
        info(msg);
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

}
