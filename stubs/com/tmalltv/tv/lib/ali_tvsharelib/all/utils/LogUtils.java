/* Stand-in for the TV share library's short log helpers (over LogEx). */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class LogUtils {

    public static String tag(Object obj) {
        return LogEx.tag(obj);
    }

    public static void log(String tag, String msg) {
        LogEx.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogEx.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogEx.w(tag, msg);
    }
}
