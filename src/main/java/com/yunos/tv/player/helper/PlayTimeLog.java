/*
 * Static front for one shared PerfTracker labelled "PlayTime" and "start"; logEvent, startTiming
 * and stopTiming forward straight to it.
 */
package com.yunos.tv.player.helper;

import com.yunos.tv.common.perf.PerfTracker;

public class PlayTimeLog {

    private static PerfTracker logger = new PerfTracker("PlayTime", "start");

    public static void logEvent(String event) {
        logger.logEvent(event);
    }

    public static void startTiming() {
        logger.start();
    }

    public static void stopTiming() {
        logger.stop();
    }
}
