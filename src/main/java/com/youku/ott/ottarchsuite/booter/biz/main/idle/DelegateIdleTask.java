/*
 * Wraps one boot task so the idle controller can run it, either around a ready task or around a
 * definition whose task is looked up through Booter on the first run. Failures inside the task are
 * logged, not thrown. The priority is always HIGH.
 */
package com.youku.ott.ottarchsuite.booter.biz.main.idle;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.booter.biz.main.Booter;
import com.youku.ott.ottarchsuite.booter.biz.main.BooterDef;
import com.youku.ott.ottarchsuite.idlectrl.api.IdleCtrlPublic;

public class DelegateIdleTask extends IdleCtrlPublic.IdleTask {

    private BooterPublic.BootTask mBootTask;
    private BooterDef.BootTaskDefDo mBootTaskDef;

    private String tag() {
        return LogEx.tag(this);
    }

    public DelegateIdleTask(BooterPublic.BootTask bootTask) {
        AssertEx.logic(bootTask != null);
        mBootTask = bootTask;
    }

    /**
     * In this form the task object is not resolved until run is called.
     */
    public DelegateIdleTask(BooterDef.BootTaskDefDo bootTaskDef) {
        AssertEx.logic(bootTaskDef != null);
        mBootTaskDef = bootTaskDef;
    }

    @Override
    public void run() {
        if (null == mBootTask) {
            AssertEx.logic(mBootTaskDef != null);
            // The lookup can return null. In that case run does nothing, the lookup is tried again
            // on the next run, and name keeps the "BootDef_" form.
            mBootTask = Booter.get().findActivity(mBootTaskDef.cls);
        }
        if (null != mBootTask) {
            // Catching Throwable keeps a failing boot task from escaping run into whichever thread
            // is executing it.
            try {
                mBootTask.run();
            } catch (Throwable e) {
                LogEx.e(tag(), "error occurred in " + mBootTask.name() + ", " + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        // The name changes from "BootDef_<cls>" to "Boot_<task name>" once run has resolved the
        // task. IdleTaskRunner groups tasks by this name, ignoring case.
        String v = null;
        if (mBootTask != null) {
            v = "Boot_" + mBootTask.name();
        } else if (mBootTaskDef != null) {
            v = "BootDef_" + mBootTaskDef.cls;
        } else {
            AssertEx.logic(false);
        }
        return v;
    }

    @Override
    public IdleCtrlPublic.IdleTaskPriority priority() {
        return IdleCtrlPublic.IdleTaskPriority.HIGH;
    }
}
