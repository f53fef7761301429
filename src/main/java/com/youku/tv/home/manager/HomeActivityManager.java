/*
 * Keeps one shared FIFO queue of weak references to activities and finishes the oldest one once
 * the queue reaches its limit. addActivity appends at the tail. checkActivityLimit removes the
 * head and finishes it when the size is at least maxActivityNum. Because the limit is 1, any
 * non-empty queue loses its head on each check. Entries whose activity was garbage-collected still
 * count toward the size until clearInvalid drops them.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;

import com.youku.tv.common.BusinessCommonConfig;

import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

public class HomeActivityManager {

    private final String activityTag = "HomeActivityManager";
    private int maxActivityNum = 1;//最大数量
    /**
     * The deque is used as a queue: offer appends at the tail, and poll and pollActivity take from
     * the head. Weak references keep the queue from holding finished activities in memory, but
     * cleared references stay in the deque.
     */
    private Deque<WeakReference<Activity>> activityStack = new LinkedList<>();

    private static HomeActivityManager instance = null;

    private HomeActivityManager() {

    }

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static HomeActivityManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new HomeActivityManager();
        return instance;
    }

    public boolean addActivity(WeakReference<Activity> activity) {
        boolean added = activityStack.offer(activity);
        if (BusinessCommonConfig.debugMode) {
            Logger2.i(activityTag, "checkHomeActivityNum: add " + activity.get().getTitle() + " " + added + ", size=" + size());
        }
        return added;
    }

    /** Drops the entries whose activity has been collected. */
    public void clearInvalid() {
        Iterator<WeakReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    public WeakReference<Activity> pollActivity() {
        return activityStack.poll();
    }

    public WeakReference<Activity> pollLastActivity() {
        return activityStack.pollLast();
    }

    public WeakReference<Activity> peekLastActivity() {
        return activityStack.peekLast();
    }

    public int size() {
        return activityStack.size();
    }

    public void checkActivityLimit() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.i(activityTag, "checkHomeActivityNum: " + size() + ", MAX_NUM:" + maxActivityNum);
        }
        // With maxActivityNum at 1, this returns only for an empty queue. For example, with size 1
        // the test 1 < 1 fails, so the head entry is removed and finished.
        if (size() < maxActivityNum) {
            return;
        }

        WeakReference<Activity> activity = this.pollActivity();
        Activity pageActivity = null;
        if (activity != null) {
            pageActivity = activity.get();
        }
        // When the head reference was already cleared, the entry is still removed but nothing is
        // finished. Each call removes at most one entry.
        if (pageActivity != null) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.i(activityTag, "checkHomeActivityNum" + " 队列HomeActivity超过" + maxActivityNum + "个，结束第1个HomeActivity!!!" + pageActivity);
            }
            pageActivity.finish();
        }
    }
}
