package com.yunos.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of values kept across starts (the app's shared preferences of that name). A write
 * is committed at once, or applied in the background when asked to be.
 */
public class SharedPrefStore {
    private final SharedPreferences prefs;

    public SharedPrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean putInt(String key, int value) {
        return putInt(key, value, false);
    }

    public boolean putInt(String key, int value, boolean async) {
        return save(prefs.edit().putInt(key, value), async);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean putLong(String key, long value, boolean async) {
        return save(prefs.edit().putLong(key, value), async);
    }

    /**
     * The value of the key as the given type (String, Integer, Long, Boolean, Float); a missing
     * number or flag reads as 0 or false (AdBootTask compares it unboxed), a missing text as null.
     */
    public Object get(String key, Class<?> cls) {
        if (cls == Integer.class || cls == int.class) {
            return prefs.getInt(key, 0);
        } else if (cls == Long.class || cls == long.class) {
            return prefs.getLong(key, 0L);
        } else if (cls == Boolean.class || cls == boolean.class) {
            return prefs.getBoolean(key, false);
        } else if (cls == Float.class || cls == float.class) {
            return prefs.getFloat(key, 0f);
        }
        return prefs.getString(key, null);
    }

    /** Keeps the value by its type; another type is kept as its text, null removes the key. */
    public boolean put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    private static boolean save(SharedPreferences.Editor editor, boolean async) {
        if (async) {
            editor.apply();
            return true;
        }
        return editor.commit();
    }
}
