/*
 * Runs one phase's boot tasks, either in list order on the caller's thread or all at once on the
 * shared thread pool, and calls the group callback once they have all finished. Each task is
 * looked up by class name through the Booter, then run and timed. A missing or throwing task only
 * raises the failed count. That count, the task count and the elapsed time go to BooterUt.
 */
package com.youku.ott.ottarchsuite.booter.biz.main.group;

import android.os.SystemClock;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.android.mws.provider.threadpool.ThreadPoolProxy;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.booter.biz.main.Booter;
import com.youku.ott.ottarchsuite.booter.biz.main.BooterDef;
import com.youku.ott.ottarchsuite.booter.biz.main.ut.BooterUt;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The boot tasks of one phase. A task that fails or is missing is logged and counted; the group
 * still completes, and records its count and time for the boot report.
 */
public class BooterGroup {
    private final List<BooterDef.BootTaskDefDo> tasks;
    private final String name;
    private final BooterDef.BooterGroupUtDo ut = new BooterDef.BooterGroupUtDo();

    private String tag() {
        return LogEx.tag(this);
    }

    public BooterGroup(List<BooterDef.BootTaskDefDo> tasks, String name) {
        this.tasks = tasks;
        this.name = name;
    }

    public void run(final BooterDef.GroupCallback callback, BooterDef.BooterDispatchMode mode) {
        LogEx.i(tag(), "hit, group: " + name + ", tasks: " + tasks.size() + ", mode: " + mode);
        final long start = SystemClock.uptimeMillis();
        ut.taskCnt = tasks.size();
        // An empty list takes the sequential branch even in PARALLEL mode, because with no task to
        // bring the counter to zero the group would never complete.
        if (mode == BooterDef.BooterDispatchMode.PARALLEL && !tasks.isEmpty()) {
            final AtomicInteger left = new AtomicInteger(tasks.size());
            for (final BooterDef.BootTaskDefDo def : tasks) {
                ThreadPoolProxy.getProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        runTask(def);
                        // Only the task that brings the counter to zero completes the group. For
                        // example, with 3 tasks the counter goes 3→2→1→0, and the last finisher
                        // calls complete and the callback on its pool thread.
                        if (left.decrementAndGet() == 0) {
                            complete(callback, start);
                        }
                    }
                });
            }
        } else {
            for (BooterDef.BootTaskDefDo def : tasks) {
                runTask(def);
            }
            complete(callback, start);
        }
    }

    private void runTask(BooterDef.BootTaskDefDo def) {
        BooterPublic.BootTask task = Booter.get().findActivity(def.cls);
        if (task == null) {
            // This is locked because in PARALLEL mode several pool threads can update the count at
            // the same time.
            synchronized (ut) {
                ut.failedCnt++;
            }
            return;
        }
        long start = SystemClock.uptimeMillis();
        try {
            task.run();
            LogEx.i(tag(), "boot task " + task.name() + " done, " + (SystemClock.uptimeMillis() - start) + "ms");
        } catch (Throwable e) {
            LogEx.e(tag(), "error occurred in " + task.name() + ", " + e);
            synchronized (ut) {
                ut.failedCnt++;
            }
        }
    }

    private void complete(BooterDef.GroupCallback callback, long start) {
        // The elapsed time runs from the start of run() until the last task finishes. In PARALLEL
        // mode it therefore covers the slowest task, including its wait in the pool.
        ut.elapsedMs = SystemClock.uptimeMillis() - start;
        BooterUt.getInstance().recordGroupInfo(name, ut);
        callback.onComplete();
    }
}
