package com.youku.ups.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the UPS server hands back in its response headers are kept in preferences and sent with
 * the next request: the stored value, and the stored params the config names.
 */
public class UpsUtils {

    private static final String PREFS = "ups_stored_values";
    private static final String KEY_VALUE = "stored_value";
    private static String clientIp;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String loadStoredValue(Context context) {
        return context == null ? null : prefs(context).getString(KEY_VALUE, null);
    }

    public static Map<String, String> loadStoredParams(Context context, String[] keys) {
        Map<String, String> params = new HashMap<String, String>();
        if (context == null || keys == null) {
            return params;
        }
        SharedPreferences prefs = prefs(context);
        for (String key : keys) {
            String value = prefs.getString(key, null);
            if (value != null) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Stores the header values; the client ip the server saw is kept for getClientIp.
     */
    public static void storeValues(Context context, Map<String, String> values) {
        if (values.containsKey("client_ip")) {
            clientIp = values.get("client_ip");
        }
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static String getClientIp() {
        return clientIp;
    }
}
