/*
 * Guards writes into string maps. Most helpers skip a null map, an empty key or an empty value
 * instead of failing, and numbers and booleans are turned into strings with String.valueOf first.
 * putWithDefault fills in a default only when the new value is empty and the existing one is empty
 * or the text null. parseJsonInto delegates to JsonMapUtils.
 */
package com.yunos.tv.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * 与Map相关的工具类
 * 
 */
public class MapUtils {

    protected static final boolean isDebug = SystemPropertyUtil.isDebug();
    
    public static void putAll(Map<String, String> dst, Map<String, String> src) {
        if (dst != null && src != null && !src.isEmpty()) {
            dst.putAll(src);
        }
    }

    public static void putValue(Map<String, String> map, String k, boolean v) {
        putValue(map, k, String.valueOf(v));
    }

    public static void putValue(Map<String, String> map, String k, int v) {
        putValue(map, k, String.valueOf(v));
    }

    public static void putValue(Map<String, String> map, String k, long v) {
        putValue(map, k, String.valueOf(v));
    }

    public static void putValue(Map<String, String> map, String k, String v) {
        putIfValid(map, k, v);
    }

    protected static void putIfValid(Map<String, String> map, String k, String v) {
        // Empty strings are rejected as well, so putValue never stores an empty value; put stores
        // one as long as it is not null.
        if (map != null && !TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
            map.put(k, v);
        }
    }
    
    public static void putWithDefault(Map<String, String> map, String k, String v, String d) {
        if (map != null && !TextUtils.isEmpty(k)) {
            if (!TextUtils.isEmpty(v)) {
                map.put(k, v);
            } else {

                String oldV = map.get(k);

                // Example: with v empty, an existing NULL in any case is replaced by d, while an
                // existing abc is kept.
                if (TextUtils.isEmpty(oldV) || oldV.compareToIgnoreCase("null") == 0) {
                    map.put(k, d);
                }

            }
        }
    }

    public static void parseJsonInto(String jsonStr, Map<String, String> map) {
        JsonMapUtils.jsonToMap(jsonStr, map);
    }

    /** Puts k and v when neither is null (a ConcurrentHashMap takes no nulls). */
    public static void put(Map<String, String> map, String k, String v) {
        if (map != null && k != null && v != null) {
            map.put(k, v);
        }
    }

    public static void safePut(Map<String, String> map, String k, String v) {
        put(map, k, v);
    }

}
