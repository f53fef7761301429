/* Stand-in for the TV share library's error logging: the caller's name and stack. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class ExceptionUtil {

    public static void logError(String where) {
        android.util.Log.e("ExceptionUtil", "error in " + where, new Throwable(where));
    }
}
