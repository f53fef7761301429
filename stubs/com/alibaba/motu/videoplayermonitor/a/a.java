/* Stand-in for the video player monitor's play error: the media dimensions plus a description,
 * b play way, d CDN IP, f error code, g error message, h whether it happened while playing. */
package com.alibaba.motu.videoplayermonitor.a;

import java.util.Map;

public class a extends com.alibaba.motu.videoplayermonitor.model.c {

    public String a;
    public String b;
    public String d;
    public String f;
    public String g;
    public boolean h;

    /** The error's fields. */
    public Map<String, String> a() {
        Map<String, String> map = c();
        put(map, "errorDescription", a);
        put(map, "playWay", b);
        put(map, "cdnIP", d);
        put(map, "errorCode", f);
        put(map, "errorMessage", g);
        put(map, "isPlaying", h);
        return map;
    }
}
