/*
 * Records what the device's app store broadcasts into one shared instance: the latest app count
 * per app type, and the recently used package names in the order they were last reported. All
 * three handlers synchronize on that instance, so broadcasts handled on different threads can't
 * interleave their updates to the map or the set.
 */
package com.yunos.tv.yingshi.boutique;

import android.content.Intent;

import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the device's app store tells the app (by broadcast): the count of apps of each type, the
 * recently used apps, and apps removed.
 */
public class AppStoreManager {
    private static final String TAG = "AppStoreManager";
    private static final AppStoreManager instance = new AppStoreManager();

    private final Map<Integer, Integer> counts = new HashMap<>();
    private final Set<String> recentApps = new LinkedHashSet<>();

    public static AppStoreManager getInstance() {
        return instance;
    }

    public synchronized void onAppCountUpdated(int appType, int count, int catCode) {
        Logger2.d(TAG, "app count, type " + appType + " cat " + catCode + ": " + count);
        // A later count for the same type replaces the earlier one; catCode is only logged and
        // plays no part in the key.
        counts.put(appType, count);
    }

    public synchronized void onRecentAppUpdate(Intent intent) {
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        if (packageName != null) {
            // Removing before adding moves a repeated package to the end, because re-adding an
            // existing entry would keep its old place. With a, b recorded, a report of a gives b,
            // a.
            recentApps.remove(packageName);
            recentApps.add(packageName);
        }
    }

    public synchronized void onAppRemoved(String packageName) {
        recentApps.remove(packageName);
    }
}
