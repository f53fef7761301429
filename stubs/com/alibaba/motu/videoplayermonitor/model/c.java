/* Stand-in for the video player monitor's media description (dimensions of a commit): i media
 * type, j video format, k source, l play core, m extra properties. */
package com.alibaba.motu.videoplayermonitor.model;

import java.util.HashMap;
import java.util.Map;

public class c {

    public MotuMediaType i;
    public String j;
    public String k;
    public String l;
    public Map<String, String> m;

    protected static void put(Map<String, String> map, String key, Object value) {
        map.put(key, value == null ? "" : String.valueOf(value));
    }

    /** The dimensions. */
    public Map<String, String> c() {
        Map<String, String> map = new HashMap<String, String>();
        put(map, "mediaType", i == null ? null : i.getValue());
        put(map, "videoFormat", j);
        put(map, "sourceIdentity", k);
        put(map, "playerCore", l);
        if (m != null) {
            map.putAll(m);
        }
        return map;
    }
}
