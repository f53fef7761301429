package com.youku.android.mws.provider.threadpool;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Holds the thread provider in use: getProxy is the one the start set (null before),
 * getInstance the same or, before, a default provider (ThreadProvider's defaults).
 */
public class ThreadProviderProxy {
    private static volatile ThreadProvider proxy;
    private static final ThreadProvider DEFAULT = new ThreadProvider() {
    };
    private static HandlerThread sharedThread;

    public static ThreadProvider getProxy() {
        return proxy;
    }

    public static void setProxy(ThreadProvider provider) {
        proxy = provider;
    }

    public static ThreadProvider getInstance() {
        ThreadProvider p = proxy;
        return p != null ? p : DEFAULT;
    }

    static synchronized HandlerThread sharedHandlerThread() {
        if (sharedThread == null) {
            sharedThread = new HandlerThread("ThreadProviderShared", Process.THREAD_PRIORITY_BACKGROUND);
            sharedThread.start();
        }
        return sharedThread;
    }
}
