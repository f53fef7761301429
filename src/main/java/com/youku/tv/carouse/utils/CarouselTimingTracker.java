package com.youku.tv.carouse.utils;

import android.os.SystemClock;

import com.yunos.tv.common.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the named steps of the carousel and play-list pages' start (data, cache, views, video):
 * start(step) marks its beginning, end(step) logs the time it took.
 */
public class CarouselTimingTracker {
    private static final String TAG = "CarouselTimingTracker";
    private static final CarouselTimingTracker INSTANCE = new CarouselTimingTracker();

    private final Map<String, Long> starts = new ConcurrentHashMap<String, Long>();

    public static CarouselTimingTracker getInstance() {
        return INSTANCE;
    }

    public void start(String step) {
        starts.put(step, SystemClock.uptimeMillis());
    }

    /** Logs the time since start(step); a step never started is ignored. */
    public void end(String step) {
        Long begin = starts.remove(step);
        if (begin != null) {
            Logger2.d(TAG, step + " took " + (SystemClock.uptimeMillis() - begin) + " ms");
        }
    }

    public void stop(String step) {
        end(step);
    }
}
