package com.youku.tv.detail.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The detail module's small persistent store (a shared preferences file): the time the VIP
 * unlock was first shown, the definition setting applied, and the like.
 */
public class DetailStateHelper {
    private static final String PREFS = "detail_state";
    private static DetailStateHelper sInstance;
    private final SharedPreferences prefs;

    private DetailStateHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DetailStateHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DetailStateHelper(context);
        }
        return sInstance;
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
