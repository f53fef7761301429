/*
 * Returns a per-device Android ID and caches the result in a static field for later calls. It
 * first uses a copy stored in the app_info preferences, then falls back to the system
 * Settings.Secure value. A system value is stored and cached only when it is non-empty and differs
 * from the known shared ID. Otherwise an empty string is returned, and the next call tries again.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;

public class AndroidIdUtils {
    private static String androidIdValue = null;
    private static String cachedAndroidId = "";
    public static String getAndroidId() {
        // Once a non-empty ID is cached, this returns without locking or reading preferences.
        if(!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }
        
        synchronized(cachedAndroidId) {
            Context context = BusinessConfig.getAppContext();
            
            SharedPreferences pref = context.getSharedPreferences(
                    "app_info", Context.MODE_PRIVATE);
            
            String androidId = pref.getString("system_android_id", null);
            if (null != androidId) {
                cachedAndroidId = androidId;
            } else {

                androidId = Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID);

                // id shared by many devices, not usable as an identifier
                String badAndroidId = "9774d56d682e549c";

                if (!TextUtils.isEmpty(androidId)
                        && !badAndroidId.equals(androidId)) {
                    pref.edit().putString("system_android_id", androidId).apply();
                    cachedAndroidId = androidId;
                }
            }
        }
        
        return cachedAndroidId;
        
    }

}
