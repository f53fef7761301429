package com.yunos.tv.player.top;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.media.view.OTTVideoView;

/**
 * What a play item (PlaybackInfo) says of its play and its ads: the play type (VOD or live), the
 * audio type, the ad request parameters of each ad site (pre-roll 7, mid-roll 8, pause 10) kept
 * under "ad_video_params" and "pause_ad_params", and the TS proxy flags of its video and its ads.
 */
public class AdPlayTypeUtil {
    public static final int PLAY_TYPE_VOD = 1;
    public static final int PLAY_TYPE_LIVE = 2;

    private static final String KEY_AD_VIDEO_PARAMS = "ad_video_params";
    private static final String KEY_PAUSE_AD_PARAMS = "pause_ad_params";

    /** The play type of a video type: live (2) plays live, every other type on demand. */
    public static int getPlayTypeById(int videoType) {
        return videoType == PlaybackInfo.VIDEO_TYPE_LIVE ? PLAY_TYPE_LIVE : PLAY_TYPE_VOD;
    }

    public static int getPlayType(PlaybackInfo info) {
        if (info == null) {
            return PLAY_TYPE_VOD;
        }
        return info.isLive() ? PLAY_TYPE_LIVE : getPlayTypeById(info.getVideoType());
    }

    /** The audio type of a video format ("dolby", "dts"), null for the others. */
    public static String getAudioType(int videoFormat) {
        if (videoFormat == VideoFormatType.FORMAT_DOLBY.getType()) {
            return "dolby";
        }
        if (videoFormat == VideoFormatType.FORMAT_DTS.getType()) {
            return "dts";
        }
        return null;
    }

    public static String getAudioType(PlaybackInfo info) {
        return info != null ? getAudioType(info.getVideoFormatType()) : null;
    }

    /**
     * The ad request parameters the item holds for an ad site (10 the pause ad's, else the
     * video's), null when it holds none (yet: a Bundle of the video is made into them by
     * {@link #updateAdPlayType}).
     */
    public static JSONObject getAdParams(PlaybackInfo info, int adSite) {
        if (info == null) {
            return null;
        }
        Object params = info.getBundle().get(adSite == 10 ? KEY_PAUSE_AD_PARAMS : KEY_AD_VIDEO_PARAMS);
        return params instanceof JSONObject ? (JSONObject) params : null;
    }

    /** The pre-roll's ad request parameters. */
    public static JSONObject getAdParams(PlaybackInfo info) {
        return getAdParams(info, 7);
    }

    /** The parameters as a request for another ad site: a copy with its site type and p. */
    private static JSONObject forSite(JSONObject params, int adSite) {
        if (params == null) {
            return null;
        }
        JSONObject request = (JSONObject) params.clone();
        String siteType = adSite == 7 ? "PROGRAM_PRE" : adSite == 8 ? "PROGRAM_MID" : adSite == 10 ? "PROGRAM_PAUSE" : null;
        JSONObject de = request.getJSONObject("de");
        if (siteType != null && de != null) {
            de = (JSONObject) de.clone();
            de.put("siteTypes", siteType);
            request.put("de", de);
            request.put("p", Integer.valueOf(adSite));
        }
        return request;
    }

    /** The pause ad's parameters: those kept for it, else the video's for the pause site. */
    public static JSONObject buildPauseParams(PlaybackInfo info) {
        JSONObject pause = getAdParams(info, 10);
        return pause != null ? pause : forSite(getAdParams(info, 7), 10);
    }

    /** The ad parameters of the item that the play service's answer is added to. */
    public static JSONObject buildTopParams(PlaybackInfo info, int adSite) {
        return info != null ? OTTVideoView.generateAdParams(adSite, info) : null;
    }

    /** The request of an ad site: the video's parameters for that site, made when it has none. */
    public static JSONObject createAdRequest(PlaybackInfo info, int adSite) {
        if (info == null) {
            return null;
        }
        JSONObject params = getAdParams(info, 7);
        return forSite(params != null ? params : OTTVideoView.generateAdParams(adSite, info), adSite);
    }

    public static JSONObject buildAdRequestParams(AdPlaybackInfo info, int adSite) {
        return createAdRequest(info, adSite);
    }

    /**
     * Makes the video's ad data that the item carries as a Bundle (the page's program data) into
     * the pre-roll's request parameters; an item without ad data stays without.
     */
    public static void updateAdPlayType(PlaybackInfo info) {
        if (info != null && info.getBundle().get(KEY_AD_VIDEO_PARAMS) instanceof Bundle) {
            JSONObject params = OTTVideoView.generateAdParams(7, info);
            if (params != null) {
                info.putSerializable(KEY_AD_VIDEO_PARAMS, params);
            } else {
                info.getBundle().remove(KEY_AD_VIDEO_PARAMS);
            }
        }
    }

    /** A preloaded item's ads are requested as the played item's. */
    public static void preparePreloadInfo(PlaybackInfo info) {
        updateAdPlayType(info);
    }

    /* The TS proxy flags that the play sets on the item (OTTVideoView.addExtraVideoInfo). */

    public static boolean isSystemProxyEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("system_player_use_ts_proxy", false);
    }

    public static boolean isSystemProxyCacheEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("system_player_use_ts_proxy_cache", false);
    }

    public static boolean isSystemProxyAdEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("system_player_use_ts_proxy_ad", false);
    }

    public static boolean isSystemProxyCacheAdEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("system_player_use_ts_proxy_cache_ad", false);
    }

    public static boolean isDnaProxyEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("dna_player_use_ts_proxy", false);
    }

    public static boolean isDnaProxyAdEnabled(PlaybackInfo info) {
        return info != null && info.getBoolean("dna_player_use_ts_proxy_ad", false);
    }

    /* An ad item plays with the ad flags. */

    public static boolean isSystemTsProxyEnabled(PlaybackInfo adInfo) {
        return isSystemProxyAdEnabled(adInfo);
    }

    public static boolean isDnaTsProxyEnabled(PlaybackInfo adInfo) {
        return isDnaProxyAdEnabled(adInfo);
    }

    public static boolean hasTsProxyCacheConfig(PlaybackInfo adInfo) {
        return adInfo != null && adInfo.hasValue("system_player_use_ts_proxy_cache_ad");
    }

    public static boolean isTsProxyCacheEnabled(PlaybackInfo adInfo) {
        return isSystemProxyCacheAdEnabled(adInfo);
    }
}
