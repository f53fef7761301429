/*
 * Wraps one Bundle that holds a play request's values by key. Callers fill it with the put
 * methods, and each named getter reads one key through getString, getInt, getLong or getBoolean
 * with its own default. The typed readers accept a value stored with its own type or as text:
 * getLong parses a trimmed string, getBoolean reads "true" in any case or "1" as true, and getInt
 * narrows getLong's result. A missing key or an unreadable value gives the default, except in
 * getBoolean, where any other string gives false.
 */
package com.yunos.tv.player.data;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * What one play request carries: the program, file, position, definition, tokens and the
 * switches of the player, kept by key in a Bundle. Callers put values under the keys that the
 * getters below read; a value put as a string (the weex player hands every value on as text) is
 * read back as a number or a flag too.
 */
public class PlaybackInfo implements Serializable {
    /**
     * The "video_type" value that isLive takes as a live stream.
     */
    public static final int VIDEO_TYPE_LIVE = 2;

    /**
     * Never null, because the constructor puts an empty Bundle in place of a null one, so no
     * getter needs a check. getBundle hands out this same object, so values put through it show up
     * in the getters.
     */
    private final Bundle mBundle;

    public PlaybackInfo() {
        this(new Bundle());
    }

    public PlaybackInfo(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * True even when the key was put with a null value; getString still returns its default in
     * that case.
     */
    public boolean hasValue(String key) {
        return mBundle.containsKey(key);
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        mBundle.putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
    }

    public void putBunlde(String key, Bundle value) {
        mBundle.putBundle(key, value);
    }

    public Serializable getSerializable(String key) {
        // Bundle.get returns whatever type was stored, so a missing key and a value that isn't
        // Serializable both give null.
        Object value = mBundle.get(key);
        return value instanceof Serializable ? (Serializable) value : null;
    }

    public String getString(String key, String defaultValue) {
        Object value = mBundle.get(key);
        // Any stored type becomes text through toString, so an int 5 put under "position" reads
        // back as "5". Only a missing key or a null value gives the default.
        return value != null ? value.toString() : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        // Goes through getLong so that text values parse as well: "42" gives 42, and "abc" gives
        // the default.
        return (int) getLong(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        Object value = mBundle.get(key);
        // Covers Integer, Long and also Float or Double, which are cut toward zero, so 3.9 gives
        // 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Trimming lets " 120 " parse as 120. Text such as "1.5" or "" fails to parse and
                // falls back to the default.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mBundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Every other string, including "false", "yes" and "", gives false rather than the
            // default.
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        if (value instanceof Number) {
            // A number is true when its int value isn't 0, so 2 gives true and 0 gives false.
            return ((Number) value).intValue() != 0;
        }
        // Reached for a missing key or a value of any other type.
        return defaultValue;
    }

    public String getVideoName() {
        return getString("name", "");
    }

    public String getProgramId() {
        return getString("program_id", "");
    }

    public String getFiledId() {
        return getString("filed_id", "");
    }

    public String getShowID() {
        return getString("showId", "");
    }

    public String getShowVideoSeq() {
        return getString("show_video_seq", "");
    }

    public String getVideoUri() {
        // The default is null, so a missing key and a key put as "" both make hasVideoUri false.
        return getString("uri", null);
    }

    public boolean hasVideoUri() {
        return !TextUtils.isEmpty(getVideoUri());
    }

    public String getLiveH264Url() {
        return getString("uri_h264", null);
    }

    public int getVideoType() {
        return getInt("video_type", 0);
    }

    public boolean hasVideoType() {
        return hasValue("video_type");
    }

    public boolean isLive() {
        // Either condition is enough: a "video_type" of 2, or a "live" flag read as true.
        return getVideoType() == VIDEO_TYPE_LIVE || getBoolean("live", false);
    }

    public int getVideoFrom() {
        return getInt("video_from", 0);
    }

    public int getVideoFormatType() {
        // "video_format_type" wins. Only when it is missing or unreadable is "video_format" read,
        // and then 0 is used. For example, with only "video_format" put as "3" the result is 3.
        return getInt("video_format_type", getInt("video_format", 0));
    }

    public int getVideoOrientation() {
        return getInt("video_orientation", 0);
    }

    public String getCardVideoType() {
        return getString("card_video_type", null);
    }

    public int getPosition() {
        return getInt("position", 0);
    }

    public int getDefinition() {
        // -1 when no definition was put, which keeps it apart from definition 0.
        return getInt("definition", -1);
    }

    /** The audio language; "default" (the key of a video's only language) when none was put. */
    public String getLanguage() {
        return getString("language", "default");
    }

    public String getToken() {
        return getString("token", "");
    }

    public String getPToken() {
        return getString("ptoken", null);
    }

    public String getSToken() {
        return getString("stoken", null);
    }

    public String getAToken() {
        return getString("atoken", null);
    }

    public String getClientId() {
        return getString("client_id", null);
    }

    public String getYktk() {
        return getString("yktk", null);
    }

    public String getYkid() {
        return getString("ykid", null);
    }

    public boolean isPreLoad() {
        return getBoolean("pre_load_video", false);
    }

    public boolean getDefaultPreLoad() {
        return getBoolean("default_preload", false);
    }

    public boolean isPreloadSkipHead() {
        return getBoolean("pre_load_skip_head", false);
    }

    public int getPreloadAheadTime() {
        return getInt("preload_ahead_time", 0);
    }

    public int getPreloadAheadAdTime() {
        return getInt("preload_ahead_ad_time", 0);
    }

    public long getPreloadAheadAdWhen() {
        return getLong("preload_ahead_ad_when", 0);
    }

    public boolean isNeedAd() {
        // Ads are asked for unless "need_ad" was put. Once it is put as a string, anything other
        // than "true" or "1" turns ads off.
        return getBoolean("need_ad", true);
    }

    public String getPreAdInfo() {
        return getString("pre_ad_info", null);
    }

    public String getADI() {
        return getString("ad_prev_adi", null);
    }

    public boolean getRemoteSystemPlayerMergeLocal() {
        // Defaults to true when the key wasn't put, unlike most flags here.
        return getBoolean("remote_system_player_merge_local", true);
    }

    public boolean getPreloadAdDataVideo() {
        // Also defaults to true when the key wasn't put.
        return getBoolean("preload_ad_data_video", true);
    }

    public boolean getDisableMergeUrl() {
        return getBoolean("disable_merge_url", false);
    }

    public int getPlayReason() {
        return getInt("ut_play_reason", 0);
    }

    public String getPageName() {
        return getString("page_name", null);
    }

    public String getSPMUrl() {
        return getString("spm", "");
    }

    public String getUpsSource() {
        return getString("source", null);
    }

    public long getChannelId() {
        return getLong("channel_id", 0);
    }

    public int getCarouseType() {
        return getInt("carouse_type", 0);
    }

    public int getDataSourceLiveType() {
        return getInt("datasource_live_type", 0);
    }

    public int getDataSourceLiveDelay() {
        return getInt("datasource_live_delay", 0);
    }

    public int getDataSourceLiveDelayMax() {
        return getInt("datasource_live_delay_max", 0);
    }

    public String getSpecialPlayerType() {
        return getString("header_special_player_type", null);
    }

    /** The extra HTTP headers of the play request ("player_header"), or null. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getExtraHeader() {
        Object value = mBundle.get("player_header");
        // Returns any Map stored under the key through an unchecked cast; its keys and values
        // aren't checked to be strings.
        return value instanceof Map ? (Map<String, String>) value : null;
    }

    public String getDrmKey() {
        return getString("drm_key", null);
    }

    public String getWidevineDrmKey() {
        return getString("widevine_drm_key", null);
    }

    public int getDrmType() {
        return getInt("drm_type", 0);
    }

    public boolean getUseBackupUrl() {
        return getBoolean("use_backup_url", false);
    }

    public int getBufferTimeout() {
        return getInt("buffer_timeout", 0);
    }

    public int getSysBufferTimeout() {
        return getInt("sys_buffer_timeout", 0);
    }

    public int getRetryCount() {
        return getInt("retry_count", 0);
    }

    public int getUpsRetryCount() {
        return getInt("ups_retry_count", 0);
    }

    @Override
    public String toString() {
        // The Bundle's own toString supplies the keys and values.
        return "PlaybackInfo" + mBundle;
    }
}
