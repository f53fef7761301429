package com.youku.tv.live.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The live room that is open now, held weakly; a newer room replaces the older one. */
public class LiveActivityTracker {
    private static final LiveActivityTracker INSTANCE = new LiveActivityTracker();

    private WeakReference<Activity> activityRef;

    public static LiveActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        activityRef = null;
    }

    public synchronized void setActivity(WeakReference<Activity> ref) {
        activityRef = ref;
    }

    public synchronized WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public synchronized void clearActivity() {
        activityRef = null;
    }
}
