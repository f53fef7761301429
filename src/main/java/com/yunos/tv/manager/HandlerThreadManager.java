package com.yunos.tv.manager;

import android.os.HandlerThread;

import java.util.HashMap;

/**
 * The app's named worker threads: one started HandlerThread a name, made on first use and kept.
 */
public class HandlerThreadManager {

    private static final HashMap<String, HandlerThread> THREADS = new HashMap<String, HandlerThread>();

    public static synchronized HandlerThread getThread(String name) {
        HandlerThread thread = THREADS.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            THREADS.put(name, thread);
        }
        return thread;
    }
}
