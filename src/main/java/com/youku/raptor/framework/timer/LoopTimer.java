/*
 * Runs registered tasks on a repeating tick delivered as UiHandler messages. On each tick,
 * handleMessage tries every task whose period has passed since its last accepted run, then posts
 * the next tick after interval, but only while the state is 1. start and resume post the first
 * tick and stop cancels pending ones. destroy is final: it clears the tasks and blocks later
 * starts and resumes.
 */
package com.youku.raptor.framework.timer;

import com.yunos.tv.common.log.Logger2;
import android.os.Message;
import android.os.SystemClock;

import com.youku.raptor.framework.handler.UiHandler;

import java.util.ArrayList;

/**
 * 间隔时钟，用于启动一个定时器，按设定的间隔周期对任务队列中注册的任务进行检测，对达到执行时间的任务尝试执行，
 * 并设定下一次时钟的到来时间
 */
public class LoopTimer implements UiHandler.Callback {

    /**
     * 间隔时长，单位为ms
     */
    private long interval;

    /**
     * 任务列表
     */
    private ArrayList<Task> tasks;

    /**
     * UI线程的Handler
     */
    private UiHandler handler;

    /**
     * Message.What
     */
    private int messageWhat = 0;

    /**
     * 状态
     * 0 - stop
     * 1 - normal
     * 2 - destroy
     */
    private int state = 0;

    /**
     * 任务抽象类
     */
    public static abstract class Task {
        /**
         * 构造函数，以创建时刻作为上次执行的时间
         */
        public Task() {
            // A new task is therefore first due one full period after it is constructed, not on
            // the first tick.
            lastRunTime = SystemClock.uptimeMillis();
        }

        /**
         * 上次执行的时间，基准为SystemClock.uptimeMillis()
         */
        long lastRunTime = 0;

        /**
         * 尝试执行任务，允许异步执行
         * @return true - 成功提交了任务并执行, false - 不满足执行条件，或提交任务未被接受执行
         */
        public abstract boolean tryRun();

        /**
         * 获取任务最小执行间隔，单位为ms
         */
        public abstract long getPeriod();
    }

    /**
     * 构造函数
     * @param interval 时钟报时间隔 (ms)
     */
    public LoopTimer(long interval) {
        this.interval = interval;
        this.handler = new UiHandler(this);
        this.tasks = new ArrayList<Task>(8);
    }

    /**
     * 构造函数，使用默认设置
     */
    public LoopTimer() {
        // Default tick of 10000 ms.
        this(10000);
    }

    /**
     * 获取当前时钟间隔
     * @return 当前时钟间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 设置新的时钟间隔
     * @param interval 新的时钟间隔
     */
    public void setInterval(long interval) {
        // Takes effect when the next tick is posted; a tick already pending keeps its old delay.
        this.interval = interval;
    }

    /**
     * 有状态的函数，需要Owner确保不会多线程并发调用，多次调用无副作用
     */
    public void start() {
        startAfter(0);
    }

    /**
     * 有状态的函数，需要Owner确保不会多线程并发调用
     * @param delay 延迟执行的时长
     */
    public void startAfter(long delay) {
        // Acts only from state 0, so a running or destroyed timer ignores it and repeated calls
        // post no extra ticks.
        if (state == 0) {
            state = 1;
            handler.sendDelayedMessage(messageWhat, null, delay);
        }
    }

    /**
     * 有状态的函数，需要Owner确保不会多线程并发调用，多次调用无副作用
     */
    public void stop() {
        if (state == 1) {
            state = 0;
            handler.removeMessages(messageWhat);
        }
    }

    /**
     * 恢复被停止的定时器
     */
    public void resume() {
        resumeAfter(0);
    }

    /**
     * 延迟恢复定时器
     * @param delay 延迟恢复的时长
     */
    public void resumeAfter(long delay) {
        if (state != 2) {
            // Works from both stopped and running. Removing pending messages first leaves a single
            // tick outstanding.
            state = 1;
            handler.removeMessages(messageWhat);
            handler.sendDelayedMessage(messageWhat, null, delay);
        }
    }

    /**
     * 有状态的函数，需要Owner确保不会多线程并发调用，多次调用无副作用
     */
    public void destroy() {
        state = 2;
        handler.removeMessages(messageWhat);
        tasks.clear();
    }

    /**
     * 添加新的任务到队列中
     * @param task 需要添加的任务
     */
    public void addTask(Task task) {
        if (task == null) {
            Logger2.e("LoopTimer", "fail to add null task");
            return;
        }
        tasks.add(task);
    }

    /**
     * 从队列中移除任务
     * @param task 需要移除的任务
     */
    public void removeTask(Task task) {
        tasks.remove(task);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null && msg.what == messageWhat) {
            long now = SystemClock.uptimeMillis();
            int taskSize = tasks.size();
            // The size is captured first, so tasks added during this pass wait for the next tick.
            // The second bound ends the loop if tryRun removes tasks.
            for (int i = 0; i < taskSize && i < tasks.size(); ++i) {
                Task task = tasks.get(i);
                // lastRunTime moves only when tryRun returns true, so a refused task is retried on
                // every later tick. Example: with interval 10000 and period 25000, a task created
                // at 0 is skipped at 0, 10000 and 20000 and runs at 30000. It is next due at 55000
                // and is checked at 60000.
                if (now - task.lastRunTime >= task.getPeriod() && task.tryRun()) {
                    task.lastRunTime = now;
                }
            }
            // A stop or destroy called from inside a task's tryRun ends the loop here.
            if (state == 1) {
                handler.sendDelayedMessage(messageWhat, null, interval);
            }
        }
    }
}
