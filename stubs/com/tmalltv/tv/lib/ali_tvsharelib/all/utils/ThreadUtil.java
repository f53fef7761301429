/* Stand-in for the TV share library's thread helper. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
