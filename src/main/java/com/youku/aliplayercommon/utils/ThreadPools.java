package com.youku.aliplayercommon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool the UPS client runs its requests and callbacks on.
 */
public class ThreadPools {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
