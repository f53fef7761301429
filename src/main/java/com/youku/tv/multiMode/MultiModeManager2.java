/*
 * Keeps the multi-mode choices in the app's private preferences file named by
 * MultiModeUtils.PREFS_NAME: the chosen mode id, whether locking is on, and whether the tip was
 * shown. Every call reads or writes the preferences afresh through BusinessConfig's application
 * context, so the one instance holds no state of its own. The unlocked flag lives in the same file
 * but is read through MultiModeUtils. Writes use apply, so a read right after a write already sees
 * the new value.
 */
package com.youku.tv.multiMode;

import android.content.Context;
import android.content.SharedPreferences;

import com.youku.tv.multiMode.util.MultiModeUtils;
import com.yunos.tv.config.BusinessConfig;

/**
 * The multi-mode state kept across screens: the chosen mode, whether locking is on and whether
 * the modes were unlocked, and the one-time tip on the home's status bar.
 */
public class MultiModeManager2 {
    public static final String KEY_CURRENT_MODE = "multi_mode_current";
    public static final String KEY_LOCK_ENABLED = "multi_mode_lock_enabled";
    public static final String KEY_TIP_SHOWN = "multi_mode_tip_shown";

    private static MultiModeManager2 instance;

    /**
     * Made on first use; synchronized so two threads cannot each make an instance.
     */
    public static synchronized MultiModeManager2 getInstance() {
        if (instance == null) {
            instance = new MultiModeManager2();
        }
        return instance;
    }

    /** The tip shows once, while the build offers multi-mode. */
    public static boolean shouldShowTip() {
        if (!MultiModeConfig.supportMultiMode) {
            return false;
        }
        SharedPreferences prefs = prefs();
        if (prefs.getBoolean(KEY_TIP_SHOWN, false)) {
            return false;
        }
        // The flag is written before true is returned, so every later call, in this run or the
        // next, answers false.
        prefs.edit().putBoolean(KEY_TIP_SHOWN, true).apply();
        return true;
    }

    public boolean isLockEnabled() {
        return prefs().getBoolean(KEY_LOCK_ENABLED, false);
    }

    public void setLockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LOCK_ENABLED, enabled).apply();
    }

    public boolean isUnlocked() {
        return MultiModeUtils.isUnlocked(context());
    }

    public String getCurrentModeId() {
        // Answers an empty string when no mode was ever set.
        return prefs().getString(KEY_CURRENT_MODE, "");
    }

    public void setCurrentModeId(String modeId) {
        prefs().edit().putString(KEY_CURRENT_MODE, modeId).apply();
    }

    private static Context context() {
        return BusinessConfig.getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(MultiModeUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
