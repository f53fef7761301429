/*
 * Holds the measures of one TS segment download as public fields with no setters. reset sets every
 * field back to 0 or null so the object can be reused. fillParams copies seven of the fields into
 * an event map, and toString gives a log line.
 */
package com.yunos.tv.player.ut;

import java.util.HashMap;

/** The download of the last TS segment: times in milliseconds, bit rate, length, where from. */
public class TsStats {
    public int segmentNumber;
    public long firstSendTime;
    public long firstBackTime;
    public long lastBackTime;
    public long bitRate;
    public long duration;
    public long length;
    public String ip;
    public String traceId;
    public String httpErrorInfo;
    public String tsUrl;

    public void reset() {
        segmentNumber = 0;
        firstSendTime = 0;
        firstBackTime = 0;
        lastBackTime = 0;
        bitRate = 0;
        duration = 0;
        length = 0;
        ip = null;
        traceId = null;
        httpErrorInfo = null;
        tsUrl = null;
    }

    /** Adds the segment's values to a down-ts event. */
    public void fillParams(HashMap<String, String> params) {
        // Numbers are sent as decimal text, so a time that was never set shows as "0". The fields
        // segmentNumber, ip, httpErrorInfo and tsUrl are not put into the event.
        params.put("ts_first_send_time", String.valueOf(firstSendTime));
        params.put("ts_first_back_time", String.valueOf(firstBackTime));
        params.put("ts_last_back_time", String.valueOf(lastBackTime));
        params.put("ts_bitrate", String.valueOf(bitRate));
        params.put("ts_duration", String.valueOf(duration));
        params.put("ts_byte_length", String.valueOf(length));
        // traceId is the only field checked for null, so a missing id goes out as an empty string
        // rather than "null".
        params.put("trace_id", traceId == null ? "" : traceId);
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null".
        return "TsStats segment=" + segmentNumber + " ip=" + ip + " bitRate=" + bitRate + " duration=" + duration
                + " length=" + length + " url=" + tsUrl;
    }
}
