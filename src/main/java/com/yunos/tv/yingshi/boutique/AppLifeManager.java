/*
 * Counts created and started activities through the application's lifecycle callbacks. The 0→1 and
 * 1→0 changes of those counts become listener calls. Registration happens in the constructor, so
 * the counts cover only activity events after construction. The listener may be set late, and
 * events before that only update the counts.
 */
package com.yunos.tv.yingshi.boutique;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities and tells its listener when the app is entered (first activity
 * created) and left (last one destroyed), when it comes to the foreground (first activity started)
 * and goes to the background (last one stopped), and when home is resumed.
 */
public class AppLifeManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Matched by exact class name, so a subclass of this activity does not fire
     * onHomeActivityResumed.
     */
    private static final String HOME_ACTIVITY = "com.youku.tv.home.activity.HomeActivity";

    public interface AppLifeListener {
        void onAppEntry(Activity firstActivity);

        void onAppExit(Activity lastActivity);

        void onAppForeground(Activity firstActivity);

        void onAppBackground(Activity lastActivity);

        void onStartedActivityCountChange(int activityCount);

        void onHomeActivityResumed(Activity homeActivity);
    }

    private AppLifeListener listener;
    /**
     * Never goes below 0, because decrements happen only while it is positive.
     */
    private int createdCount;
    private int startedCount;

    public AppLifeManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setAppLifeListener(AppLifeListener listener) {
        this.listener = listener;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The post-increment means the check sees the count before the increase, so only a
        // creation at a count of 0 reports entry.
        if (createdCount++ == 0 && listener != null) {
            listener.onAppEntry(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (listener != null) {
            // Reported on every start, before onAppForeground on the first one.
            listener.onStartedActivityCountChange(startedCount);
            if (startedCount == 1) {
                listener.onAppForeground(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (listener != null && HOME_ACTIVITY.equals(activity.getClass().getName())) {
            listener.onHomeActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 when a stop arrives without a counted start.
        if (startedCount > 0) {
            startedCount--;
        }
        if (listener != null) {
            listener.onStartedActivityCountChange(startedCount);
            // This also fires when a stop arrives while the count is already 0.
            if (startedCount == 0) {
                listener.onAppBackground(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pre-decrement after the guard: exit fires only when the count goes from 1 to 0, never
        // for a destroy at 0.
        if (createdCount > 0 && --createdCount == 0 && listener != null) {
            listener.onAppExit(activity);
        }
    }
}
