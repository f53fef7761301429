package com.yunos.tv.lifecycle;

import android.app.Activity;
import android.os.SystemClock;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;

/**
 * Times a page's opening: its create and resume, when its data arrived (and from where), how long
 * reading it took, and how often the page was measured and laid out before it showed. flush sends
 * the times once, as the page's launch event.
 */
public class LifecycleHelper {
    private static final String TAG = "LifecycleHelper";
    public static final String EVENT_LAUNCH = "page_launch_stats";

    private final String pageName;
    private final long startTime = SystemClock.uptimeMillis();
    private long createCost = -1;
    private long resumeCost = -1;
    private long startAt = -1;
    private long dataArrivedAt = -1;
    private long parseStartAt = -1;
    private long parseCost = -1;
    private long createBegin;
    private long resumeBegin;
    private String sourceType;
    private String layoutStats;
    private boolean flushed;

    public LifecycleHelper(String pageName) {
        this.pageName = pageName;
    }

    public void beforeCreate(Activity activity) {
        createBegin = SystemClock.uptimeMillis();
    }

    public void afterCreate(Activity activity) {
        createCost = SystemClock.uptimeMillis() - createBegin;
    }

    public void beforeResume(Activity activity) {
        resumeBegin = SystemClock.uptimeMillis();
    }

    public void afterResume(Activity activity) {
        resumeCost = SystemClock.uptimeMillis() - resumeBegin;
    }

    public void onStart() {
        if (startAt < 0) {
            startAt = SystemClock.uptimeMillis() - startTime;
        }
    }

    /** Where the page's data came from ("server", "cdn"...). */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void markDataArrived() {
        if (dataArrivedAt < 0) {
            dataArrivedAt = SystemClock.uptimeMillis() - startTime;
        }
    }

    public void markParseStart() {
        parseStartAt = SystemClock.uptimeMillis();
    }

    public void markParseEnd() {
        if (parseStartAt > 0) {
            parseCost = SystemClock.uptimeMillis() - parseStartAt;
        }
    }

    /** How many measure and layout passes the page's root made, and how long they took (ms). */
    public void reportLayoutStats(int measureTimes, long measureCosts, int layoutTimes, long layoutCosts) {
        layoutStats = measureTimes + "/" + measureCosts + "/" + layoutTimes + "/" + layoutCosts;
    }

    /** The values gathered, as the launch event carries them. */
    public UTArgs buildArgs() {
        UTArgs args = new UTArgs();
        args.setEventId(EVENT_LAUNCH);
        args.setPageName(pageName);
        args.put("create_cost", String.valueOf(createCost));
        args.put("resume_cost", String.valueOf(resumeCost));
        args.put("start_at", String.valueOf(startAt));
        args.put("data_arrived_at", String.valueOf(dataArrivedAt));
        args.put("parse_cost", String.valueOf(parseCost));
        args.put("total", String.valueOf(SystemClock.uptimeMillis() - startTime));
        if (sourceType != null) {
            args.put("source_type", sourceType);
        }
        if (layoutStats != null) {
            args.put("layout_stats", layoutStats);
        }
        return args;
    }

    /** Sends the launch event, once. */
    public void flush() {
        if (flushed) {
            return;
        }
        flushed = true;
        try {
            UtManager.getInstance().sendEvent(buildArgs());
        } catch (Exception e) {
            Logger2.w(TAG, "flush failed: " + e);
        }
    }
}
