/*
 * Keeps a process-wide FIFO queue of weak references to activities. Callers add entries with
 * addActivity and drop them with removeActivity. When the queue size has reached maxActivityNum,
 * finishOldestActivity polls the head and finishes it. Entries whose activity was already
 * collected stay queued and count toward the size until they are polled or removed. None of the
 * methods synchronize, so concurrent callers must coordinate among themselves.
 */
package com.yunos.tv.yingshi.boutique.bundle.weex;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 管理详情页Activity队列
 */
public class WXActivityManager {

    private final String logTag = "WXActivityManager";
    /**
     * Limit compared with the queue size in finishOldestActivity; it keeps its initial value of 5
     * because nothing shown reassigns it.
     */
    private int maxActivityNum = 5;
    /**
     * Insertion order is kept, so the head is always the earliest entry still queued.
     */
    private LinkedList<WeakReference<Activity>> detailActivities = new LinkedList<>();

    /**
     * Private, so the only instance is the one created by SingletonHolder.
     */
    private WXActivityManager() {
    }

    public static WXActivityManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 添加新Activity
     */
    public boolean addActivity(WeakReference<Activity> activity) {
        // LinkedList.offer appends and always returns true. The log line below dereferences
        // activity.get(), so a null reference or an already-cleared one throws here after the
        // entry was added.
        boolean result = detailActivities.offer(activity);
        Log.d(logTag, "checkDetailActivityNum: add " + activity.get().getTitle() + " " + result + ", size=" + getActivityCount());
        return result;
    }

    public WeakReference<Activity> pollActivity() {
        // Returns null when the queue is empty.
        return detailActivities.poll();
    }

    /**
     * 移除Activity
     */
    public boolean removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = detailActivities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> item = iterator.next();
            // Compares by identity and removes only the first match. A null argument matches the
            // first entry whose referent has been cleared.
            if (item != null && item.get() == activity) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * 获取Activity 个数
     */
    public int getActivityCount() {
        return detailActivities.size();
    }

    /**
     * 结束最早的Activity，保证详情页数量不超过上限
     */
    public void finishOldestActivity() {
        Log.d(logTag, "checkDetailActivityNum: " + getActivityCount() + ", MAX_NUM:" + maxActivityNum);
        // Uses >=, so with the limit 5 and five queued entries one is polled and four remain. Each
        // call removes at most one entry.
        if (getActivityCount() >= maxActivityNum) {
            WeakReference<Activity> activityWR = pollActivity();
            Activity activity = null;
            if (activityWR != null) {
                activity = activityWR.get();
            }
            // A cleared reference is still dequeued, but nothing is finished for it.
            if (activity != null) {
                Log.d(logTag, "checkDetailActivityNum 队列detailactivity超过" + maxActivityNum + "个，结束第1个detailactivity!!!" + activity);
                Log.d(logTag, "checkDetailActivityNum 队列detailactivity超过" + maxActivityNum + "个，结束第1个detailactivity!!! program:" + activity);
                activity.finish();
            }
        }
    }

    /**
     * Holder idiom: instance is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final WXActivityManager instance = new WXActivityManager();
    }
}
