/*
 * Holds a flat key/value store in a concurrent map that is mirrored to private SharedPreferences.
 * init loads the kept values once and skips keys already set in memory, so values put before init
 * win. putConfig and removeConfig write to both memory and preferences, but before init they write
 * only to memory. Every getter reads through getValue and parses the string. refresh only calls
 * the listeners, logging each failure so the rest still run.
 */
package com.yunos.tv.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The config center: key/value settings that the remote config (orange) puts in, kept in
 * preferences so that the last values hold from the start of the next run. refresh tells the
 * listeners.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String PREFS = "config_center";
    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    private final Map<String, String> configs = new ConcurrentHashMap<String, String>();
    /**
     * Copy-on-write lets refresh iterate while listeners are being added, without a lock;
     * addIfAbsent keeps out duplicates.
     */
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();
    private SharedPreferences prefs;
    private String ttid;

    /** Loads the values kept from the last run. */
    public synchronized void init(String ttid) {
        this.ttid = ttid;
        Context context = BusinessConfig.getAppContext();
        // Preferences are opened and read once, so a second init only updates ttid. Without an app
        // context nothing is loaded, and later puts stay in memory only.
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                // Values already in memory, put before init, are kept over the stored ones. Stored
                // values that are not strings become text through String.valueOf.
                if (e.getValue() != null && !configs.containsKey(e.getKey())) {
                    configs.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        Logger2.d(TAG, "init ttid=" + ttid + ", " + configs.size() + " values");
    }

    public void init(Context context) {
        init(ttid);
    }

    public void putConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // A null value deletes the key instead of being stored, since a ConcurrentHashMap rejects
        // null values.
        if (value == null) {
            removeConfig(key);
            return;
        }
        configs.put(key, value);
        // apply writes the preferences asynchronously, so the memory map is current before the
        // disk is.
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    void removeConfig(String key) {
        configs.remove(key);
        if (prefs != null) prefs.edit().remove(key).apply();
    }

    public String getValue(String key, String def) {
        String v = key == null ? null : configs.get(key);
        return v != null ? v : def;
    }

    public String getString(String key, String def) {
        return getValue(key, def);
    }

    public String getConfig(String key, String def) {
        return getValue(key, def);
    }

    public String getConfigValue(String key, String def) {
        return getValue(key, def);
    }

    public int getInt(String key, int def) {
        try {
            // A missing key gives "", which fails to parse, so it falls back to def like any other
            // non-number. For example, " 42 " gives 42 and "4.2" gives def.
            return Integer.parseInt(getValue(key, "").trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** "true"/"1" are true, "false"/"0" false, anything else the default. */
    public boolean getBoolean(String key, boolean def) {
        String v = getValue(key, null);
        if (v == null) return def;
        v = v.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) return true;
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) return false;
        return def;
    }

    public boolean getBoolean(String key, String def) {
        // The string default is read by Boolean.parseBoolean, so only "true" in any case gives
        // true. null or "yes" give false.
        return getBoolean(key, Boolean.parseBoolean(def));
    }

    public boolean getBooleanConfig(String key, boolean def) {
        return getBoolean(key, def);
    }

    /** True when the value is the number trueValue; a value that is no number gives the default. */
    public boolean getBooleanConfig(String key, int trueValue, boolean def) {
        String v = getValue(key, null);
        if (v == null) return def;
        try {
            // For example, with trueValue 2, "2" gives true, "1" gives false and "on" gives the
            // default.
            return Integer.parseInt(v.trim()) == trueValue;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> getAllConfigs() {
        // Returns a copy, so callers can change it without touching the store.
        return new HashMap<String, String>(configs);
    }

    public Map<String, String> getProperties() {
        return getAllConfigs();
    }

    public Map<String, String> getAllProperties() {
        return getAllConfigs();
    }

    public void addListener(ConfigListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    /** Tells the listeners that the values changed. */
    public void refresh(Context context) {
        for (ConfigListener l : listeners) {
            try {
                l.onConfigUpdated();
            } catch (Exception e) {
                Logger2.w(TAG, "listener failed", e);
            }
        }
    }
}
