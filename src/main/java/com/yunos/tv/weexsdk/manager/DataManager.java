/*
 * Holds one process-wide Handler bound to a background thread named "DataThread", created eagerly
 * when the class loads. Callers can post work to it off the main thread or reuse its Looper.
 */
package com.yunos.tv.weexsdk.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class DataManager {
    private static DataManager sInstance = null;
    private Handler mHandler = null;

    static {
        sInstance = new DataManager();
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    private DataManager() {
        HandlerThread thread = new HandlerThread("DataThread");
        // The thread must be started before getLooper, because HandlerThread has no Looper to hand
        // out until it runs.
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Looper getLooper() {
        return mHandler.getLooper();
    }

}
