package com.yunos.tv.common.task;

import com.yunos.tv.common.log.Logger2;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads: one shared pool that runs tasks now, later or repeatedly.
 */
public class TaskExecutor {
    private static final String TAG = "TaskExecutor";

    private static volatile ScheduledExecutorService sExecutor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static ScheduledExecutorService getExecutor() {
        return sExecutor;
    }

    /**
     * Runs the tasks on the app's thread provider from now on: work on the given pool (the
     * provider's default pool when none is given).
     */
    public static void setExecutors(ScheduledExecutorService work, ScheduledExecutorService defaultExecutor) {
        ScheduledExecutorService next = work != null ? work : defaultExecutor;
        if (next != null) {
            sExecutor = next;
        }
    }

    public static void execute(Runnable task) {
        sExecutor.execute(guard(task));
    }

    /** Runs the task on a background thread, as execute does. */
    public static void post(Runnable task) {
        execute(task);
    }

    public static <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return sExecutor.schedule(task, delay, unit);
    }

    /** Runs the task after the delay (the pool is the same as schedule's). */
    public static <V> ScheduledFuture<V> submit(Callable<V> task, long delay, TimeUnit unit) {
        return schedule(task, delay, unit);
    }

    /** Runs the task after initialDelay and then every period. */
    public static ScheduledFuture<?> schedule(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return sExecutor.scheduleAtFixedRate(guard(task), initialDelay, period, unit);
    }

    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    Logger2.e(TAG, "task failed: " + task, e);
                }
            }
        };
    }
}
