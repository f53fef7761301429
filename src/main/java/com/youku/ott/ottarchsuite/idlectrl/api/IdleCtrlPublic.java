package com.youku.ott.ottarchsuite.idlectrl.api;

/**
 * Idle control: work that waits until the main thread is idle after the start.
 */
public class IdleCtrlPublic {

    public enum IdleTaskPriority {
        /** Runs at the next idle, or after the runner's wait times out. */
        HIGH(false),
        /** Runs only when the main thread is idle. */
        LOW(true);

        public final boolean mMustRunInIdle;

        IdleTaskPriority(boolean mustRunInIdle) {
            mMustRunInIdle = mustRunInIdle;
        }
    }

    public enum IdleTaskParallel {
        /** One at a time, on the idle thread. */
        ONE(1);

        /** How many tasks of one name run in a batch. */
        public final int mCnt;

        IdleTaskParallel(int cnt) {
            mCnt = cnt;
        }
    }

    /** Ordered by priority, so that a batch starts with the most urgent task. */
    public static abstract class IdleTask implements Runnable, Comparable<IdleTask> {
        public abstract String name();

        public IdleTaskPriority priority() {
            return IdleTaskPriority.LOW;
        }

        public IdleTaskParallel parallel() {
            return IdleTaskParallel.ONE;
        }

        @Override
        public int compareTo(IdleTask other) {
            return priority().compareTo(other.priority());
        }

        @Override
        public String toString() {
            return name() + "(" + priority() + ")";
        }
    }

    public interface IdleScheduler {
        void start();

        void addTask(IdleTask idleTask);
    }
}
