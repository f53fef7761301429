/*
 * Holds one shared pool for work that runs at once and one scheduler for delayed work, both
 * created with the singleton.
 */
package com.youku.passport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Background threads of the passport: parallel tasks and delayed ones.
 */
public final class ThreadPool {
    private static final ThreadPool sInstance = new ThreadPool();

    /**
     * A cached pool starts a new thread whenever none is idle, so parallel tasks never wait for
     * each other.
     */
    private final ExecutorService mParallel = Executors.newCachedThreadPool();
    /**
     * One thread runs every delayed task in turn, so a slow one holds back the rest; the future
     * from schedule can cancel a task not yet run.
     */
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public void executeParallel(Runnable task) {
        mParallel.execute(task);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return mScheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
