/*
 * Converts a JSON object into a Bundle-backed PlaybackInfo, picking a Bundle type from each
 * value's class.
 */
package com.yunos.tv.weex.component.player;

import android.os.Bundle;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.PlaybackInfo;

public class PlaybackInfos {

    public static PlaybackInfo parse(JSONObject object) {
        Bundle bundle = new Bundle();
        // A null or empty object yields a PlaybackInfo over an empty Bundle.
        if (object != null && !object.isEmpty()) {
            Object value;
            for (String key : object.keySet()) {
                try {
                    value = object.get(key);
                    // Null values are skipped, so their keys are absent from the Bundle.
                    if (value != null) {
                        if (value instanceof Double) {
                            bundle.putDouble(key, ((Double) value).doubleValue());
                        } else if (value instanceof Float) {
                            bundle.putDouble(key, ((Float) value).doubleValue());
                        } else if (value instanceof BigDecimal) {
                            bundle.putDouble(key, ((BigDecimal) value).doubleValue());
                        } else if (value instanceof Number) {
                            // other numeric types are stored as int, or as long outside int range

                            long longValue = ((Number) value).longValue();
                            // The int cast round-trips: 42 is stored as int, while 3000000000
                            // changes when cast and is stored as long.
                            if (longValue == (int) longValue) {
                                bundle.putInt(key, (int) longValue);
                            } else {
                                bundle.putLong(key, longValue);
                            }
                        } else if (value instanceof Boolean) {

                            bundle.putBoolean(key, ((Boolean) value).booleanValue());
                        } else if (value instanceof Character) {

                            bundle.putChar(key, ((Character) value).charValue());
                        } else {

                            // Anything else, such as nested objects or arrays, is stored as its
                            // toString text.
                            bundle.putString(key, value.toString());
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        return new PlaybackInfo(bundle);
    }
}
