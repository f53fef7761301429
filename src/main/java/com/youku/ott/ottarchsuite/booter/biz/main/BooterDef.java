package com.youku.ott.ottarchsuite.booter.biz.main;

import android.text.TextUtils;

/**
 * The booter's inner types: its configuration records, the callbacks of the activity events and
 * of the task groups, and how a group runs its tasks.
 */
public class BooterDef {

    /** A boot task of the configuration, by its class name. */
    public static class BootTaskDefDo {
        public String cls;

        public BootTaskDefDo(String cls) {
            this.cls = cls;
        }

        @Override
        public String toString() {
            return cls;
        }
    }

    /** How the booter treats an activity of the configuration. */
    public static class BooterActivityCfgDo {
        public String activity;
        /** The activity itself tells when it comes (checkAppInit). */
        public boolean manualPreActivity;
        /** The activity itself tells when it is ready (onFirstActivityReady, onPageReady). */
        public boolean manualActivityReady;
        /** The activity starts no boot phase. */
        public boolean ignore;

        @Override
        public String toString() {
            return activity + " [manualPre: " + manualPreActivity + ", manualReady: " + manualActivityReady
                    + ", ignore: " + ignore + "]";
        }
    }

    /** What a group reports to UT: its tasks and how long they took. */
    public static class BooterGroupUtDo {
        public int taskCnt;
        public int failedCnt;
        public long elapsedMs;

        @Override
        public String toString() {
            return "tasks: " + taskCnt + ", failed: " + failedCnt + ", elapsed: " + elapsedMs + "ms";
        }
    }

    public enum BooterDispatchMode {
        /** The tasks run one after another on the calling thread. */
        NORMAL,
        /** The tasks run at once on the thread pool; the group completes with the last. */
        PARALLEL;

        /** The mode of that name (any case); NORMAL for an empty or unknown one. */
        public static BooterDispatchMode safeValueOf(String name) {
            for (BooterDispatchMode mode : values()) {
                if (!TextUtils.isEmpty(name) && mode.name().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return NORMAL;
        }
    }

    public interface GroupCallback {
        void onComplete();
    }

    public interface ActivityCallback {
        void onPreActivity(String activity);

        void onActivityReady(String activity);

        void onActivityResumed(String activity);
    }
}
