package com.youku.tv.carouse.stats;

import android.os.SystemClock;

import com.youku.raptor.foundation.ut.UTReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * How long the channel choice takes to show: from the key press (startTime) through the show
 * request (requestTime) to the dialog on screen (shownTime). One record at a time, reported once.
 */
public class CarouselTimingStats {

    public static class ChoiceTimingRecord {
        public long startTime;
        public long requestTime;
        public long shownTime;
    }

    public static ChoiceTimingRecord choiceRecord;

    /** Reports the record's costs and drops it, so that the next press starts a new one. */
    public static void report() {
        ChoiceTimingRecord record = choiceRecord;
        choiceRecord = null;
        if (record == null || record.shownTime <= 0) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("request_cost", String.valueOf(record.requestTime - record.startTime));
        properties.put("show_cost", String.valueOf(record.shownTime - record.requestTime));
        properties.put("total_cost", String.valueOf(record.shownTime - record.startTime));
        UTReporter.getGlobalInstance().sendCustomEvent("carousel_choice_show_cost", properties, "carousel", null);
    }
}
