/*
 * Runs queued idle tasks on a minimum-priority background thread, timing each batch to moments
 * when the main thread's message queue is idle. The loop takes the head group of the sorted task
 * list, waits for an idle signal or a 5-second timeout, then runs the group inline or on the
 * thread pool. addTasks and the loop share the tasks list under its own monitor, and the idle
 * handshake uses a separate lock and ready flag. start must run on the main thread because the
 * loop object captures the current thread's queue when it is built.
 */
package com.youku.ott.ottarchsuite.idlectrl.biz.impl;

import android.os.Looper;
import android.os.MessageQueue;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.youku.android.mws.provider.threadpool.ThreadProviderProxy;
import com.youku.ott.ottarchsuite.idlectrl.api.IdleCtrlPublic.IdleScheduler;
import com.youku.ott.ottarchsuite.idlectrl.api.IdleCtrlPublic.IdleTask;
import com.youku.ott.ottarchsuite.idlectrl.api.IdleCtrlPublic.IdleTaskParallel;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IdleTaskRunner implements IdleScheduler {

    private static IdleTaskRunner instance;
    public static void create() {
        AssertEx.logic(instance == null);
        instance = new IdleTaskRunner();
    }
    public static void destroy() {
        if (instance != null) {
            IdleTaskRunner temp = instance;
            instance = null;
            temp.reset();
        }
    }
    public static IdleTaskRunner getInstance() {
        AssertEx.logic(instance != null);
        return instance;
    }
    private String tag() {
        return LogEx.tag(this);
    }
    private IdleTaskRunner() {
        LogEx.i(tag(), "hit");
    }
    /**
     * Interrupting the thread makes its tasks.wait or lock.wait throw InterruptedException, which
     * ends the loop.
     */
    private void reset() {
        LogEx.i(tag(), "hit");
        synchronized (tasks) {
            tasks.clear();
        }
        started = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }


    private Thread thread;
    private boolean started;
    /**
     * Kept sorted by IdleTask's natural order after every addTasks, and guarded by its own
     * monitor.
     */
    private final List<IdleTask> tasks = new LinkedList<>();


    /**
     * Starts the idle loop thread; must be called on the main thread.
     */
    @Override
    public void start() {
        AssertEx.logic(ThreadUtil.isMainThread());
        LogEx.i(tag(), "hit");
        if (!started) {
            started = true;
            // IdleLoopThread is constructed here, on the main thread, so its queue field is the
            // main looper's queue.
            thread = ThreadProviderProxy.getProxy().newThread(new IdleLoopThread());
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        } else {
            LogEx.w(tag(), "duplicated called");
        }
    }

    /**
     * Add an IdleTask anytime.
     */
    @Override
    public void addTask(IdleTask idleTask) {
        AssertEx.logic(idleTask != null);
        LogEx.i(tag(), "hit, add idle task: " + idleTask.toString());
        addTasks(Collections.singletonList(idleTask));
    }

    public void addTasks(List<IdleTask> additionalTasks) {
        AssertEx.logic(additionalTasks != null);
        LogEx.i(tag(), "hit, idle task cnt: " + additionalTasks.size());
        synchronized (tasks) {
            // This is checked before adding because the loop thread only waits while the list is
            // empty. Only an empty-to-non-empty change needs to wake it, and with one waiter
            // notify is enough.
            boolean needNotify = tasks.isEmpty();
            for (IdleTask task : additionalTasks) {
                // contains relies on equals, so a task already queued is not added twice.
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
            }
            Collections.sort(tasks);
            if (needNotify && !tasks.isEmpty()) {
                tasks.notify();
            }
        }
    }


    private class IdleLoopThread implements MessageQueue.IdleHandler, Runnable {

        // IdleHandler
        private final MessageQueue queue;
        private final Object lock = new Object();
        private boolean ready;

        @Override
        public void run() {
            LogEx.i(tag(), "hit, thread start");
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    List<IdleTask> idleTasks = takeTasks();

                    // waitForIdle returns true on a real idle signal. After a timeout, the wait
                    // repeats only if the head task's priority has mMustRunInIdle set; otherwise
                    // the batch runs after at most 5 s even if the main thread never goes idle.
                    do {
                        if (waitForIdle()) break;
                    } while (idleTasks.get(0).priority().mMustRunInIdle);

                    runTasks(idleTasks);
                }
            } catch (InterruptedException e) {
                LogEx.e(tag(), "InterruptedException: " + e.toString());
            }
        }

        IdleLoopThread() {
            queue = Looper.myQueue();
        }

        @Override
        public boolean queueIdle() {
            // The handler is registered on the main looper's queue, so this callback always runs
            // on the main thread.
            AssertEx.logic(ThreadUtil.isMainThread());
            LogEx.d(tag(), "hit");
            synchronized (lock) {
                ready = true;
                lock.notify();
            }
            // Returning false unregisters the handler after one call; waitForIdle registers it
            // again for each wait.
            return false;
        }

        private List<IdleTask> takeTasks() throws InterruptedException {
            List<IdleTask> runningTasks = new LinkedList<>();
            IdleTask mainTask;
            synchronized (tasks) {
                // A while loop rather than an if, so a spurious wakeup goes back to waiting.
                while (tasks.isEmpty()) {
                    LogEx.d(tag(), "waiting task");
                    tasks.wait();
                }

                // The batch is the head task plus the following tasks with the same name, ignoring
                // case, up to the head's parallel().mCnt. For example, with mCnt 3 and five
                // matching tasks queued, three are taken and two stay queued.
                mainTask = tasks.get(0);
                Iterator<IdleTask> iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    IdleTask t = iterator.next();
                    if (!t.name().equalsIgnoreCase(mainTask.name())) continue;
                    iterator.remove();
                    runningTasks.add(t);
                    if (runningTasks.size() == mainTask.parallel().mCnt) break;
                }
            }

            // The iterator starts at the head, which always matches its own name, so the batch is
            // never empty and begins with mainTask.
            AssertEx.logic(!runningTasks.isEmpty());
            AssertEx.logic(mainTask == runningTasks.get(0));

            return runningTasks;
        }

        private boolean waitForIdle() throws InterruptedException {
            synchronized (lock) {
                // The handler is added while holding lock, and queueIdle needs the same lock to
                // set ready. It therefore cannot signal before wait has released the lock, so no
                // signal is lost.
                queue.addIdleHandler(this);
                // Returns on notify, on the 5000 ms timeout or on a spurious wakeup; the ready
                // flag tells which one happened.
                lock.wait(5*1000);
                queue.removeIdleHandler(this);
                boolean ret = ready;
                // Resetting ready consumes the signal so it does not carry over into the next
                // wait.
                ready = false;
                return ret;
            }
        }

        private void runTasks(List<IdleTask> idleTasks) {
            AssertEx.logic(idleTasks != null && !idleTasks.isEmpty());

            for (IdleTask task : idleTasks) {
                LogEx.d(tag(), "run idle task: " + task.toString());
                // ONE tasks run one after another on this loop thread. Any other parallel setting
                // hands the task to the shared thread pool, where it may overlap with others.
                if (task.parallel() == IdleTaskParallel.ONE) {
                    task.run();
                } else {
                    ThreadProviderProxy.getProxy().execute(task);
                }
            }
        }
    }
}
