/* Stand-in for the TV share library's logger: android.util.Log under the configured tag
 * prefix; below INFO only in dev mode. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

public class LogEx {

    private static final LogEx INSTANCE = new LogEx();
    private static LogExDef.LogExCfg cfg = new LogExDef.LogExCfg();
    private boolean devMode;

    public static LogEx getInst() {
        return INSTANCE;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public static void setCfg(LogExDef.LogExCfg logCfg) {
        if (logCfg != null) {
            cfg = logCfg;
        }
    }

    /** Whether a line of that level is written. */
    public static boolean need(LogExDef.LogLvl lvl) {
        return INSTANCE.devMode || lvl.ordinal() >= LogExDef.LogLvl.INFO.ordinal();
    }

    public static boolean isLoggable(LogExDef.LogLvl lvl) {
        return need(lvl);
    }

    /** The tag of an object: its class name and identity. */
    public static String tag(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    private static void log(LogExDef.LogLvl lvl, String tag, String msg) {
        if (need(lvl)) {
            Log.println(lvl.priority, cfg.tag.isEmpty() ? tag : cfg.tag + (tag == null || tag.isEmpty() ? "" : "." + tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(LogExDef.LogLvl.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogExDef.LogLvl.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogExDef.LogLvl.WARN, tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogExDef.LogLvl.ERROR, tag, msg);
    }

    /** Logs the message with the caller's stack. */
    public static void trace(String msg) {
        if (need(LogExDef.LogLvl.DEBUG)) {
            Log.d(cfg.tag, msg, new Throwable("trace"));
        }
    }
}
