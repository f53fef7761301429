/* Stand-in for the video player monitor's play description: the media dimensions plus a width,
 * b height, c codec, d screen size, e ad type, f play type, g play way, h protocol. */
package com.alibaba.motu.videoplayermonitor;

import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;

public class a_2 extends com.alibaba.motu.videoplayermonitor.model.c {

    public int a;
    public int b;
    public MotuVideoCode c;
    public double d;
    public String e;
    public String f;
    public String g;
    public String h;

    /** The dimensions. */
    public Map<String, String> a() {
        Map<String, String> map = c();
        put(map, "videoWidth", a);
        put(map, "videoHeight", b);
        put(map, "videoCode", c == null ? null : c.getValue());
        put(map, "screenSize", d);
        put(map, "adType", e);
        put(map, "playType", f);
        put(map, "playWay", g);
        put(map, "videoProtocol", h);
        return map;
    }
}
