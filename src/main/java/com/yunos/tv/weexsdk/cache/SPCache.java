/*
 * Static helpers that store strings in one private SharedPreferences file. put writes
 * synchronously through commit and returns whether the write succeeded.
 */
package com.yunos.tv.weexsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SPCache {

    private static final String SP_NAME = "wx_sp_cache";

    public static String get(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static boolean put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.edit().putString(key, value).commit();
    }

}
