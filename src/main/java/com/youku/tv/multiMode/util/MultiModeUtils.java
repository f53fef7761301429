/*
 * Reads and writes the unlocked flag in the private multi_mode preferences file, the same file
 * MultiModeManager2 uses. An absent flag reads as false, and setUnlocked saves with apply.
 */
package com.youku.tv.multiMode.util;

import android.content.Context;

/**
 * Whether the locked modes were unlocked, kept in the app's preferences.
 */
public class MultiModeUtils {
    public static final String PREFS_NAME = "multi_mode";
    public static final String KEY_UNLOCKED = "multi_mode_unlocked";

    public static boolean isUnlocked(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_UNLOCKED, false);
    }

    public static void setUnlocked(Context context, boolean unlocked) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_UNLOCKED, unlocked).apply();
    }
}
