/*
 * One shared instance whose methods hand every task to TaskExecutor's pool; execute and
 * executeParallel behave the same.
 */
package com.yunos.tv.common.utils;

import com.yunos.tv.common.task.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The shared thread pool as an instance (TaskExecutor's threads).
 */
public class ThreadPool {
    private static final ThreadPool sInstance = new ThreadPool();

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public void execute(Runnable task) {
        TaskExecutor.execute(task);
    }

    public void executeParallel(Runnable task) {
        TaskExecutor.execute(task);
    }

    /**
     * Goes straight to the executor without TaskExecutor's guard, so an exception the runnable
     * throws stays in the returned future instead of being logged.
     */
    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return TaskExecutor.getExecutor().schedule(task, delay, unit);
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return TaskExecutor.schedule(task, delay, unit);
    }
}
