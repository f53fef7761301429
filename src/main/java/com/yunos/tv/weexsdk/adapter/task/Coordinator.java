package com.yunos.tv.weexsdk.adapter.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tagged background tasks on a shared pool.
 */
public class Coordinator {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /** A task with a tag that names it in logs. */
    public static abstract class TaggedRunnable implements Runnable {
        protected final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return getClass().getName() + "@" + tag;
        }
    }

    public static void postTask(TaggedRunnable runnable) {
        sExecutor.execute(runnable);
    }
}
