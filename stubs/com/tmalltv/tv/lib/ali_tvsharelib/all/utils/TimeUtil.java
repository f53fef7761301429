/* Stand-in for the TV share library's time helpers: a stopwatch. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.os.SystemClock;

public class TimeUtil {

    public static class Stopwatch {

        private long start = SystemClock.elapsedRealtime();

        public void start() {
            start = SystemClock.elapsedRealtime();
        }

        /** Milliseconds since start. */
        public long elapsed() {
            return SystemClock.elapsedRealtime() - start;
        }
    }
}
