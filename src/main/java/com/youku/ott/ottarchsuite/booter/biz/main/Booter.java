/*
 * Drives app boot in three task groups tied to a small state machine. ON_APP_START runs as soon as
 * start succeeds, PRE_FIRST_ACTIVITY runs when the first tracked activity is about to show, and
 * FIRST_ACTIVITY_READY runs when that activity is ready or resumed. Activity events arrive through
 * activityCallback from BooterActivityEvt, or through the onManual methods for activities whose
 * config asks for manual signalling. The stat field keeps the later two groups from running twice
 * or out of order. Each group completion removes its name from pendingGroups, and once the list is
 * empty the idle tasks and the UT init job are queued on the idle controller.
 */
package com.youku.ott.ottarchsuite.booter.biz.main;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.analytics.utils.SystemProperties;
import com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg.AppCfg;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogExDef;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.PerfTracker;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.SysUtil;
import com.youku.android.mws.provider.threadpool.ThreadPoolProxy;
import com.youku.ott.ottarchsuite.common.ArchSettings;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.ott.ottarchsuite.booter.biz.main.activityevt.BooterActivityEvt;
import com.youku.ott.ottarchsuite.booter.biz.main.cfg.BooterCfg;
import com.youku.ott.ottarchsuite.booter.biz.main.group.BooterGroup;
import com.youku.ott.ottarchsuite.booter.biz.main.idle.DelegateIdleTask;
import com.youku.ott.ottarchsuite.booter.biz.main.ut.BooterUt;
import com.youku.ott.ottarchsuite.idlectrl.api.IdleCtrlApiBu;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Booter implements BooterPublic.IBooter {
    private static Booter instance;

    private Stat stat = Stat.IDLE;

    private final BooterActivityEvt activityEvt = new BooterActivityEvt();
    /**
     * The list starts with all three group names, and completions remove them. An empty list means
     * every group has finished.
     */
    private final List<BooterGroupName> pendingGroups = new LinkedList<>(Arrays.asList(BooterGroupName.values()));

    private BooterCfg cfg;
    private BooterPublic.BooterParams params;

    private String getTag() {
        return LogEx.tag(this);
    }

    public static void create() {
        // create can be called again only after destroy, and get asserts that an instance exists.
        AssertEx.check(instance == null);
        instance = new Booter();
    }

    public static void destroy() {
        if (instance != null) {
            Booter toDestroy = instance;
            // The static is cleared before tearDown, so get asserts from then on, even while
            // teardown is still running.
            instance = null;
            toDestroy.tearDown();
        }
    }

    public static Booter get() {
        AssertEx.check(instance != null);
        return instance;
    }

    private Booter() {
        LogEx.i(getTag(), "hit");
        BooterUt.init();
    }

    private void tearDown() {
        LogEx.i(getTag(), "hit");
        activityEvt.stop();
        BooterUt.destroy();
    }

    @Override
    public void start(BooterPublic.BooterParams params) {
        // OttArchSuite.start must have filled ArchSettings.processInfo before this call.
        AssertEx.check(ArchSettings.processInfo.isReady());
        AssertEx.checkWithMsg("invalid stat: " + stat, Stat.IDLE== stat);
        LogEx.i(getTag(), "hit, booter param: " + params.toString());

        {
            AssertEx.checkWithMsg("duplicated called", this.params == null);
            this.params = params;
        }

        {
            AssertEx.check(cfg == null);
            this.cfg = new BooterCfg();

            // If the config is not ready, start returns with stat still IDLE and activity events
            // not subscribed, so no group ever runs.
            if (!cfg.isReady()) {
                LogEx.e(getTag(), "cfg not ready");
                return;
            }
        }

        // The app-start group is launched before activity events are subscribed. As a result, stat
        // is already APP_START when the first callback can arrive.
        this.startAppStartGroup();
        activityEvt.start(this.activityCallback);
    }

    @Override
    public void onManualPreActivity(Activity activity) {
        AssertEx.check(SysUtil.isMainThread());
        LogEx.i(getTag(), "hit, activity: " + cfg.getActivityCfg(activity.getClass().getName()) + ", stat: " + stat);
        AssertEx.check(cfg.isReady());
        // This acts only when the activity's config marks the pre-activity step as manual.
        // Otherwise onPreActivity in activityCallback handles the step and this call only logs.
        if (cfg.getActivityCfg(activity.getClass().getName()).manualPreActivity) {
            this.runPreFirstActivityGroup();
        } else {
            LogEx.w(getTag(), "skip for not manual");
        }
    }

    @Override
    public void onManualActivityReady(Activity activity) {
        AssertEx.check(SysUtil.isMainThread());
        LogEx.i(getTag(), "hit, activity: " + cfg.getActivityCfg(activity.getClass().getName()) + ", stat: " + stat);
        AssertEx.check(cfg.isReady());
        if (cfg.getActivityCfg(activity.getClass().getName()).manualActivityReady) {
            this.runFirstActivityReadyGroup();
        } else {
            LogEx.w(getTag(), "skip for not manual");
        }
    }

    @Nullable
    public BooterPublic.BootTask findActivity(String activity) {
        return cfg.findBootTask(activity);
    }

    @NonNull
    public BooterPublic.BooterParams getParams() {
        AssertEx.check(this.params != null);
        return params;
    }

    @NonNull
    public BooterDef.BooterActivityCfgDo getActivityCfg(String activity) {
        return cfg.getActivityCfg(activity);
    }

    /**
     * Each callback mirrors an onManual method. It asserts the activity is not configured as
     * ignored and steps aside when the config says the step is manual.
     */
    private BooterDef.ActivityCallback activityCallback =
            new BooterDef.ActivityCallback() {
                private boolean recorded;

                @Override
                public void onPreActivity(String activity) {
                    LogEx.i(getTag(), "hit, activity: " + cfg.getActivityCfg(activity) + ", stat: " + stat);
                    AssertEx.check(!cfg.getActivityCfg(activity).ignore);
                    
                    // Only the first activity seen by this callback is recorded, even if more
                    // arrive before the groups advance.
                    if (!this.recorded) {
                        this.recorded = true;
                        BooterUt.getInstance().recordFirstActivity(activity);
                    }

                    if (cfg.getActivityCfg(activity).manualPreActivity) {
                        LogEx.w(getTag(), "skip for manual: " + activity);
                        return;
                    }

                    Booter.this.runPreFirstActivityGroup();
                }

                @Override
                public void onActivityReady(String activity) {
                    LogEx.i(getTag(), "hit, activity: " + cfg.getActivityCfg(activity) + ", stat: " + stat);
                    AssertEx.check(!cfg.getActivityCfg(activity).ignore);
                    
                    if (cfg.getActivityCfg(activity).manualActivityReady) {
                        LogEx.w(getTag(), "skip for manual: " + activity);
                        return;
                    }

                    Booter.this.runFirstActivityReadyGroup();
                }

                @Override
                public void onActivityResumed(String activity) {
                    LogEx.i(getTag(), "hit, activity: " + cfg.getActivityCfg(activity) + ", stat: " + stat);
                    AssertEx.check(!cfg.getActivityCfg(activity).ignore);
                    
                    // A resume is a second trigger for the ready group. Once stat has moved past
                    // PRE_FIRST_ACTIVTY, any later ready or resume event is skipped by the state
                    // check.
                    if (cfg.getActivityCfg(activity).manualActivityReady) {
                        LogEx.w(getTag(), "skip for manual: " + activity);
                        return;
                    }

                    Booter.this.runFirstActivityReadyGroup();
                }
            };

    private enum Stat {
        IDLE,
        APP_START,
        PRE_FIRST_ACTIVTY,
        FIRST_ACTIVITY_READY,
    }

    private enum BooterGroupName {
        ON_APP_START,
        PRE_FIRST_ACTIVITY,
        FIRST_ACTIVITY_READY,
    }

    private void startAppStartGroup() {
        LogEx.i(getTag(), "hit");

        AssertEx.check(Stat.IDLE == stat);
        // The perf tracker started in OttArchSuite.start is marked done and dumped at warning
        // level here, so its span ends as the boot tasks begin.
        BooterGroup group = new BooterGroup(cfg.getAppStartTasks(), BooterGroupName.ON_APP_START.name());
        PerfTracker.get("ottarchstart", false).mark("done");
        PerfTracker.get("ottarchstart", false).setLogLvl(LogExDef.LogLvl.WARN);
        PerfTracker.get("ottarchstart", false).dump();
        // The dispatch mode comes from the BOOTER_DISPATCH_MODE_ON_APP_START config key. stat
        // advances only after run returns, but onGroupComplete does not read stat, so a group that
        // completes synchronously is still counted.
        group.run(new BooterDef.GroupCallback() {
            @Override
            public void onComplete() {
                LogEx.i(getTag(), "ON_APP_START complete");
                Booter.this.onGroupComplete(BooterGroupName.ON_APP_START);
            }
        }, BooterDef.BooterDispatchMode.safeValueOf(AppCfg.get().getString("BOOTER_DISPATCH_MODE_ON_APP_START", "")));

        stat = Stat.APP_START;
    }

    private void runPreFirstActivityGroup() {
        LogEx.i(getTag(), "hit, stat: " + stat);

        // The group runs only from APP_START. Duplicate or early calls, from either the manual or
        // the automatic path, log and return.
        if (stat != Stat.APP_START) {
            LogEx.w(getTag(), "skip for stat: " + stat);
            return;
        }

        if (LogEx.isLoggable(LogExDef.LogLvl.INFO)) {
            LogEx.trace("Booter runPreFirstActivityGroupIf");
        }
        new BooterGroup(cfg.getPreFirstActivityTasks(), BooterGroupName.PRE_FIRST_ACTIVITY.name()).run(new BooterDef.GroupCallback() {
            @Override
            public void onComplete() {
                LogEx.i(getTag(), "PRE_FIRST_ACTIVITY complete");
                // The idle controller is started before onGroupComplete removes this group.
                // Because the pending list cannot empty without this removal, the controller is
                // always running when idle tasks are queued.
                IdleCtrlApiBu.api().ctrl().start();
                Booter.this.onGroupComplete(BooterGroupName.PRE_FIRST_ACTIVITY);
            }
        }, BooterDef.BooterDispatchMode.safeValueOf(AppCfg.get().getString("BOOTER_DISPATCH_MODE_PRE_FIRST_ACTIVITY", "")));

        stat = Stat.PRE_FIRST_ACTIVTY;
    }

    private void runFirstActivityReadyGroup() {
        LogEx.i(getTag(), "hit, stat: " + stat);

        if (stat != Stat.PRE_FIRST_ACTIVTY) {
            LogEx.w(getTag(), "skip for stat: " + stat);
            return;
        }

        if (LogEx.isLoggable(LogExDef.LogLvl.INFO)) {
            LogEx.trace("Booter runFirstActivityReadyGroupIf");
        }
        // The activity-event subscription is dropped before the last group starts, so no further
        // activity callbacks arrive.
        activityEvt.stop();

        // The group is built and run on a pool thread with NORMAL dispatch, while stat is set
        // right away on the calling thread. A repeated trigger is therefore skipped even before
        // the pool runs the group.
        ThreadPoolProxy.getProxy().execute(new Runnable() {
            @Override
            public void run() {
                new BooterGroup(cfg.getFirstActivityReadyTasks(), BooterGroupName.FIRST_ACTIVITY_READY.name()).run(new BooterDef.GroupCallback() {
                        @Override
                        public void onComplete() {
                            LogEx.i(getTag(), "FIRST_ACTIVITY_READY complete");
                            Booter.this.onGroupComplete(BooterGroupName.FIRST_ACTIVITY_READY);
                        }
                    }, BooterDef.BooterDispatchMode.NORMAL);
            }
        });
        stat = Stat.FIRST_ACTIVITY_READY;
    }

    private void onGroupComplete(BooterGroupName groupName) {
        LogEx.i(getTag(), "hit, group complete: " + groupName);

        // Each group may complete only once, and a second completion for the same name fails this
        // assertion.
        AssertEx.check(pendingGroups.remove(groupName));

        if (pendingGroups.isEmpty()) {
            LogEx.i(getTag(), "all group complete");

            {
                // Setting this system property to true skips the configured idle tasks, but the UT
                // init job below is still queued.
                if (Boolean.valueOf(SystemProperties.get("debug.ott.booter.ignoreidle", "false"))) {
                    LogEx.i("", "ignore idle boot tasks");
                } else {
                    for (BooterDef.BootTaskDefDo btdd : cfg.getIdleTasks()) {
                        IdleCtrlApiBu.api().ctrl().addTask(new DelegateIdleTask(btdd));
                    }
                }
            }

            {
                IdleCtrlApiBu.api().ctrl().addTask(new DelegateIdleTask(BooterUt.getInstance().createInitJob()));
            }
        }
    }
}
