/*
 * Typed read access to an ad-playback bundle, with each accessor fetching one named key and
 * falling back to an empty string, zero or false when it is absent. Its has* checks test those
 * strings for emptiness, and building the ad request JSON is handed to AdPlayTypeUtil.
 */
package com.yunos.tv.player.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.top.AdPlayTypeUtil;

public class AdPlaybackInfo extends PlaybackInfo implements IAdPlaybackInfo, IPlaybackVideoInfo {
    /**
     * Public key names shared by code that writes these values into the bundle and by the getters
     * below; renaming one breaks that agreement.
     */
    public static final String TAG_VIDEO_PLAY_INFO = "video_play_info";
    public static final String TAG_AD_VIDEO_URL = "ad_url";
    public static final String TAG_AD_PLAY_INFO = "ad_play_info";
    public static final String TAG_AD_FILED_ID = "ad_filed_id";
    public static final String TAG_PAUSE_URI = "pause_uri";
    public static final String TAG_AD_POSITION = "ad_position";
    public static final String TAG_AD_DEFINITION = "ad_definition";
    public static final String TAG_CHARGE = "charge";
    protected static final String TAG = AdPlaybackInfo.class.getSimpleName();

    public String getVideoPlayInfo() {
        return getString(TAG_VIDEO_PLAY_INFO, "");
    }

    public String getAdVideoUrl() {
        return getString(TAG_AD_VIDEO_URL, "");
    }

    public String getAdPlayInfo() {
        return getString(TAG_AD_PLAY_INFO, "");
    }

    public AdPlaybackInfo() {
        super();
    }

    public AdPlaybackInfo(Bundle bundle) {
        super(bundle);
    }

    @Override
    public JSONObject getAdRequestParams(int flag) {
        // The flag is passed straight through; this class does not read it.
        return AdPlayTypeUtil.buildAdRequestParams(this, flag);
    }

    public boolean hasAdVideoUrl() {
        return !TextUtils.isEmpty(getAdVideoUrl());
    }

    public boolean hasAdPlayInfo() {
        return !TextUtils.isEmpty(getAdPlayInfo());
    }

    public boolean hasVideoPlayInfo() {
        return !TextUtils.isEmpty(getVideoPlayInfo());
    }

    public String getAdFiledId() {
        return getString(TAG_AD_FILED_ID, "");
    }

    public String getPauseUri() {
        return getString(TAG_PAUSE_URI, "");
    }

    public int getADDefinition() {
        return getInt(TAG_AD_DEFINITION, 0);
    }

    public int getADPosition() {
        return getInt(TAG_AD_POSITION, 0);
    }

    public boolean isCharge() {
        return getBoolean(TAG_CHARGE, false);
    }

    /**
     * Checks the ad field id, not the URL, so it can be true while hasAdVideoUrl() is false.
     */
    public boolean hasAdVideo() {
        return !TextUtils.isEmpty(getAdFiledId());
    }

    @Override
    public boolean hasToken() {
        // Reads the literal key "token", which has no matching constant.
        return getBoolean("token", false);
    }
}
