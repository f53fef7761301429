package com.youku.android.mws.provider.threadpool;

import android.os.HandlerThread;
import android.os.Process;

import com.yunos.tv.common.task.TaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's threads: pools by priority, scheduled tasks, new threads, a shared handler thread and
 * tasks run when the app is idle. Each call has a working default on TaskExecutor's pool, so a
 * provider overrides only what it does its own way; ThreadProviderProxy holds the one in use.
 */
public interface ThreadProvider {

    /** How urgent a pool's or a task's work is. */
    enum Priority {
        LOWEST,
        LOW,
        MEDIA,
        HIGH
    }

    /** A task to run when the app is idle. */
    interface Task extends Runnable {
        String taskName();

        Priority getPriority();
    }

    /** The provider in use (the default one until the start sets its own). */
    static ThreadProvider getInstance() {
        return ThreadProviderProxy.getInstance();
    }

    /** A new pool of this many threads, named after the name. */
    default ScheduledExecutorService createExecutor(final String name, int size, final Priority priority) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newScheduledThreadPool(size, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                t.setPriority(priority == Priority.HIGH ? Thread.NORM_PRIORITY + 1
                        : priority == Priority.MEDIA ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
                return t;
            }
        });
    }

    default ScheduledExecutorService getDefaultExecutor() {
        return TaskExecutor.getExecutor();
    }

    default ScheduledExecutorService getExecutor(Priority priority) {
        return getDefaultExecutor();
    }

    default void execute(Runnable task) {
        getDefaultExecutor().execute(task);
    }

    default ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return getDefaultExecutor().schedule(task, delay, unit);
    }

    default <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return getDefaultExecutor().schedule(task, delay, unit);
    }

    default Thread newThread(Runnable task) {
        return newThread("ThreadProvider", task);
    }

    default Thread newThread(String name, Runnable task) {
        return new Thread(task, name);
    }

    /** The shared background handler thread (started), or a new one when not shared. */
    default HandlerThread getHandlerThread(boolean shared) {
        if (!shared) {
            HandlerThread t = new HandlerThread("ThreadProvider", Process.THREAD_PRIORITY_BACKGROUND);
            t.start();
            return t;
        }
        return ThreadProviderProxy.sharedHandlerThread();
    }

    /** Runs the task when the app is idle: after the pending work, on the task's priority's pool. */
    default void runInIdle(Task task) {
        getExecutor(task.getPriority()).execute(task);
    }
}
