package com.yunos.tv.player.top;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.PlaybackInfo;

public class AdPlayTypeUtil {
    public static void buildAdRequestParams(AdPlaybackInfo p0, int p1) { }
    public static JSONObject buildPauseParams(PlaybackInfo p0) { return null; }
    public static JSONObject buildTopParams(PlaybackInfo p0, int p1) { return null; }
    public static void createAdRequest(PlaybackInfo p0, int p1) { }
    public static String getAdParams(PlaybackInfo p0) { return null; }
    public static String getAdParams(PlaybackInfo p0, int p1) { return null; }
    public static String getAudioType(PlaybackInfo p0) { return null; }
    public static String getAudioType(int p0) { return null; }
    public static int getPlayType(AdPlaybackInfo p0) { return 0; }
    public static int getPlayType(PlaybackInfo p0) { return 0; }
    public static int getPlayTypeById(int p0) { return 0; }
    public static boolean hasTsProxyCacheConfig(PlaybackInfo p0) { return false; }
    public static boolean isDnaProxyAdEnabled(PlaybackInfo p0) { return false; }
    public static boolean isDnaProxyEnabled(PlaybackInfo p0) { return false; }
    public static boolean isDnaTsProxyEnabled(AdPlaybackInfo p0) { return false; }
    public static boolean isDnaTsProxyEnabled(PlaybackInfo p0) { return false; }
    public static boolean isSystemProxyAdEnabled(PlaybackInfo p0) { return false; }
    public static boolean isSystemProxyCacheAdEnabled(PlaybackInfo p0) { return false; }
    public static boolean isSystemProxyCacheEnabled(PlaybackInfo p0) { return false; }
    public static boolean isSystemProxyEnabled(PlaybackInfo p0) { return false; }
    public static boolean isSystemTsProxyEnabled(AdPlaybackInfo p0) { return false; }
    public static boolean isSystemTsProxyEnabled(PlaybackInfo p0) { return false; }
    public static boolean isTsProxyCacheEnabled(PlaybackInfo p0) { return false; }
    public static void preparePreloadInfo(PlaybackInfo p0) { }
    public static void updateAdPlayType(PlaybackInfo p0) { }
}
