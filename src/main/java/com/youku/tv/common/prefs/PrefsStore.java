/*
 * Typed get and put helpers over one Android SharedPreferences file, named by the file name and
 * access mode given at construction. Each call looks the preferences up again through the Context.
 * Every put opens a fresh editor and commits with apply, so writes are queued asynchronously
 * rather than written to disk before the method returns.
 */
package com.youku.tv.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static CharSequence keySeparator = ":";
    private String prefsName = null;
    /**
     * Defaults to private mode, but the constructor always overwrites it with the mode it is
     * given.
     */
    private int mode = Context.MODE_PRIVATE;
    private Context context = null;

    /**
     * 带SP文件名和mode的构造函数
     * @param context
     */
    public PrefsStore(Context context, String prefsName, int mode) {
        // Fails fast, because getPrefs dereferences the context on every later call.
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        this.context = context;
        this.prefsName = prefsName;
        this.mode = mode;
    }

    /**
     * Looks the file up on each call instead of caching the SharedPreferences object.
     */
    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, mode);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get in the same process sees the new value.
        editor.apply();
    }

    public long getLong(String key, long defaultVal) {
        // Unlike getBoolean, a stored value of another type is not caught here.
        return getPrefs().getLong(key, defaultVal);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // Falls back to the given value when the stored entry cannot be read as a boolean.
    public boolean getBoolean(String key, boolean value){
        // Starts at the default so that a throwing read, such as a key stored as another type,
        // still returns it.
        boolean result = value;
        try{
            result = getPrefs().getBoolean(key, value);
        }catch(Exception e){}
        return result;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Writes exactly as putInt does: one editor and one apply per call.
     */
    public void putIntValue(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultVal) {
        return getPrefs().getInt(key, defaultVal);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultVal) {
        return getPrefs().getString(key, defaultVal);
    }

}
