/*
 * Runs a task on the main thread, directly when the caller is already there, otherwise by posting
 * it to a Handler on the main looper.
 */
package com.yunos.tv.weexsdk.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    
    private ThreadUtil() {
    }
    
    public static void runOnUiThread(Runnable r) {
        runOnUiThread(r, null);
    }
    
    public static void runOnUiThread(Runnable r, Handler h) {
        if (r == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        if (Thread.currentThread() != mainLooper.getThread()) {
            Handler mainHandler = h;
            // A supplied handler is used only when it is bound to the main looper; otherwise a new
            // main-looper Handler is created for this call.
            if (mainHandler == null || mainHandler.getLooper() != mainLooper) {
                mainHandler = new Handler(mainLooper);
            }
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
    
}
