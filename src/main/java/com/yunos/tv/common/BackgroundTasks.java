package com.yunos.tv.common;

import com.yunos.tv.common.task.TaskExecutor;

/**
 * Runs work off the main thread.
 */
public class BackgroundTasks {
    public static void runInBackground(Runnable task) {
        TaskExecutor.execute(task);
    }
}
