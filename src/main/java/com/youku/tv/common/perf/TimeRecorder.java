package com.youku.tv.common.perf;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times from a named event (e.g. "videoClick", a video clicked) to now: record marks the event,
 * getDuration gives the ms since the last mark, 0 when it was never marked.
 */
public class TimeRecorder {

    private static final TimeRecorder INSTANCE = new TimeRecorder();

    private final Map<String, Long> marks = new HashMap<String, Long>();

    public static TimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name) {
        marks.put(name, SystemClock.uptimeMillis());
    }

    public synchronized long getDuration(String name) {
        Long mark = marks.get(name);
        return mark != null ? SystemClock.uptimeMillis() - mark : 0L;
    }
}
