package com.youku.ott.trace;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times a step of the launch: the app's entry (ApplicationInitAgent) or an activity's start
 * (home).
 */
public class LaunchTracer {
    private static final String TAG = "LaunchTracer";

    /** The tracer of the app's entry, when launch tracing is on. */
    public static LaunchTracer instance;

    private final String name;
    private long start;

    public LaunchTracer(String name) {
        this.name = name;
    }

    public void startTrace() {
        start = SystemClock.uptimeMillis();
    }

    public void endTrace() {
        Log.i(TAG, name + " cost " + (SystemClock.uptimeMillis() - start) + "ms");
    }
}
