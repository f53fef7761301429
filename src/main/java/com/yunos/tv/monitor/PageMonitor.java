/*
 * Each page timing starts when init stamps attachedAt and resumedAt; attach is the same step. Time
 * in front then builds up from resume and pause pairs. The setters only store values until stop,
 * which ends the current front span and then commits. After a commit nothing more goes out until
 * init runs again, because committed is cleared only there.
 */
package com.yunos.tv.monitor;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * Measures a page's performance: when it was shown (attach or init), how long it took to launch
 * and to play, the first frame's cost, the fast-play state, and how long it was in front (the
 * time between resume and pause, added up). stop or release commits the measures once to the
 * app monitor (module youku_ott, point page_monitor), with the page's name as a dimension.
 */
public class PageMonitor {
    private String page = "";
    private long attachedAt;
    private long resumedAt;
    private long frontTime;
    private Long launchTime;
    private Long playTime;
    private Long duration;
    /**
     * -1 means not recorded; put leaves any negative measure out of the commit, and the boxed Long
     * fields map null to -1 for the same reason.
     */
    private long firstFrameCost = -1;
    private long preloadFirstFrameCost = -1;
    private long pageTime = -1;
    private String fastPlayState = "";
    private boolean committed;

    public void attach(Context context, ViewGroup root) {
        init(context, root);
    }

    public void init(Context context, ViewGroup root) {
        page = context == null ? "" : context.getClass().getSimpleName();
        attachedAt = SystemClock.elapsedRealtime();
        // Counting starts at init, so a page that never gets resume is still timed in front from
        // its attach.
        resumedAt = attachedAt;
        committed = false;
    }

    public void resume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        // A resumedAt of 0 marks the page as not in front, so a second pause adds nothing; stop
        // after onPause, for example, counts no extra time.
        if (resumedAt > 0) {
            // Example: resumed at 10000 ms and paused at 13500 ms adds 3500 to frontTime.
            frontTime += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    public void setLaunchTime(Long time) {
        launchTime = time;
    }

    public void setPlayTime(Long time) {
        playTime = time;
    }

    public void recordDuration(Long time) {
        duration = time;
    }

    public void setFirstFrameCost(long cost) {
        firstFrameCost = cost;
    }

    public void setPreloadFirstFrameCost(long cost) {
        preloadFirstFrameCost = cost;
    }

    public void setFastPlayState(String state) {
        fastPlayState = state == null ? "" : state;
    }

    public void recordFastPlayState(String state) {
        setFastPlayState(state);
    }

    public void reportPageTime(long time) {
        pageTime = time;
    }

    public void stop() {
        pause();
        commit();
    }

    public void release() {
        stop();
    }

    private void commit() {
        // An attachedAt of 0 means init never ran, so there is no page to report.
        if (committed || attachedAt == 0) {
            return;
        }
        committed = true;
        // frontTime is always sent, even when it is 0, unlike the measures that go through put.
        MeasureValueSet measures = MeasureValueSet.create().setValue("frontTime", frontTime);
        put(measures, "launchTime", launchTime == null ? -1 : launchTime);
        put(measures, "playTime", playTime == null ? -1 : playTime);
        put(measures, "duration", duration == null ? -1 : duration);
        put(measures, "firstFrameCost", firstFrameCost);
        put(measures, "preloadFirstFrameCost", preloadFirstFrameCost);
        put(measures, "pageTime", pageTime);
        DimensionValueSet dimensions = DimensionValueSet.create().setValue("page", page)
                .setValue("fastPlayState", fastPlayState);
        com.alibaba.mtl.appmonitor.a.c.a("youku_ott", "page_monitor", dimensions, measures);
        // The measures go back to their not-recorded values, but committed stays true, so only a
        // new init lets this object commit again.
        frontTime = 0;
        launchTime = null;
        playTime = null;
        duration = null;
        firstFrameCost = -1;
        preloadFirstFrameCost = -1;
        pageTime = -1;
        fastPlayState = "";
    }

    private static void put(MeasureValueSet measures, String name, long value) {
        // Example: a launchTime never set reaches here as -1 and is left out, while a cost of 0 is
        // still sent.
        if (value >= 0) {
            measures.setValue(name, value);
        }
    }
}
