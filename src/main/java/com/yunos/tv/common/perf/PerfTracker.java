package com.yunos.tv.common.perf;

import android.os.SystemClock;

import com.yunos.tv.common.log.Logger2;

/**
 * Measures the time of a named piece of work and logs each step with the time since the last
 * step and since the start.
 */
public class PerfTracker {
    private final String tag;
    private final String name;
    private long startTime;
    private long lastTime;

    public PerfTracker(String tag, String name) {
        this.tag = tag;
        this.name = name;
        start();
    }

    public void start() {
        startTime = lastTime = SystemClock.uptimeMillis();
    }

    public void begin() {
        start();
    }

    /** Logs the step and returns the milliseconds since the last one. */
    public long mark(String step) {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastTime;
        lastTime = now;
        Logger2.i(tag, name + " " + step + ": +" + delta + "ms, total " + (now - startTime) + "ms");
        return delta;
    }

    public long step(String step) {
        return mark(step);
    }

    public long split(String step) {
        return mark(step);
    }

    public long logEvent(String event) {
        return mark(event);
    }

    public long checkpoint() {
        return mark("checkpoint");
    }

    /** Logs the total and returns the milliseconds since the start. */
    public long end() {
        long total = SystemClock.uptimeMillis() - startTime;
        Logger2.i(tag, name + " end: total " + total + "ms");
        return total;
    }

    public long finish() {
        return end();
    }

    public long stop() {
        return end();
    }

    public long report() {
        return end();
    }
}
