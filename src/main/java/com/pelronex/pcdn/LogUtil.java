/*
 * Writes error and info messages to the Android log, all under the single tag "PCDN".
 */
package com.pelronex.pcdn;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "PCDN";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
