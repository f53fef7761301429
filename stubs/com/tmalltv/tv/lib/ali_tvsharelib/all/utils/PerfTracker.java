/* Stand-in for the TV share library's performance tracker: named trackers that mark times since
 * their start and log them. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PerfTracker {

    private static final Map<String, PerfTracker> TRACKERS = new HashMap<String, PerfTracker>();

    private final String name;
    private final Map<String, Long> marks = new LinkedHashMap<String, Long>();
    private long start = SystemClock.elapsedRealtime();
    private LogExDef.LogLvl lvl = LogExDef.LogLvl.DEBUG;

    private PerfTracker(String name) {
        this.name = name;
    }

    /** The tracker of that name; a new one when renew is set or none exists. */
    public static synchronized PerfTracker get(String name, boolean renew) {
        PerfTracker tracker = TRACKERS.get(name);
        if (tracker == null || renew) {
            tracker = new PerfTracker(name);
            TRACKERS.put(name, tracker);
        }
        return tracker;
    }

    public PerfTracker setLogLvl(LogExDef.LogLvl logLvl) {
        lvl = logLvl;
        return this;
    }

    public synchronized void start() {
        start = SystemClock.elapsedRealtime();
        marks.clear();
    }

    public synchronized void mark(String what) {
        marks.put(what, SystemClock.elapsedRealtime() - start);
    }

    public synchronized void dump() {
        if (LogEx.need(lvl)) {
            LogEx.i("PerfTracker", name + ": " + marks);
        }
    }
}
