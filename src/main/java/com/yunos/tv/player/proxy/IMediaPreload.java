/*
 * Declares the operations a preloader implements for the player. MediaPreloadProxy keeps one
 * through setMediaPreloadImpl and forwards its calls to it, so calls made through that proxy reach
 * an implementation only after one is set.
 */
package com.yunos.tv.player.proxy;

import android.os.Bundle;

import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.util.Map;

/** The preloader of play data, ads and the first segments, as MediaPreloadProxy hands it on. */
public interface IMediaPreload {
    Object commonApi(int cmd, Object param);

    String getFastPlayState();

    void setFastPlayState(String state);

    /**
     * Through MediaPreloadProxy a false here cannot be told apart from there being no preloader at
     * all, because the proxy answers false in that case too.
     */
    boolean preloadFastPlay(String programId, String vid, org.json.JSONObject request, Map<String, String> m3u8Map, Map<String, Object> playInfo);

    /**
     * The same holds here: the proxy's false covers both a refused preload and the absence of a
     * preloader.
     */
    boolean preload(String programId, String uri, String drmType, String drmKey, int position, Map<String, String> params);

    void clear(String programId);

    void clearAll();

    void clearFastMediaPreload(String programId);

    void needToPlay(boolean ready);

    void clearLunboUpsCache();

    void clearPreloadData();

    void clearUpsData();

    void destroyAdPreload();

    void invalidVideoData();

    void onAccountStateChanged();

    void onShuttleEvent(ShuttleEvent event);

    void preloadAdInfoToCache(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, Bundle bundle, Runnable preloadCallback);

    void preloadLunboUps(PlaybackInfo playbackInfo);

    void preloadM3u8AndTsToCache(PlaybackInfo playbackInfo, OttVideoInfo videoInfo, Bundle bundle);

    void preloadUps(PlaybackInfo playbackInfo, boolean update, OnVideoInfoListener listener);

    void preloadWithAd(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, Bundle bundle);

    void resetWrapper();

    void setBackPlay(boolean backPlay);

    void setCommonEventListener(OnCommonEventListener listener);

    void setLowDevicesLevel(boolean lowDevicesLevel);

    void setNeedPreload(boolean video, boolean ad, int timeOut);

    /**
     * When no preloader is set, MediaPreloadProxy drops this call, so the callback is never
     * registered. The same is true of every void method of this interface.
     */
    void setSmallWindowPlayCallback(SmallWindowPlayCallback callback);
}
