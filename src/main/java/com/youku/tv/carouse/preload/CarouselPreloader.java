/*
 * Starts playback preparation for a carousel channel before its page is shown, and times named
 * steps. The static methods take a channel's current video, turn it into a PlaybackInfo through
 * buildPlaybackInfo, and pass it to MediaPreloadProxy or ShuttlePreload. The handler added by
 * registerRouter resolves the channel from an intent, trying channelCache first and the
 * CarouselDataHandler data set second, then starts the same preload. The singleton holds the
 * shared state: the channel cache, the start and cost time maps, and the listener list. For a
 * given key, startTiming has to run before finishTiming or stopTiming, or nothing is recorded.
 */
package com.youku.tv.carouse.preload;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.shuttle.data.ShuttlePreload;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.carouse.config.CarouselConfig;
import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.data.CarouselDataSet;
import com.youku.tv.carouse.entity.ECarouselCategory;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.uikit.router.click.IntentHandler;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播频道启动优化
 * CarouselPreloader
 *
 */
public class CarouselPreloader {
    /**
     * Maps a channel id to the channel object found for it in the data set's module channels.
     * Nothing in this class removes entries, so later intents for the same id reuse the first
     * object found.
     */
    private HashMap<String, ECarouselChannel> channelCache = new HashMap();

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs only once.
     */
    private static class InstanceHolder {
        static CarouselPreloader instance = new CarouselPreloader();
    }

    public static CarouselPreloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing unless the channel and its current video are non-null and isPreloadAllowed
     * returns true. Only videos whose videoExtType is "1" get a PlaybackInfo sent to
     * ShuttlePreload.
     */
    public static void preloadChannel(ECarouselChannel carouselChannel) {
        if (carouselChannel != null && carouselChannel.getCurrentVideo() != null) {
            if (isPreloadAllowed()) {
                SLog.i("CarouselPreload", " preload channel");

                // Set before the type check, so it also applies to videos that are not of type "1"
                // and are never preloaded.
                MediaPreloadProxy.getInstance().needToPlay(true);
                ECarouselVideo carouselVideo = carouselChannel.getCurrentVideo();
                if (carouselVideo != null) {
                    if ("1".equals(carouselVideo.videoExtType)) {
                        PlaybackInfo ubsVideoInfo = buildPlaybackInfo(
                                carouselChannel, carouselVideo, carouselChannel.id);
                        ShuttlePreload.getInstance().startPreloadHis(
                                BusinessConfig.getApplication(), ubsVideoInfo);
                    }
                }
            }
        }
    }

    /**
     * 判断是否支持提前预加载
     */
    private static boolean isPreloadAllowed() {
        boolean allowed = true;
        // The cloud key defaults to true when unset. For example, config true on a device of level
        // 0 cancels preload, level 1 keeps it, and config false keeps it on every level.
        boolean cfgallowed = CloudConfigProxy.getInstance().getConfigBoolValue(
                "ottsdk_cancel_channel_preload", true);
        if (cfgallowed && MiscUtils.getDeviceLevel() <= 0) {
            allowed = false;
            SLog.i("CarouselPreload", " cancel preload channel ts");
        }
        return allowed;
    }

    /**
     * 清除预加载的数据
     */
    public static void clearPreloadCache() {
        // Clears the same UPS cache as clearHotReload, then clears only the preload data instead
        // of calling clearAll.
        MediaPreloadProxy.getInstance().clearLunboUpsCache();
        MediaPreloadProxy.getInstance().clearPreloadData();
    }

    public static void clearHotReload() {
        SLog.i("CarouselPreload", " clear hot reload");
        MediaPreloadProxy.getInstance().clearLunboUpsCache();
        MediaPreloadProxy.getInstance().clearAll();
    }

    /**
     * 构建playbackinfo，出错时返回null
     */
    public static PlaybackInfo buildPlaybackInfo(ECarouselChannel channel,
                                                 ECarouselVideo videoInfo, String channelId) {
        PlaybackInfo ubsVideoInfo = null;
        try {
            ubsVideoInfo = new PlaybackInfo();
            // These keys describe a preload with no ad, no retry, two UPS retries and video type
            // 1.
            ubsVideoInfo.putInt("video_from", 0);
            ubsVideoInfo.putInt("video_type", 1);
            ubsVideoInfo.putString("filed_id", videoInfo.videoId);
            ubsVideoInfo.putBoolean("need_ad", false);
            // A missing program id is sent as "0" rather than null.
            String programId = videoInfo.programId == null ? "0" : videoInfo.programId;
            ubsVideoInfo.putString("program_id", programId);
            ubsVideoInfo.putInt("retry_count", 0);
            ubsVideoInfo.putInt("ups_retry_count", 2);
            // The start position is read from channel.currentVideo, not from the videoInfo
            // argument. A point of 90 gives 90000, and the -1 marker gives 0.
            ubsVideoInfo.putInt("position", channel.currentVideo.point != -1 ? channel.currentVideo.point * 1000 : 0);
            // A null id is sent as -1. A non-numeric id makes parseLong throw, which the catch
            // below turns into a null result.
            long channelId2Long = -1;
            if (channelId != null) {
                channelId2Long = Long.parseLong(channelId);
            }
            ubsVideoInfo.putLong("channel_id", channelId2Long);
            ubsVideoInfo.putString("stoken", LoginManager.instance().getStoken());
            int definition = CarouselConfig.getDefinition();
            // A negative configured definition falls back to 2.
            if (definition < 0) {
                definition = 2;
            }
            // Channels of type 2 always get definition 4, whatever is configured.
            ubsVideoInfo.putInt("definition", channel.type == 2 ? 4 : definition);
        } catch (Exception e) {
            e.printStackTrace();
            ubsVideoInfo = null;
        }

        return ubsVideoInfo;
    }

    /**
     * Picks the video the same way preloadChannel does, but skips isPreloadAllowed and needToPlay,
     * and sends the info to the UPS preload. Nothing is sent when the channel, its current video
     * or the type check fails, or when the build fails.
     */
    public static void preloadHotUps(ECarouselChannel carouselChannel) {
        com.yunos.tv.common.log.Logger2.d("CarouselPreload", " pre hot ups start ");
        PlaybackInfo ubsVideoInfo = null;
        if (carouselChannel != null) {
            if (carouselChannel.getCurrentVideo() != null) {
                SLog.i("CarouselPreload", " preload channel");
                ECarouselVideo carouselVideo = carouselChannel.getCurrentVideo();
                if (carouselVideo != null) {
                    if ("1".equals(carouselVideo.videoExtType)) {
                        ubsVideoInfo = buildPlaybackInfo(carouselChannel, carouselVideo, carouselChannel.id);
                    }
                }
            }
        }
        if (ubsVideoInfo != null) {
            MediaPreloadProxy.getInstance().preloadLunboUps(ubsVideoInfo);
        }
    }

    /**
     * The handler reads channelCache from the instance this method is called on, but it records
     * times on getInstance(). Registering through the singleton keeps both on the same object.
     */
    public void registerRouter() {
        Router.getInstance().register("new_lunbo", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent, ENode node) {
                if (intent != null && node != null) {
                    try {
                        // Starts before any checks, so the page timer keeps running even when the
                        // handler returns early because there is no channel id.
                        CarouselPreloader.getInstance().startTiming("CarouselDetailActivity_pageDurationTime");
                        String categoryId = null;
                        String channelId = null;
                        String cdnDataUrl;
                        Uri uri = intent.getData();
                        // Query parameters of the data URI take priority over extras for the two
                        // ids. cdnDataUrl is read from extras in both branches.
                        if (uri != null) {
                            Logger2.e("CarouselPreload", "onCreate uri:" + uri.toString());
                            categoryId = uri.getQueryParameter("categoryId");
                            channelId = uri.getQueryParameter("channelId");
                            cdnDataUrl = intent.getStringExtra("cdnDataUrl");
                            Logger2.e("CarouselPreload", "do not have cdn url :" + TextUtils.isEmpty(cdnDataUrl));
                        } else {
                            categoryId = intent.getStringExtra("categoryId");
                            channelId = intent.getStringExtra("channelId");
                            cdnDataUrl = intent.getStringExtra("cdnDataUrl");
                            Logger2.e("CarouselPreload", "do not have cdn url :" + TextUtils.isEmpty(cdnDataUrl));
                        }
                        SLog.i("CarouselPreload", " category id: " + categoryId + " channel id: " + channelId);
                        if (TextUtils.isEmpty(channelId)) {
                            return;
                        }
                        // Gives the current thread a Looper if it has none, so later calls on it
                        // can find one. The check is needed because Looper.prepare throws when the
                        // thread already has one.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }

                        // Runs even when cdnDataUrl is null or empty.
                        CarouselCategoryLoader.getInstance().loadFromCdn(cdnDataUrl);
                        CarouselPreloader.getInstance().startTiming("CarouseLaunchCost");
                        ECarouselChannel carouselChannel = null;
                        if (channelCache.get(channelId) != null) {
                            carouselChannel = channelCache.get(channelId);
                        } else {
                            CarouselDataSet carouselDataSet = CarouselDataHandler.getInstance()
                                    .getDataSet(CarouselDataHandler.DATA_FROM.CAROUSEL, null);
                            // Without a data set the handler stops before choosing a channel, so
                            // no preload starts.
                            if (carouselDataSet == null) {
                                return;
                            }
                            List<ECarouselChannel> moduleChannels = carouselDataSet.getModuleChannels(channelId);
                            if (moduleChannels != null && !moduleChannels.isEmpty()) {
                                // Only an exact id match is cached. The fallback channel chosen
                                // below is never stored.
                                for (int i = 0; i < moduleChannels.size(); i++) {
                                    if (channelId.equals(moduleChannels.get(i).id)) {
                                        carouselChannel = moduleChannels.get(i);
                                        channelCache.put(channelId, carouselChannel);
                                        break;
                                    }
                                }
                            }
                            if (carouselChannel == null) {
                                List<ECarouselCategory> preloadCategories = new ArrayList();
                                // The fallback uses the selected categories when there are any,
                                // and all categories otherwise. It then takes the first channel of
                                // the first category.
                                List<ECarouselCategory> selectedPreloadCategories = CarouselCategoryLoader.getInstance().getSelectedCategories();
                                preloadCategories.addAll(selectedPreloadCategories);
                                if (preloadCategories.size() == 0) {
                                    List<ECarouselCategory> allPreloadCategories = CarouselCategoryLoader.getInstance().getAllCategories();
                                    preloadCategories.addAll(allPreloadCategories);
                                }
                                Logger2.info("CarouselPreload", " preload size: " + preloadCategories.size());
                                // Asks the data set to reload when it holds at most one choice
                                // channel. This is done after the lookup and does not change the
                                // channel picked here.
                                if (carouselDataSet.getChoiceChannels() != null && carouselDataSet.getChoiceChannels().size() <= 1) {
                                    Logger2.info("CarouselPreload", " load carouse data again ");
                                    carouselDataSet.reload();
                                }
                                if (preloadCategories.size() > 0) {
                                    // If the first category has an empty channel list, get(0)
                                    // throws, and the Throwable catch below logs it.
                                    carouselChannel = preloadCategories.get(0).channels.get(0);
                                }
                            }
                        }
                        if (carouselChannel != null) {
                            Logger2.info("CarouselPreload", " preload video");
                            ECarouselVideo carouselVideo = carouselChannel.getCurrentVideo();
                            MediaPreloadProxy.getInstance().needToPlay(true);
                            if (carouselVideo != null) {
                                if ("1".equals(carouselVideo.videoExtType)) {
                                    PlaybackInfo ubsVideoInfo = CarouselPreloader.buildPlaybackInfo(carouselChannel, carouselVideo, carouselChannel.id);
                                    Logger2.info("CarouselPreload", "use thread");
                                    ShuttlePreload.getInstance().startPreloadHis(BusinessConfig.getAppContext(), ubsVideoInfo);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Logger2.error("CarouselPreload", "start, startPreloadHis", t);
                    }
                }
            }
        });
    }


    /**
     * Keyed by timing message: startTimes holds the start time in ms, and costTimes holds the
     * elapsed ms of non-page finishes.
     */
    private Map<String, Long> startTimes = new HashMap();
    private Map<String, Long> costTimes = new HashMap();

    /**
     * Calling this again for the same key overwrites the earlier start, so only the latest start
     * is measured.
     */
    public void startTiming(String message) {
        startTimes.put(message, System.currentTimeMillis());
    }

    public void stopTiming(String message) {
        finishTiming(message, true);
    }

    /**
     * Each start is consumed once. A page finish notifies every listener in order, logs, and
     * removes the start. Otherwise the cost is stored in costTimes with no callback or log. For
     * example, a start at 1000 and a finish at 1350 give a cost of 350. An unknown key does
     * nothing.
     */
    public void finishTiming(String message, boolean isPageFinish) {
        if (isPageFinish) {
            if (startTimes.containsKey(message)) {
                long cost = System.currentTimeMillis() - startTimes.get(message);
                //callback listener
                if (listeners != null && listeners.size() > 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onTimeRecorded(message, cost);
                    }
                }
                logTime(message, cost);
                startTimes.remove(message);
            }
        } else {
            if (startTimes.containsKey(message)) {
                costTimes.put(message, System.currentTimeMillis() - startTimes.get(message));
                startTimes.remove(message);
            }
        }
    }

    /**
     * Writes for example "Key:CarouseLaunchCost:350" at debug level under the TimeDebug tag.
     */
    private static void logTime(String key, long cost) {
        String out = "Key:" + key + ":" + cost;
        Log.d("TimeDebug", out);
    }

    /**
     * Called with the key and its elapsed ms, only for finishes with isPageFinish true.
     */
    public interface TimeListener {
        void onTimeRecorded(String message, long cost);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice. remove drops only its
     * first occurrence.
     */
    private List<TimeListener> listeners = new ArrayList<>();

    public void addListener(TimeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TimeListener listener) {
        listeners.remove(listener);
    }

}
