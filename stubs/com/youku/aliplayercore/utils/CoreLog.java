/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): its log. */
package com.youku.aliplayercore.utils;

import android.util.Log;

public class CoreLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
