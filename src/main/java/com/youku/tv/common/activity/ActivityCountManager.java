package com.youku.tv.common.activity;

/** How many of the app's screens are started now (told by the app's life listener). */
public class ActivityCountManager {

    private static final ActivityCountManager INSTANCE = new ActivityCountManager();

    private volatile int startedActivityCount;

    public static ActivityCountManager getInstance() {
        return INSTANCE;
    }

    public void setStartedActivityCount(int count) {
        startedActivityCount = count;
    }
}
