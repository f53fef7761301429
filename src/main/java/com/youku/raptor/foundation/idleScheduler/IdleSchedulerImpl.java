/*
 * A single shared scheduler that waits for the main looper's queue to go idle, then hands each
 * task to the app's ThreadPool instead of running it on the main thread.
 */
package com.youku.raptor.foundation.idleScheduler;

import android.os.Looper;
import android.os.MessageQueue;

import com.yunos.tv.common.utils.ThreadPool;

/**
 * Hands each task to a background thread once the main looper's queue is idle.
 */
public class IdleSchedulerImpl implements IdleScheduler {

    private static final IdleSchedulerImpl instance = new IdleSchedulerImpl();

    public static IdleSchedulerImpl getInstance() {
        return instance;
    }

    @Override
    public void schedule(final Runnable task) {
        if (task == null) {
            return;
        }
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ThreadPool.getInstance().execute(task);
                // False removes this idle handler after its first call, so each task is queued
                // once.
                return false;
            }
        });
    }
}
