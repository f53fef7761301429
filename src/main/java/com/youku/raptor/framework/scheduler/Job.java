/*
 * A Runnable that carries scheduling metadata: a name, a priority, a tag, a group, a creation
 * timestamp, and a state whose changes are reported to an optional listener. Every constructor
 * funnels into the five-argument one, which fills in defaults and stamps the creation time.
 */
package com.youku.raptor.framework.scheduler;

import android.os.Build;
import android.os.SystemClock;

public class Job implements Runnable {

    private String name;
    private JobPriority priority;
    private String tag;
    private String group;
    private JobListener listener;
    private long createTime;
    private JobState state = JobState.IDLE;
    private long deadline;

    public Job(JobPriority priority, String tag, String group) {
        // Uses tag as both the name and the tag, and passes no listener.
        this(tag, priority, tag, group, null);
    }

    public Job(String name, JobPriority priority) {
        this(name, priority, null);
    }

    public Job(String name, JobPriority priority, String tag) {
        this(name, priority, tag, null);
    }

    public Job(String name, JobPriority priority, String tag, String group) {
        this(name, priority, tag, group, null);
    }

    public Job(String name, JobPriority priority, String tag, String group, JobListener listener) {
        this.name = name;
        // A null priority falls back to LOW, and a null tag falls back to the name.
        this.priority = priority == null ? JobPriority.LOW : priority;
        this.tag = tag == null ? name : tag;
        this.group = group;
        this.listener = listener;
        refreshCreateTime();
    }

    public void refreshCreateTime() {
        // On API 17 and later the stamp is in nanoseconds, before that in milliseconds, so stamps
        // compare only on the same device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            createTime = SystemClock.elapsedRealtimeNanos();
        } else {
            createTime = SystemClock.elapsedRealtime();
        }
    }

    public JobPriority getPriority() {
        return priority;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGroup() {
        return group;
    }

    public void setState(JobState state) {
        // The listener hears only real transitions; setting the current state again is silent.
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Empty body: running a plain Job does nothing.
     */
    @Override
    public void run() {
    }

    @Override
    public String toString() {
        return "Job {" +
                name + ", " +
                priority + ", " +
                tag + ", " +
                createTime +
                "}";
    }
}
