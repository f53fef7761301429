/* Stand-in for the TV share library's preferences helper: the named preferences of the
 * SharelibApp context, emptied when the given version changes. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibApp;

public class SpUtil {

    private static final String VERSION_KEY = "__sp_version";

    private final SharedPreferences prefs;

    public SpUtil(String name, int version) {
        prefs = SharelibApp.ctx().getSharedPreferences(name, Context.MODE_PRIVATE);
        if (prefs.getInt(VERSION_KEY, version) != version) {
            prefs.edit().clear().apply();
        }
        prefs.edit().putInt(VERSION_KEY, version).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
