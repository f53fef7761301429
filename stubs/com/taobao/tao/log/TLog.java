/* Stand-in for the TLog library's log calls: lines the controller accepts go to
 * android.util.Log (nothing is written to files or uploaded). */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private static void log(LogLevel level, String module, String msg, Throwable tr) {
        if (!TLogController.getInstance().accepts(module, level)) {
            return;
        }
        int priority = level == LogLevel.V ? Log.VERBOSE : level == LogLevel.D ? Log.DEBUG
                : level == LogLevel.I ? Log.INFO : level == LogLevel.W ? Log.WARN : Log.ERROR;
        Log.println(priority, String.valueOf(module), msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
    }

    private static String join(String... msgs) {
        return msgs == null ? "" : String.join("", msgs);
    }

    public static void logv(String module, String... msgs) {
        log(LogLevel.V, module, join(msgs), null);
    }

    public static void logd(String module, String... msgs) {
        log(LogLevel.D, module, join(msgs), null);
    }

    public static void logi(String module, String... msgs) {
        log(LogLevel.I, module, join(msgs), null);
    }

    public static void logw(String module, String... msgs) {
        log(LogLevel.W, module, join(msgs), null);
    }

    public static void loge(String module, String... msgs) {
        log(LogLevel.E, module, join(msgs), null);
    }

    public static void logw(String module, String msg, Throwable tr) {
        log(LogLevel.W, module, msg, tr);
    }

    public static void loge(String module, String msg, Throwable tr) {
        log(LogLevel.E, module, msg, tr);
    }

    public static void traceLog(String module, String content) {
        log(LogLevel.I, module, content, null);
    }
}
