package com.youku.tv.carouse.utils;

import com.youku.raptor.foundation.ut.UTReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * How long a channel switch takes: from the press that chose the channel (clickTime) through the
 * play request (requestTime) to its first frame (firstFrameTime). One record at a time, committed
 * once.
 */
public class SwitchChannelStat {

    public static class Record {
        public String channelId;
        public long clickTime;
        public long requestTime;
        public long firstFrameTime;
        public boolean isFullScreen;
    }

    public static Record record;

    /** Reports the record and drops it. */
    public static void commit() {
        Record current = record;
        record = null;
        if (current == null) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("channel_id", current.channelId);
        properties.put("request_cost", String.valueOf(current.requestTime - current.clickTime));
        properties.put("first_frame_cost", String.valueOf(current.firstFrameTime - current.clickTime));
        properties.put("is_full_screen", String.valueOf(current.isFullScreen));
        UTReporter.getGlobalInstance().sendCustomEvent("carousel_switch_channel_cost", properties, "carousel", null);
    }
}
