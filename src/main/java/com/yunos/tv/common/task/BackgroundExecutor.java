/*
 * Runs posted tasks one at a time, in post order, on a single background thread that owns a
 * Looper. That thread is started when the lazily created singleton is constructed, and it
 * publishes its Handler through a volatile field. post waits briefly for that Handler, then queues
 * the task as a Message, which handleMessage unwraps and executes on the looper thread.
 */
package com.yunos.tv.common.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 后台服务线程。所有的任务在该服务线程上执行，不阻塞调用线程。
 */
public class BackgroundExecutor implements Handler.Callback {
    /**
     * 服务线程的消息Handler。
     */
    private volatile Handler handler;

    private BackgroundExecutor() {
        new Thread(new LooperRunnable()).start();
    }

    /**
     * 获取服务线程实例。
     * 
     * @return 实例
     */
    public static BackgroundExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /*
     * 单例支持。
     */
    private static class InstanceHolder {
        private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    }

    /**
     * 添加一项任务。
     * 
     * @param task 任务
     */
    public void post(Task task) {
        int loopCount = 0;
        // Waits at most 200 × 5 ms, about one second, for the looper thread to publish its
        // handler; if it is still null the task is silently dropped.
        while (handler == null && loopCount < 200) {
            loopCount++;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            Message message = new Message();
            message.what = task.what;
            message.obj = task;
            handler.sendMessage(message);
        }
    }

    /*
     * 子线程轮询回调
     */
    private class LooperRunnable implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler(Looper.myLooper(), BackgroundExecutor.this);
            Looper.loop();
        }
    }

    /*
     * 子线程消息回调
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.obj instanceof Task) {
            Task task = (Task)message.obj;
            task.execute();
        }
        return true;
    }

    /**
     * 任务对象。
     */
    public static abstract class Task {
        /**
         * 跟任务关联的什么标识
         */
        public int what = 0;

        /**
         * 执行动作。在子线程上执行。
         */
        public abstract void execute();
    }
}
