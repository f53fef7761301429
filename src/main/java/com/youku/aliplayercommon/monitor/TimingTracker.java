package com.youku.aliplayercommon.monitor;

import android.os.SystemClock;

import com.youku.aliplayercommon.module.ModuleTypeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named intervals per thread and reports each one to the monitor when it stops.
 */
public class TimingTracker {

    private static final TimingTracker INSTANCE = new TimingTracker();

    private final ThreadLocal<Map<String, Long>> starts = new ThreadLocal<Map<String, Long>>() {
        @Override
        protected Map<String, Long> initialValue() {
            return new HashMap<String, Long>();
        }
    };

    public static TimingTracker getInstance() {
        return INSTANCE;
    }

    public static String defaultTag() {
        return "cost";
    }

    public void start(String event) {
        starts.get().put(event, SystemClock.elapsedRealtime());
    }

    /**
     * Returns the elapsed ms, or -1 when the event was not started on this thread.
     */
    public long stop(ModuleTypeProvider module, String event, String tag) {
        Long start = starts.get().remove(event);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        AliPlayerMonitor.getInstance().report(module, event, 0, AliPlayerMonitor.createArgs().put(tag, String.valueOf(cost)));
        return cost;
    }
}
