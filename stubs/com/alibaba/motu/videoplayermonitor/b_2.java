/* Stand-in for the video player monitor's play measures (a to s) and extra measures (t). */
package com.alibaba.motu.videoplayermonitor;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    public double a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s;
    public Map<String, Double> t;

    /** The measures by name. */
    public Map<String, Double> a() {
        Map<String, Double> map = new HashMap<String, Double>();
        double[] values = {a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s};
        String[] names = {"adPlayDuration", "videoPlayDuration", "videoFrameRate", "avgVideoBitrate",
                "videoAvgKeyFrameSize", "impairmentFrequency", "impairmentDuration", "impairmentDegree",
                "bufferLatency", "videoFirstFrameDuration", "duration", "adUrlReqTime", "adPlayerPrepare",
                "videoUrlReqTime", "videoPlayerPrepare", "seekDuration", "cdnUrlReqDuration", "seekCount",
                "cacheSize"};
        for (int x = 0; x < names.length; x++) {
            map.put(names[x], values[x]);
        }
        if (t != null) {
            map.putAll(t);
        }
        return map;
    }
}
