package com.yunos.tv.player.log;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the stages of starting a play (loading the play url, preparing, the first frame...): a
 * stage is begun and ended by name, and its milliseconds are logged at its end; flush logs the
 * stages and events of the play so far and starts over. The callers name the begin and the end
 * in several ways.
 */
public class PlayEventLogger {
    private static final String TAG = "PlayEventLogger";
    private static final Map<String, Long> stStarts = new LinkedHashMap<String, Long>();
    private static final StringBuilder stRecord = new StringBuilder();

    public static synchronized void begin(String stage) {
        stStarts.put(stage, SystemClock.elapsedRealtime());
    }

    /** Ends the stage and returns its milliseconds, -1 for a stage that was not begun. */
    public static synchronized long end(String stage) {
        Long start = stStarts.remove(stage);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        stRecord.append(stage).append('=').append(cost).append(';');
        if (SLog.isEnable()) {
            SLog.d(TAG, stage + " cost=" + cost);
        }
        return cost;
    }

    /** Records an event of the play at this moment. */
    public static synchronized void markEvent(String event) {
        stRecord.append(event).append('@').append(SystemClock.elapsedRealtime()).append(';');
    }

    public static synchronized String flush() {
        String record = stRecord.toString();
        if (SLog.isEnable() && record.length() > 0) {
            SLog.i(TAG, "play events: " + record);
        }
        stRecord.setLength(0);
        stStarts.clear();
        return record;
    }

    public static void startEvent(String stage) {
        begin(stage);
    }

    public static void logStart(String stage) {
        begin(stage);
    }

    public static void onStageStart(String stage) {
        begin(stage);
    }

    public static void endEvent(String stage) {
        end(stage);
    }

    public static void logEnd(String stage) {
        end(stage);
    }

    public static void onStageEnd(String stage) {
        end(stage);
    }

    public static void markEnd(String stage) {
        end(stage);
    }
}
