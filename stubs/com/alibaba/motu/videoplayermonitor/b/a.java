/* Stand-in for the video player monitor's impairment (stall): a duration, b interval, c extra
 * measures. */
package com.alibaba.motu.videoplayermonitor.b;

import java.util.HashMap;
import java.util.Map;

public class a {

    public double a;
    public double b;
    public Map<String, Double> c;

    /** The measures by name (the extra ones are this map itself once asked for). */
    public Map<String, Double> a() {
        if (c == null) {
            c = new HashMap<String, Double>();
        }
        c.put("impairmentDuration", a);
        c.put("impairmentInterval", b);
        return c;
    }
}
