package com.yunos.tv.player.proxy;

import android.os.Bundle;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import java.util.Map;

public interface IMediaPreload {
    Object commonApi(int p0, Object p1);
    String getFastPlayState();
    boolean preloadFastPlay(String p0, String p1, org.json.JSONObject p2, Map<String, String> p3, Map<String, Object> p4);
    synchronized boolean preload(String p0, String p1, String p2, String p3, int p4, Map<String, String> p5);
    synchronized void clear(String p0);
    synchronized void clearAll();
    synchronized void clearFastMediaPreload(String p0);
    synchronized void needToPlay(boolean p0);
    void clearLunboUpsCache();
    void clearPreloadData();
    void clearUpsData();
    void destroyAdPreload();
    void invalidVideoData();
    void onAccountStateChanged();
    void onShuttleEvent(ShuttleEvent p0);
    void preloadAdInfoToCache(OttVideoInfo p0, PlaybackInfo p1, Bundle p2, Runnable p3);
    void preloadLunboUps(PlaybackInfo p0);
    void preloadM3u8AndTsToCache(PlaybackInfo p0, OttVideoInfo p1, Bundle p2);
    void preloadUps(PlaybackInfo p0, boolean p1, OnVideoInfoListener p2);
    void preloadWithAd(OttVideoInfo p0, PlaybackInfo p1, Bundle p2);
    void resetWrapper();
    void setBackPlay(boolean p0);
    void setCommonEventListener(OnCommonEventListener p0);
    void setFastPlayState(String p0);
    void setLowDevicesLevel(boolean p0);
    void setNeedPreload(boolean p0, boolean p1, int p2);
    void setSmallWindowPlayCallback(SmallWindowPlayCallback p0);
}
