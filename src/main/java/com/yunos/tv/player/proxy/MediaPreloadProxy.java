package com.yunos.tv.player.proxy;

import android.os.Bundle;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import java.util.HashMap;
import java.util.Map;

public class MediaPreloadProxy {
    private boolean backPlay;
    private MediaPreloadManager mediaPreloadImpl;
    private boolean lowDevicesLevel;
    public void clearAll() { }
    public void clearLunboUpsCache() { }
    public void clearPreloadData() { }
    public void clearUpsData() { }
    public String getFastPlayState() { return fastPlayState; }
    public static MediaPreloadProxy getInstance() { return null; }
    public void invalidVideoData() { }
    public boolean needToPlay(boolean p0) { return false; }
    public void onShuttleEvent(ShuttleEvent p0) { }
    public void preload(Object p0, String p1, String p2, String p3, int p4, HashMap<String,String> p5) { }
    public void preloadAdInfoToCache(OttVideoInfo p0, PlaybackInfo p1, Bundle p2, Runnable p3) { }
    public void preloadFastPlay(String p0, String p1, JSONObject p2, Map<String,String> p3, Map<String,Object> p4) { }
    public void preloadLunboUps(PlaybackInfo p0) { }
    public void preloadM3u8AndTsToCache(PlaybackInfo p0, OttVideoInfo p1, Bundle p2) { }
    public void preloadUps(PlaybackInfo p0, boolean p1, OnVideoInfoListener p2) { }
    public void preloadWithAd(OttVideoInfo p0, PlaybackInfo p1, Bundle p2) { }
    public void setBackPlay(boolean p0) { this.backPlay = p0; }
    public void setFastPlayState(Object p0) { this.fastPlayState = p0; }
    public void setFastPlayState(String p0) { this.fastPlayState = p0; }
    public void setFastPlayState(Object p0) { this.fastPlayState = p0; }
    public void setLowDevicesLevel(boolean p0) { this.lowDevicesLevel = p0; }
    public void setMediaPreloadImpl(MediaPreloadManager p0) { this.mediaPreloadImpl = p0; }
}
