/*
 * Static getters return a caller-chosen default when the fastjson lookup yields null, which
 * happens when the key is absent or maps to null. The JSON object passed in must itself be
 * non-null.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import com.alibaba.fastjson.JSONObject;

public class JSONUtil {

    public static String getString(JSONObject json, String key, String defaultValue) {
        String result = json.getString(key);
        return result != null ? result : defaultValue;
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        Integer result = json.getInteger(key);
        return result != null ? result : defaultValue;
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        Long result = json.getLong(key);
        return result != null ? result : defaultValue;
    }

    public static float getFloat(JSONObject json, String key, float defaultValue) {
        Float result = json.getFloat(key);
        return result != null ? result : defaultValue;
    }

}
