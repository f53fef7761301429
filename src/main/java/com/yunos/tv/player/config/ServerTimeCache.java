package com.yunos.tv.player.config;

import android.content.Context;

/** The last server time the player learnt, kept in the app's preferences across starts. */
public class ServerTimeCache {
    private static final String PREFS = "ottsdk_server_time";
    private static final String KEY = "server_time";

    /** The saved time in milliseconds, 0 when none is saved. */
    public static long getServerTime(Context context) {
        return context == null ? 0 : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, 0);
    }

    public static void saveServerTime(Context context, long time) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, time).apply();
        }
    }
}
