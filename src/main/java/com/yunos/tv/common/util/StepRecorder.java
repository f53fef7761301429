package com.yunos.tv.common.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records how long each step of a page's loading took: the time since the recorder was made, or
 * since the step before.
 */
public class StepRecorder {
    private final String name;
    private final long start = SystemClock.elapsedRealtime();
    private long last = start;
    private final Map<String, Long> steps = new LinkedHashMap<String, Long>();

    public StepRecorder(String name) {
        this.name = name;
    }

    public synchronized void record(String step) {
        long now = SystemClock.elapsedRealtime();
        steps.put(step, now - last);
        last = now;
        if (Log.isLoggable("StepRecorder", Log.DEBUG)) {
            Log.d("StepRecorder", name + " " + step + " +" + steps.get(step) + "ms, " + (now - start) + "ms in all");
        }
    }

    /** The steps recorded so far, with the milliseconds each took. */
    public synchronized Map<String, Long> getSteps() {
        return new LinkedHashMap<String, Long>(steps);
    }
}
