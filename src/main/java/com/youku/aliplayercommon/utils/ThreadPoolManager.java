package com.youku.aliplayercommon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player SDK's pool (decoder probing, merge-url module). shutdown() ends it; the next
 * getExecutor() makes a new one.
 */
public class ThreadPoolManager {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
