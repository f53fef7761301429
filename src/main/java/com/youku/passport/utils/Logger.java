package com.youku.passport.utils;

import android.util.Log;

/**
 * Passport log: the message is its arguments joined by spaces (a Throwable as its stack trace).
 * cache records the stages of an account load.
 */
public final class Logger {
    private static final String TAG = "Passport";

    private Logger() {
    }

    public static void d(String tag, Object... args) {
        Log.d(TAG, tag + " " + join(args));
    }

    public static void w(String tag, Object... args) {
        Log.w(TAG, tag + " " + join(args));
    }

    public static void e(String tag, Object... args) {
        Log.e(TAG, tag + " " + join(args));
    }

    public static void cache(String stage) {
        Log.i(TAG, "stage " + stage);
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg instanceof Object[]) {
                if (((Object[]) arg).length == 0) {
                    continue;
                }
                arg = join((Object[]) arg);
            } else if (arg instanceof Throwable) {
                arg = Log.getStackTraceString((Throwable) arg);
            }
            sb.append(sb.length() > 0 ? " " : "").append(arg);
        }
        return sb.toString();
    }
}
