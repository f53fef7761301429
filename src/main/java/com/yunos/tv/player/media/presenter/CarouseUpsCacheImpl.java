/*
 * Caches one parsed video-info result per channel and field pair for ten minutes, in an expiring
 * map held in a static field. getChannelKey builds the key that the put, lookup and contains
 * checks all use, so a playback info without a field id is never cached or found. putChannelCache
 * writes only the first result for a key, and only while a cloud switch leaves channel caching on.
 * Later puts for the same key are ignored until the entry expires or clear empties the map.
 */
package com.yunos.tv.player.media.presenter;

import android.text.TextUtils;

import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

/**
 * 轮播 cache
 */
public class CarouseUpsCacheImpl {

    private static final String TAG = "CarouseUpsCacheImpl";
    private static volatile CarouseUpsCacheImpl sInstance = null;

    /**
     * Entry lifetime in minutes, passed to the expiring map in the constructor; each entry expires
     * that long after it is put.
     */
    private static int TIME_OUT = 10;//min

    private static Map<String,YoukuVideoInfo> sPreloadUpsData = null;

    public static final CarouseUpsCacheImpl getInstance() {
        if (sInstance == null) {
            synchronized (CarouseUpsCacheImpl.class) {
                if (sInstance == null) {
                    sInstance = new CarouseUpsCacheImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each construction builds a fresh map and stores it in the static field, replacing any
     * entries cached through an earlier instance.
     */
    public CarouseUpsCacheImpl() {
        sPreloadUpsData = ExpiringMap.builder().expiration(TIME_OUT, TimeUnit.MINUTES).build();
    }

    /**
     * Returns the channel id, an underscore and the field id, so channel 12 with field id "a1"
     * gives "12_a1". Returns null when the info is null or its field id is empty.
     */
    private String getChannelKey(PlaybackInfo playbackInfo) {
        String cacheKey = null;
        if (playbackInfo != null && !TextUtils.isEmpty(playbackInfo.getFiledId())) {
            cacheKey = KeyBuilder.create()

                    .append(playbackInfo.getChannelId())
                    .append("_")
                    .append(playbackInfo.getFiledId())
                    .toString()
            ;
        }

        if(SLog.isEnable()){
            SLog.i(TAG, "getChannelKey cache key: " + cacheKey);
        }

        return cacheKey;
    }

    private boolean validChannelId(PlaybackInfo info) {
        return info != null && info.getChannelId() > 0;
    }

    public boolean containKey(PlaybackInfo playbackInfo) {
        boolean contain = false;

        String cacheKey = getChannelKey(playbackInfo);
        if (!TextUtils.isEmpty(cacheKey) && sPreloadUpsData.containsKey(cacheKey)) {
            contain = true;

            if (SLog.isEnable()) {
                SLog.i(TAG, "containKey true");
            }
        }

        return contain;
    }

    public void clear() {
        if (SLog.isEnable()) {
            SLog.i(TAG, " clear carouse ups");
        }
        sPreloadUpsData.clear();
    }

    public void putChannelCache(PlaybackInfo playbackInfo, YoukuVideoInfo videoInfo) {

        // When this cloud switch is true no entry is added, though entries already stored stay
        // readable.
        boolean closeChannel = CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_close_channle", false);
        if (closeChannel) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " do not cache channel data");
            }
            return;
        }

        String cacheKey = getChannelKey(playbackInfo);
        // Skips keys already present, so the first stored result wins. Also skips channel ids of
        // zero or below, even though such an info still gets a key.
        if (!TextUtils.isEmpty(cacheKey) && !sPreloadUpsData.containsKey(cacheKey) && validChannelId(playbackInfo)) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "putChannelCache put to cache ");
            }

            sPreloadUpsData.put(getChannelKey(playbackInfo), videoInfo);
        }
    }

    public YoukuVideoInfo getCacheData(PlaybackInfo playbackInfo) {
        YoukuVideoInfo data = null;

        String cacheKey = getChannelKey(playbackInfo);
        // Yields null when no entry exists for the key, including after the ten-minute expiry.
        if (sPreloadUpsData.containsKey(cacheKey)) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "getCacheData contain cache");
            }
            data = sPreloadUpsData.get(cacheKey);
        }

        return data;
    }

}
