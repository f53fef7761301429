package com.youku.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.PassportManager;
import com.youku.passport.misc.Constants;

/**
 * The passport's stored settings: server time sync, config versions, and the switches that the
 * global config and orange (handleConfig) set. Before init there is no context: reads give the
 * defaults and writes are dropped.
 */
public final class SPHelper {
    private static final String PREFS = "passport_settings";
    private static final String KEY_QR_CODE_VALID_PERIOD = "qrCodeValidPeriod";
    private static final String KEY_QR_CODE_QUERY_INTERVAL = "qrCodeQueryInterval";
    private static final String KEY_PTOKEN_REFRESH_COUNTDOWN = "ptokenRefreshCountdown";
    private static final String KEY_SYNC_LOGIN_AFTER_VERIFY_ERROR = "syncLoginAfterVerifyError";
    /** The keys that handleConfig takes. */
    private static final String[] CONFIG_KEYS = {KEY_QR_CODE_VALID_PERIOD, KEY_QR_CODE_QUERY_INTERVAL,
            KEY_PTOKEN_REFRESH_COUNTDOWN, KEY_SYNC_LOGIN_AFTER_VERIFY_ERROR};
    /** Three days before the ptoken expires it is extended. */
    private static final long DEFAULT_PTOKEN_REFRESH_COUNTDOWN = 3 * 24 * 60 * 60 * 1000L;

    private static final SPHelper sInstance = new SPHelper();

    public static SPHelper getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = PassportManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    private long getLong(String key, long def) {
        try {
            return Long.parseLong(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Stores the known switches that the config holds; the others keep their values.
     */
    public void handleConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        for (String key : CONFIG_KEYS) {
            Object value = config.get(key);
            if (value != null) {
                put(key, String.valueOf(value));
            }
        }
        Logger.d("SPHelper", "config handled", config.toJSONString());
    }

    public long getQrCodeValidPeriod() {
        return getLong(KEY_QR_CODE_VALID_PERIOD, Constants.QR_CODE_VALID_PERIOD);
    }

    public long getQrCodeQueryInterval() {
        return getLong(KEY_QR_CODE_QUERY_INTERVAL, Constants.QR_CODE_QUERY_INTERVAL);
    }

    public long getPTokenRefreshCountdown() {
        return getLong(KEY_PTOKEN_REFRESH_COUNTDOWN, DEFAULT_PTOKEN_REFRESH_COUNTDOWN);
    }

    public boolean needSyncLoginAfterVerifyError() {
        return Boolean.parseBoolean(getString(KEY_SYNC_LOGIN_AFTER_VERIFY_ERROR, "false"));
    }

    public String getGlobalConfigVersion() {
        return getString("globalConfigVersion", null);
    }

    public void setGlobalConfigVersion(String version) {
        put("globalConfigVersion", version);
    }

    public String getOrangeConfigVersion() {
        return getString("orangeConfigVersion", null);
    }

    public void setOrangeConfigVersion(String version) {
        put("orangeConfigVersion", version);
    }

    /** Whether the last saved account was signed in. */
    public void setLoginLastTime(boolean login) {
        put("loginLastTime", String.valueOf(login));
    }

    /** The server time of the last sync, -1 before the first. */
    public long getServerTime() {
        return getLong("serverTime", -1);
    }

    /** The device time at the last sync. */
    public long getServerSyncTime() {
        return getLong("serverSyncTime", 0);
    }

    public void updateSyncTime(long serverTime, long wallTime) {
        put("serverTime", String.valueOf(serverTime));
        put("serverSyncTime", String.valueOf(wallTime));
    }
}
