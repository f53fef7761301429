/* Stand-in for the TV share library's Properties helpers. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import java.util.Properties;

public class PropUtil {

    /** Puts the pair; a null key or value is left out. */
    public static void put(Properties props, String key, String value) {
        if (props != null && key != null && value != null) {
            props.setProperty(key, value);
        }
    }

    /** The pairs of both; the second's win. */
    public static Properties merge(Properties first, Properties second) {
        Properties merged = new Properties();
        if (first != null) {
            merged.putAll(first);
        }
        if (second != null) {
            merged.putAll(second);
        }
        return merged;
    }

    public static String dump(Properties props) {
        return props == null ? "null" : props.toString();
    }
}
