/*
 * Holds a single instance and a single replaceable preloader reference. Each public method checks
 * that reference and passes its arguments on to the preloader unchanged. While no preloader is
 * set, the void methods return without effect and the queries answer null or false. A preloader
 * set later therefore does not see any call made before it was set. Call order therefore matters:
 * preload requests sent before setMediaPreloadImpl are lost rather than queued.
 */
package com.yunos.tv.player.proxy;

import android.os.Bundle;

import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.util.Map;

/**
 * The app's door to the player's preloader: it hands each call on to the preloader that the
 * player's application set (PluginApplication sets MediaPreloadManager). Before that, calls do
 * nothing and queries answer false or null.
 */
public class MediaPreloadProxy {
    /**
     * Created when the class loads, so getInstance never returns null, and every caller shares the
     * one preloader field.
     */
    private static final MediaPreloadProxy stInstance = new MediaPreloadProxy();
    /**
     * Stays null until setMediaPreloadImpl is called. Setting it back to null returns the proxy to
     * doing nothing.
     */
    private IMediaPreload mediaPreloadImpl;

    public static MediaPreloadProxy getInstance() {
        return stInstance;
    }

    /**
     * Replaces any earlier preloader. Later calls go to the new one, and nothing is replayed to
     * it.
     */
    public void setMediaPreloadImpl(IMediaPreload impl) {
        mediaPreloadImpl = impl;
    }

    public String getFastPlayState() {
        // A null result means either that no preloader is set or that the preloader itself
        // returned null.
        return mediaPreloadImpl != null ? mediaPreloadImpl.getFastPlayState() : null;
    }

    public void setFastPlayState(String state) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.setFastPlayState(state);
    }

    public boolean preloadFastPlay(String programId, String vid, org.json.JSONObject request, Map<String, String> m3u8Map, Map<String, Object> playInfo) {
        // The && short-circuits, so without a preloader this returns false and never calls into
        // one. With a preloader, the result is whatever preloadFastPlay returns.
        return mediaPreloadImpl != null && mediaPreloadImpl.preloadFastPlay(programId, vid, request, m3u8Map, playInfo);
    }

    public boolean preload(String programId, String uri, String drmType, String drmKey, int position, Map<String, String> params) {
        // Uses the same short-circuit. For example, with no preloader set, preload(id, uri, ...)
        // returns false at once and none of the arguments are used.
        return mediaPreloadImpl != null && mediaPreloadImpl.preload(programId, uri, drmType, drmKey, position, params);
    }

    public void clear(String programId) {
        // Does nothing when no preloader is set. The other void forwards below behave the same
        // way.
        if (mediaPreloadImpl != null) mediaPreloadImpl.clear(programId);
    }

    public void clearAll() {
        if (mediaPreloadImpl != null) mediaPreloadImpl.clearAll();
    }

    public void clearFastMediaPreload(String programId) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.clearFastMediaPreload(programId);
    }

    public void needToPlay(boolean ready) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.needToPlay(ready);
    }

    public void clearLunboUpsCache() {
        if (mediaPreloadImpl != null) mediaPreloadImpl.clearLunboUpsCache();
    }

    public void clearPreloadData() {
        if (mediaPreloadImpl != null) mediaPreloadImpl.clearPreloadData();
    }

    public void clearUpsData() {
        if (mediaPreloadImpl != null) mediaPreloadImpl.clearUpsData();
    }

    public void invalidVideoData() {
        if (mediaPreloadImpl != null) mediaPreloadImpl.invalidVideoData();
    }

    public void onShuttleEvent(ShuttleEvent event) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.onShuttleEvent(event);
    }

    public void preloadAdInfoToCache(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, Bundle bundle, Runnable preloadCallback) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.preloadAdInfoToCache(videoInfo, playbackInfo, bundle, preloadCallback);
    }

    public void preloadLunboUps(PlaybackInfo playbackInfo) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.preloadLunboUps(playbackInfo);
    }

    public void preloadM3u8AndTsToCache(PlaybackInfo playbackInfo, OttVideoInfo videoInfo, Bundle bundle) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.preloadM3u8AndTsToCache(playbackInfo, videoInfo, bundle);
    }

    public void preloadUps(PlaybackInfo playbackInfo, boolean update, OnVideoInfoListener listener) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.preloadUps(playbackInfo, update, listener);
    }

    public void preloadWithAd(OttVideoInfo videoInfo, PlaybackInfo playbackInfo, Bundle bundle) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.preloadWithAd(videoInfo, playbackInfo, bundle);
    }

    public void setBackPlay(boolean backPlay) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.setBackPlay(backPlay);
    }

    public void setLowDevicesLevel(boolean lowDevicesLevel) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.setLowDevicesLevel(lowDevicesLevel);
    }

    public void setNeedPreload(boolean video, boolean ad, int timeOut) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.setNeedPreload(video, ad, timeOut);
    }

    public void setSmallWindowPlayCallback(SmallWindowPlayCallback callback) {
        if (mediaPreloadImpl != null) mediaPreloadImpl.setSmallWindowPlayCallback(callback);
    }
}
