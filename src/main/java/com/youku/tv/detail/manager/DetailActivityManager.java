/*
 * Keeps a process-wide, first-in-first-out record of open detail screens and finishes the oldest
 * one once the count reaches a limit fixed at construction. Callers add screens with addActivity,
 * drop them with removeActivity, and call trimToLimit to make room. Entries are weak references,
 * so a screen that was already collected yields nothing when polled.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;

import java.lang.ref.WeakReference;
import java.util.Deque;
import java.util.LinkedList;

public class DetailActivityManager {
    private final String tag = "DetailActivityManager";
    private static DetailActivityManager instance = null;
    /**
     * Read once in the constructor and never changed: 1 on low-end devices, otherwise taken from
     * YingshiConfig.
     */
    private int MAX_NUM = 0;

    // 记录启动的视频详情页对象
    private Deque<WeakReference<Activity>> yingshiDetailActivitys = new LinkedList<WeakReference<Activity>>();

    private DetailActivityManager() {
        if (BusinessConfig.isLowEndDevice()) {
            MAX_NUM = 1;
            Logger2.debug(tag, " isPerformanceMode : " + MAX_NUM);
        } else {
            MAX_NUM = YingshiConfig.getDetailNumbers();
            Logger2.debug(tag, " UserConfig getYingshidetail_numbers : " + MAX_NUM);
        }
    }

    /**
     * Lazy holder idiom: the JVM builds INSTANCE on first access to InstanceHolder, so the
     * constructor and its config reads run once without explicit locking.
     */
    public static DetailActivityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * offer appends at the tail, so the newest screen is polled last.
     */
    public boolean addActivity(WeakReference<Activity> activity) {
        boolean result = yingshiDetailActivitys.offer(activity);
        Logger2.debug(tag, "checkDetailActivityNum: add " + activity.get().getTitle() + " " + result + ", size=" + size());
        return result;
    }

    public WeakReference<Activity> pollActivity() {
        return yingshiDetailActivitys.poll();
    }

    /**
     * Matches by identity against each referent and removes only the first match. Returning right
     * after remove means the iterator is never advanced over the changed list.
     */
    public boolean removeActivity(Activity activity) {
        for(WeakReference<Activity> acty : yingshiDetailActivitys) {
            if (acty.get() == activity) {
                yingshiDetailActivitys.remove(acty);
                return true;
            }
        }
        return false;
    }

    public int size() {
        return yingshiDetailActivitys.size();
    }

    /**
     * Removes at most one entry per call. With MAX_NUM 3 and three tracked screens, the head is
     * polled and finished, leaving two. If the head's referent is already gone, it is dropped
     * without finishing anything.
     */
    public void trimToLimit() {
        Logger2.debug(tag, "checkDetailActivityNum: " + size() + ", MAX_NUM:" + MAX_NUM);
        // 达到上限时结束最早的详情页
        if (size() >= MAX_NUM) {
            WeakReference<Activity> lastActyRef = pollActivity();
            Activity lastActy = null;
            if (lastActyRef != null)
                lastActy = lastActyRef.get();
            if (lastActy != null) {
                Logger2.debug(tag, "checkDetailActivityNum 队列detailactivity超过" + MAX_NUM + "个，结束第1个detailactivity!!!" + lastActy);
                Logger2.debug(tag, "checkDetailActivityNum 队列detailactivity超过" + MAX_NUM + "个，结束第1个detailactivity!!! program:" + lastActy);
                lastActy.finish();
            }
        }
    }

    private static class InstanceHolder {
        private static final DetailActivityManager INSTANCE = new DetailActivityManager();
    }
}
