package com.youku.android.mws.provider.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.config.BusinessConfig;

/**
 * The app's own store of values kept across starts (shared preferences "mws_prefs").
 */
public class PrefsProvider {
    private static final PrefsProvider INSTANCE = new PrefsProvider();

    public static PrefsProvider getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getSharedPreferences() {
        return BusinessConfig.getAppContext().getSharedPreferences("mws_prefs", Context.MODE_PRIVATE);
    }
}
