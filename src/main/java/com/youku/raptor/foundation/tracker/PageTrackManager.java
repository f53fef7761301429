package com.youku.raptor.foundation.tracker;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.b_2;

import java.util.Map;

/**
 * Tells the analytics tracker when a page starts and ends being seen: the page appears under its
 * name with its properties, and disappears at the end (its page hit is sent then).
 */
public class PageTrackManager {
    private static final PageTrackManager instance = new PageTrackManager();

    public static PageTrackManager getInstance() {
        return instance;
    }

    public void startTrack(b_2 page, Map<String, String> properties) {
        if (page == null) {
            return;
        }
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.d(page);
        if (page.b() != null) {
            tracker.a(page, page.b());
        }
        if (properties != null) {
            tracker.a(page, properties);
        }
    }

    public void endTrack(b_2 page, Map<String, String> properties) {
        if (page == null) {
            return;
        }
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        if (properties != null) {
            tracker.a(page, properties);
        }
        tracker.c(page);
    }
}
