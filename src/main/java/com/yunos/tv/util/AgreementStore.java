/*
 * Keeps one boolean in a private SharedPreferences file, and it reads false until setAgreed stores
 * a value.
 */
package com.yunos.tv.util;

import android.content.Context;

/**
 * Whether the user agreed to the app's agreement, kept across starts.
 */
public class AgreementStore {
    private static final String PREFS = "agreement";
    private static final String KEY = "agreed";

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, agreed).commit();
    }
}
