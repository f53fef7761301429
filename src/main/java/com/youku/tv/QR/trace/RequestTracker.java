package com.youku.tv.QR.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The timing of one QR request: the time of each named mark (callStartTime, callEndTime,
 * onNextTime) and the error the request ended with, if any.
 */
public class RequestTracker {
    private final Map<String, Long> marks = new LinkedHashMap<String, Long>();
    private Exception error;

    public void mark(String name) {
        marks.put(name, System.currentTimeMillis());
    }

    public void recordError(Exception e) {
        error = e;
    }
}
