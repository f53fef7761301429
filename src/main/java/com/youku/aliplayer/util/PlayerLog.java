/*
 * Static facade over LogUtils, used by the player classes with LOG_PREFIX prepended to their tags.
 */
package com.youku.aliplayer.util;

import com.youku.aliplayercommon.utils.LogUtils;

public class PlayerLog {

    public static final String LOG_PREFIX = "Ap_Api_";

    /**
     * info forwards to LogUtils.logDebug and debug forwards to logInfo, so the recorded level is
     * the reverse of the method name; wtf and warnArgs go to the milestone calls.
     */
    public static void info(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void infoArgs(String tag, String ... objs) {
        LogUtils.logDebug(tag, objs);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void debugArgs(String tag, String ... objs) {
        LogUtils.logInfo(tag, objs);
    }

    public static void error(String tag, String msg) {
        LogUtils.logError(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogUtils.logWarning(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        LogUtils.logMilestone(tag, msg);
    }
    public static void warnArgs(String tag, String... objs) {
        LogUtils.logMilestones(tag, objs);
    }

}
