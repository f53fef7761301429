/*
 * Keeps each id in a private preferences file under its own key. The first call for a key makes a
 * random UUID without dashes (32 hex digits) and stores it; later calls return the stored value.
 */
package com.yunos.tv.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The analytics ids of this install: the utdid and the guid, each made once and kept.
 */
public class DeviceIdUtils {
    private static final String PREFS = "device_ids";

    public static String getUtdid(Context context) {
        return getOrMake(context, "utdid");
    }

    public static String getGuid(Context context) {
        return getOrMake(context, "guid");
    }

    /**
     * Synchronized so two first calls can't each make a different id; a null context gives "" and
     * stores nothing.
     */
    private static synchronized String getOrMake(Context context, String key) {
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
