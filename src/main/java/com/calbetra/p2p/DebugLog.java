package com.calbetra.p2p;

import android.util.Log;

/**
 * Which P2P log levels are on: the "P2P" tag's loggable level, or all with debug.p2p.log set to 1.
 */
public class DebugLog {

    private static boolean on(int level) {
        return "1".equals(Util.getProperty("debug.p2p.log")) || Log.isLoggable("P2P", level);
    }

    public static boolean isVerboseEnabled() {
        return on(Log.VERBOSE);
    }

    public static boolean isDebugEnabled() {
        return on(Log.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return on(Log.INFO);
    }

    public static boolean isErrorEnabled() {
        return on(Log.ERROR);
    }
}
