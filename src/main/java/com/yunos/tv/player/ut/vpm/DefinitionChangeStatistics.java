package com.yunos.tv.player.ut.vpm;

import java.util.HashMap;
import java.util.Map;

/**
 * The measures of a definition change ("oneChange"). The end of a change gives the play's
 * duration, frame rate and bit rate (as costTime, bufferTime and speed), which go out under the
 * point's fixed names.
 */
public class DefinitionChangeStatistics implements PlaySummaryInfo {
    /** Dolby time played in the definition left. */
    public float dolbyTime;
    public float costTime;
    public float bufferTime;
    public double speed;
    /** Measures the player gives with a change it made itself. */
    public Map values;

    @Override
    public Map getExtraDimensions() {
        return values;
    }

    @Override
    public Map toDimensionValues() {
        Map<String, Double> map = new HashMap<String, Double>();
        map.put("videoPlayDuration", (double) costTime);
        map.put("videoFrameRate", (double) bufferTime);
        map.put("avgVideoBitrate", speed);
        map.put("DolbyTime", (double) dolbyTime);
        if (values != null) {
            map.putAll(values);
        }
        return map;
    }
}
