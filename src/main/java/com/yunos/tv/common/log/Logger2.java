/*
 * Routes every log call of the app to one replaceable sink (ILogger) and decides whether to send
 * it. A call passes only when logging is on, a sink is installed and the sink's isLoggable accepts
 * the level; verbose, debug and info also need their own switch. The many differently named
 * methods all fall through to v, d, i, w or e, which add the tag prefix. For the Throwable forms
 * of v, d and i, the stack trace is appended to the message. commitEvent also sends a UT event.
 */
package com.yunos.tv.common.log;

import android.util.Log;

import com.youku.android.mws.provider.logging.ILogger;

/**
 * The app's log: every call goes to the installed sink (ILogger), by default android.util.Log
 * with messages below the level dropped. setEnable(false) drops them all.
 */
public class Logger2 {

    /**
     * Master switch read by isLoggable; false silences every level.
     */
    private static volatile boolean sEnabled = true;

    /**
     * Starts as PlainLogger, so until another sink is set only WARN and ERROR reach
     * android.util.Log.
     */
    private static volatile ILogger sProxy = new PlainLogger();

    private static volatile String sPrefix = null;
    /**
     * These switches are checked only by v, d and i; w and e have no such switch.
     */
    private static volatile boolean sVerbose = true;
    private static volatile boolean sDebug = true;
    private static volatile boolean sInfo = true;

    /** Makes sure a sink is installed (android.util.Log when none was set). */
    public static void init() {
        // Only refills a sink that setProxy(null) cleared; an installed sink is left alone.
        if (sProxy == null) {
            sProxy = new PlainLogger();
        }
    }

    /** A prefix put before every tag, e.g. "YS" gives "YS-Tag"; null for none. */
    public static void setPrefix(String prefix) {
        sPrefix = prefix;
    }

    /** Turns verbose output on or off for this process (the sink's own level still applies). */
    public static void setVerboseEnable(boolean enable, boolean forSink) {
        sVerbose = enable;
    }

    public static void setDebugEnable(boolean enable, boolean forSink) {
        sDebug = enable;
    }

    public static void setInfoEnable(boolean enable, boolean forSink) {
        sInfo = enable;
    }

    /**
     * Reads the prefix once into a local, so a concurrent setPrefix cannot change it between the
     * null check and the concatenation.
     */
    private static String tag(String tag) {
        String prefix = sPrefix;
        return prefix == null ? tag : prefix + "-" + tag;
    }

    public static void setProxy(ILogger proxy) {
        // Null is accepted: isLoggable then answers false and every call is dropped until init or
        // another setProxy.
        sProxy = proxy;
    }

    public static ILogger getProxy() {
        return sProxy;
    }

    public static void setEnable(boolean enable) {
        sEnabled = enable;
    }

    public static boolean isEnable() {
        return sEnabled;
    }

    public static boolean isEnabled() {
        // This and the other checks without a parameter all ask about DEBUG. Example: with the
        // default PlainLogger they answer false, because DEBUG (3) is below WARN (5).
        return isLoggable(Log.DEBUG);
    }

    public static boolean isEnabled(int level) {
        return isLoggable(level);
    }

    public static boolean isLogEnabled() {
        return isLoggable(Log.DEBUG);
    }

    public static boolean isDebug() {
        return isLoggable(Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isLoggable(Log.DEBUG);
    }

    public static boolean isLoggable() {
        return isLoggable(Log.DEBUG);
    }

    public static boolean isLoggable(int level) {
        ILogger proxy = sProxy;
        // Copies the sink into a local, so the null check and the isLoggable call see the same
        // sink.
        return sEnabled && proxy != null && proxy.isLoggable(level);
    }

    public static void v(String tag, String msg) {
        if (sVerbose && isLoggable(Log.VERBOSE)) sProxy.verbose(tag(tag), msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        // The trace becomes part of the message because the sink's verbose call has no Throwable
        // form; d does the same below.
        v(tag, withCause(msg, tr));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug && isLoggable(Log.DEBUG)) sProxy.debug(tag(tag), msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        d(tag, withCause(msg, tr));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void debugWithError(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void debugException(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void debugThrowable(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        d(tag, msg, tr);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sInfo && isLoggable(Log.INFO)) sProxy.info(tag(tag), msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        // Appends the stack trace to the message on a new line, then goes through the same switch
        // and level checks as the two-argument i.
        i(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /** A step of the start worth seeing in an ordinary log: written at info level. */
    public static void notice(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        i(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        // Warnings and errors skip the per-level switches, so setDebugEnable and the like never
        // silence them.
        if (isLoggable(Log.WARN)) sProxy.warn(tag(tag), msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        // Passes the Throwable itself to the sink, which formats it.
        if (isLoggable(Log.WARN)) sProxy.warn(tag(tag), msg, tr);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(Log.ERROR)) sProxy.error(tag(tag), msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLoggable(Log.ERROR)) sProxy.error(tag(tag), msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void severe(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    private static String withCause(String msg, Throwable tr) {
        // A null Throwable leaves the message unchanged.
        return tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
    }

    /** The sink before one is installed: android.util.Log from its level up (WARN by default). */
    static class PlainLogger implements ILogger {
        /**
         * Log.WARN by default; setLogLevel(Log.DEBUG) would let d and i through, provided their
         * switches are on.
         */
        private int level = Log.WARN;

        public boolean isLoggable(int level) {
            // Android levels rise from VERBOSE (2) to ERROR (6), so the check keeps the set level
            // and everything above it.
            return level >= this.level;
        }

        public void setLogLevel(int level) {
            this.level = level;
        }

        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void warn(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Sends a custom UT event of a module (e.g. a feedback log's "FEEDBACK") with its values, and
     * logs it. The context is the caller's; UT needs none.
     */
    public static void commitEvent(android.content.Context context, String module, String event,
            java.util.Map<String, String> args) {
        // Logs with the module as tag at info level, so the line shows only when info output
        // passes; the event is sent either way.
        i(module, "commitEvent " + event + " " + args);
        com.ut.mini.e.b builder = new com.ut.mini.e.b(event).a(module);
        // Null args are left out rather than handed to the builder.
        if (args != null) {
            builder.a(args);
        }
        com.ut.mini.c_2.a().e().a(builder.a());
    }
}
