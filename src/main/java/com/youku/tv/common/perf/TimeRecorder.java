package com.youku.tv.common.perf;

import java.util.HashMap;
import java.util.Map;

/** Durations of named steps (ms) that the app measures, read by name; 0 when none was taken. */
public class TimeRecorder {

    private static final TimeRecorder INSTANCE = new TimeRecorder();

    private final Map<String, Long> durations = new HashMap<String, Long>();

    public static TimeRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized long getDuration(String name) {
        Long duration = durations.get(name);
        return duration != null ? duration : 0L;
    }
}
