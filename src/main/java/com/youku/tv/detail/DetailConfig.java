/*
 * Keeps per-tip "should show" flags both in static fields and in the private SharedPreferences
 * file "DetailConfig". Each setter writes the preference with apply(), which queues the disk
 * write, and then updates the matching static field, so the field changes at once. The Seeta
 * welcome flag lives only in the preferences and reads as false when it has never been written.
 */
package com.youku.tv.detail;

import android.content.SharedPreferences;

import com.yunos.tv.config.BusinessConfig;

public class DetailConfig {
    public static final String DETAIL_SET_DEF_KEY = "DETAIL_SET_DEF_KEY";
    public static final String DETAIL_PLAY_4K_TIMES = "DETAIL_PLAY_4K_TIMES";

    public static final String NEED_SHOW_SPEED_TIPS_STRING = "needShowSpeedTips";
    public static final String NEED_SHOW_DOLBY_TIPS_STRING = "needShowDolbyTips";
    public static final String NEED_SHOW_TRY4K_TIPS_STRING = "needShowTry4KTips";
    public static final String NEED_SHOW_TRY4K_DIALOG_STRING = "needShowTry4KDialog";
    /**
     * These defaults hold until a setter runs; nothing in this class loads them back from the
     * preferences.
     */
    public static boolean sNeedShowSpeedTips = false;
    public static boolean sNeedShowDolbyTips = false;
    public static boolean sNeedShowTry4KTips = true;
    public static boolean sNeedShowTry4KDialog = true;

    /**
     * Plain counters with no setter or preference backing in this class.
     */
    public static long sPlay4KTimes = 0;
    public static int sSetDefinitionCount = 0;

    public static void setSpeedTipsShown(boolean show) {
        SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("DetailConfig", 0);
        sp.edit().putBoolean(NEED_SHOW_SPEED_TIPS_STRING, show).apply();
        sNeedShowSpeedTips = show;
    }

    public static void setTry4KTipsShown(boolean show) {
        SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("DetailConfig", 0);
        sp.edit().putBoolean(NEED_SHOW_TRY4K_TIPS_STRING, show).apply();
        sNeedShowTry4KTips = show;
    }

    public static void setTry4KDialogShown(boolean show) {
        SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("DetailConfig", 0);
        sp.edit().putBoolean(NEED_SHOW_TRY4K_DIALOG_STRING, show).apply();
        sNeedShowTry4KDialog = show;
    }

    public static final String TAG = "DetailConfig";

    public static boolean isSeetaWelcomeShown() {
        SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("DetailConfig", 0);
        return sp.getBoolean("need_show_seeta_welcome", false);
    }

    public static void setSeetaWelcomeShown(boolean show) {
        SharedPreferences sp = BusinessConfig.getAppContext().getSharedPreferences("DetailConfig", 0);
        sp.edit().putBoolean("need_show_seeta_welcome", show).apply();
    }
}
