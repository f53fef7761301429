package com.yunos.tv.yingshi.vip.util;

import com.yunos.tv.common.log.Logger2;

/**
 * The VIP module's log: every line goes to the app's log under the module's tag or the one given.
 */
public class LogUtil {
    private static final String TAG = "VipLog";

    public static void log(String msg) {
        Logger2.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void e(String msg) {
        Logger2.e(TAG, msg);
    }
}
