package com.youku.ott.ottarchsuite.booter.api;

import android.app.Activity;

import com.tmalltv.tv.lib.ali_tvsharelib.all.dataobj.DataObj;

/**
 * The booter's public types: the boot tasks that the booter's configuration names, its start
 * parameters and the booter itself.
 */
public class BooterPublic {

    /** A step of the app's start; the booter creates it by its class name and runs it. */
    public static abstract class BootTask implements Runnable {
        public String name() {
            return getClass().getSimpleName();
        }
    }

    /** A boot task that the grouped jobs (InitJobs0...) also run directly. */
    public static abstract class BootJob extends BootTask {
    }

    public static class BooterParams extends DataObj {
        /** Picks the configuration asset booter_cfg_{suffix}.json; empty: booter_cfg.json. */
        public String mCfgFileSuffix;

        @Override
        public String toString() {
            return "cfg suffix: " + mCfgFileSuffix;
        }
    }

    public interface IBooter {
        void start(BooterParams params);

        /** Runs the pre-first-activity tasks for an activity that the configuration marks manual. */
        void onManualPreActivity(Activity activity);

        /** Runs the first-activity-ready tasks for an activity that the configuration marks manual. */
        void onManualActivityReady(Activity activity);

        /** Home asks for the app's init before it shows anything. */
        default void checkAppInit(Activity activity) {
            onManualPreActivity(activity);
        }

        /** Home's first content is laid out. */
        default void onFirstActivityReady(Activity activity) {
            onManualActivityReady(activity);
        }

        /** A page that was entered first (detail) is ready. */
        default void onPageReady(Activity activity) {
            onManualActivityReady(activity);
        }
    }
}
