/*
 * Wraps android.util.Log so that messages are written only when the app's BuildConfig.DEBUG flag,
 * read by reflection when the class loads, is true. Otherwise every method returns -1 and logs
 * nothing. The logDebug, logWarn and logError methods take one ready-made string and also skip
 * null messages. The varargs methods first join their arguments into one string. When a message is
 * written, the method returns whatever Log returns.
 */
package com.youku.live.messagechannel.utils;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 消息通道log 打印工具
 */

public final class ChannelLog {

    /**
     * Computed once during class initialization, so any later change to the build flag is never
     * seen.
     */
    private static boolean debuggable = isDebugBuild();
    private static String logTag = "YoukuLiveMCLog";

    public static int logDebug(String pTag, String logMessage) {
        return debuggable && logMessage != null ? Log.d(pTag, logMessage) : -1;
    }

    public static int logWarn(String pTag, String logMessage) {
        return debuggable && logMessage != null ? Log.w(pTag, logMessage) : -1;
    }

    public static int logError(String pTag, String logMessage) {
        return debuggable && logMessage != null ? Log.e(pTag, logMessage) : -1;
    }

    public static int verbose(String tag, Object... logs) {
        return debuggable ? Log.v(tag, joinArgs(logs)) : -1;
    }

    public static int debug(String tag, Object... logs) {
        return debuggable ? Log.d(tag, joinArgs(logs)) : -1;
    }

    public static int info(String tag, Object... logs) {
        return debuggable ? Log.i(tag, joinArgs(logs)) : -1;
    }

    public static int warn(String tag, Object... logs) {
        return debuggable ? Log.w(tag, joinArgs(logs)) : -1;
    }

    public static int error(String tag, Object... logs) {
        return debuggable ? Log.e(tag, joinArgs(logs)) : -1;
    }

    /**
     * Concatenates toString() of each non-null argument with no separator; for example ("id=",
     * null, 5) gives "id=5", and null or empty args give "".
     */
    private static String joinArgs(Object... args) {
        String logMessage = "";
        if (args != null && args.length > 0) {
            StringBuilder sB = new StringBuilder();
            for (Object obj : args) {
                if (null != obj) {
                    sB.append(obj.toString());
                }
            }
            logMessage = sB.toString();
        }
        return logMessage;
    }

    public static int logError(String pTag, String logMessage, Throwable pThX) {
        return debuggable && logMessage != null ? Log.e(pTag, logMessage, pThX) : -1;
    }

    private static boolean isDebugBuild() {
        boolean debug = true;

        try {
            // Uses the hidden ActivityThread.currentPackageName() to build the name
            // "<package>.BuildConfig", so the flag is taken from the running app's package.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Class<?> buildConfigClazz = Class.forName(
                    ((String) activityThread.getMethod("currentPackageName").invoke(null)) + ".BuildConfig");

            Field debugF = buildConfigClazz.getField("DEBUG");
            debugF.setAccessible(true);
            debug = debugF.getBoolean(null);
        } catch (Throwable throwable) {
            // A failure that is not about the missing BuildConfig class is treated as a debug build
            String message = throwable.getMessage();
            // When the failure message names BuildConfig, such as when the class for that name
            // cannot be found, the build is taken as release.
            if (message == null || !message.contains("BuildConfig")) {
                debug = true;
            } else {
                debug = false;
            }
        }

        return debug;
    }
}
