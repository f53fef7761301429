package com.youku.ott.trace;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Times a step of the launch: the app's entry (ApplicationInitAgent) or an activity's start
 * (home: each step of the home's launch is logged with its time since the activity's creation).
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

    public void onActivityCreate(Activity activity) {
        startTrace();
        mark("create");
    }

    public void onActivityCreated(Activity activity) {
        mark("created");
    }

    public void onActivityStart(Activity activity) {
        mark("start");
    }

    public void onActivityResume(Activity activity) {
        mark("resume");
    }

    public void onFirstFrameReady() {
        mark("first frame");
    }

    public void onFirstContentLayoutDone() {
        mark("first content layout");
    }

    public void onStartAdHidden() {
        mark("start ad hidden");
    }

    public void onTabPageLoaded() {
        mark("tab page loaded");
    }

    public void setLayoutStats(int measureTimes, long measureCosts, int layoutTimes, long layoutCosts) {
        Log.i(TAG, name + " measured " + measureTimes + " times in " + measureCosts + "ms, laid out "
                + layoutTimes + " times in " + layoutCosts + "ms");
    }

    private void mark(String step) {
        Log.i(TAG, name + " " + step + " at " + (SystemClock.uptimeMillis() - start) + "ms");
    }
}
