/*
 * Reads and writes one int flag, free_ad, in the app's private ShuttleUtils shared preferences;
 * getFreeAd returns FREE_AD_NO (0) when nothing was saved, and saveFreeAd commits asynchronously
 * through apply().
 */
package com.calbetra.shuttle.data;

import android.app.Activity;

import com.yunos.tv.config.BusinessConfig;

public class ShuttlePreferenceUtils {

    public static final String PREFERENCE_NAME = "ShuttleUtils";

    public static final int FREE_AD_NO = 0;
    public static final int FREE_AD_YES = 1;

    public static final String PREFERENCE_FREE_AD = "free_ad";

    public static int getFreeAd(){
        return BusinessConfig.getAppContext().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE).getInt(PREFERENCE_FREE_AD, FREE_AD_NO);
    }

    public static void saveFreeAd(int freeAd){
        BusinessConfig.getAppContext().getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE).edit().putInt(PREFERENCE_FREE_AD, freeAd).apply();
    }
}
