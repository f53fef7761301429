/*
 * Singleton that hooks the "playlist" route so that tapping a playlist item starts loading its
 * data before the playlist screen needs it. The router handler adds four view factories to a
 * shared pool, reads the CDN URL and ids from the intent, and, when the CDN is enabled, parses the
 * navigation ids and then either uses a cached PlayListInfo or fetches JSON on a TaskExecutor
 * thread and builds one. On devices above the lowest level, a click that carries a defaultVideoId
 * also starts a ShuttlePreload history preload. Results reach a single state listener:
 * notifyStateChanged delivers at once if a listener is set, and otherwise keeps dataReady and
 * playListInfo so setStateListener can replay them later. registerRouter must run first, because
 * it initializes the pool that the factories are added to.
 */
package com.youku.tv.playlist.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calbetra.shuttle.data.ShuttlePreload;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.carouse.utils.CarouselTimingTracker;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.playlist.creators.PlayListTabViewCreater;
import com.youku.tv.playlist.creators.CatalogViewCreater;
import com.youku.tv.playlist.creators.PlayListViewCreater;
import com.youku.tv.playlist.creators.ProgramViewCreater;
import com.youku.tv.playlist.data.PlayListCache;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.youku.uikit.model.entity.item.EItemBaseData;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.click.IntentHandler;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.CdnDao;
import com.yunos.tv.feiben.ECdnData;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ViewFactoryPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListPreloader {
    public static final String TAG = "PlayListPreload";

    /**
     * Volatile together with the second null check under the class lock, so only one instance is
     * built even when threads race on the first call.
     */
    private static volatile PlayListPreloader instance = null;
    private String cdnDataUrl;
    public static PlayListPreloader getInstance() {
        if (instance == null) {
            synchronized (PlayListPreloader.class) {
                if (instance == null) {
                    instance = new PlayListPreloader();
                }
            }
        }
        return instance;
    }

    private PlayListInfo playListInfo;
    private boolean dataReady = false;
    private PlayListPreloader() {
    }

    private String playListId;
    private String playListNav;
    private String defaultVideoId;
    /**
     * Read once, when the singleton is built; it gates only the ShuttlePreload step, not the CDN
     * preload.
     */
    private boolean preloadDisabled = (MiscUtils.getDeviceLevel() <= 0); //低端机禁用Preload

    public void registerRouter() {
        // Runs before the handler is registered, so the pool is ready before any click adds
        // factories to it; each call registers the handler again.
        preloadQueue.init();

        Router.getInstance().register("playlist", new IntentHandler() {
            @Override
            public void handleIntent(Intent intent, ENode data) {
                if (intent == null) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // The four factories are added on every playlist click; clearViewFactories removes
                // them again by view type.
                preloadQueue.addViewFactory(new PlayListViewCreater());
                preloadQueue.addViewFactory(new PlayListTabViewCreater());
                preloadQueue.addViewFactory(new CatalogViewCreater());
                preloadQueue.addViewFactory(new ProgramViewCreater());
                cdnDataUrl = intent.getStringExtra("cdnDataUrl");
                Uri uri = intent.getData();
                // A query parameter in the data URI takes priority; the extra is read only when
                // the intent has no URI.
                playListId = uri != null ? uri.getQueryParameter("playListId") : intent.getStringExtra("playListId");
                Log.d(TAG, "PlayListPreload, onItemClick: "+cdnDataUrl);
                try {
                    // These early returns leave handleIntent itself, so non-item nodes, nodes
                    // without base item data, and items with bizType "NON" also skip the
                    // ShuttlePreload step further down.
                    if (!data.isItemNode() || data.data == null || !(data.data.s_data instanceof EItemBaseData)) {
                        return;
                    }
                    EItemBaseData itemData = (EItemBaseData) data.data.s_data;

                    if("NON".equals(itemData.bizType)) {
                        Logger2.e(TAG, "start, bizType is NON, ignore.");
                        return;
                    }

                    String originalBizType= itemData.originalBizType;

                    String extraId = itemData instanceof EItemClassicData ? ((EItemClassicData) itemData).extraId : null;


                    // Looked up before the CDN check and passed to the loader, which takes catalog
                    // names from its playLists list by index.
                    ECdnData eCdnData = FeiBenDataManager.getInstance().getCdnData(originalBizType,extraId);
                    if (BusinessConfig.debugEnabled) {
                        Log.d(TAG, "PlayListPreload, onItemClick, extraId: "+ extraId +", originalBizType: "+originalBizType + ", CdnData: "+ eCdnData);
                    }

                    // The CDN load runs only when the intent carries a cdnDataUrl and isCdnOpen
                    // returns true; any exception here is printed and the handler goes on to the
                    // ShuttlePreload step.
                    if (TextUtils.isEmpty(cdnDataUrl) || !isCdnOpen()) {
                        Log.e(TAG,"no data Cdn");
                    } else {
                        preloadPlayListData(intent, uri,eCdnData);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (preloadDisabled) {
                    return;
                }

                try {
                    // Only a URI query carries defaultVideoId here; an intent without a URI never
                    // starts the history preload.
                    String defaultId = uri != null ? uri.getQueryParameter("defaultVideoId") : null;
                    if (!TextUtils.isEmpty(defaultId)) {
                        com.yunos.tv.common.log.Logger2.d(TAG, "defaultVideoId:" + defaultId);
                        JSONObject jsonMore = new JSONObject();
                        // playListId is the field set for this click, and refined by
                        // preloadPlayListData when that step runs.
                        jsonMore.put("uri", MiscUtils.getAppKey() + "://playlist?playListId=" + playListId + "&defaultVideoId=" + defaultId);
                        ShuttlePreload preload = ShuttlePreload.getInstance();
                        preload.startPreloadHis(BusinessConfig.getApplication(), "URI", jsonMore, jsonMore.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearViewFactories() {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "clearViewFactory");
        }
        preloadQueue.removeViewFactory(PlayListViewCreater.viewType);
        preloadQueue.removeViewFactory(PlayListTabViewCreater.viewType);
        preloadQueue.removeViewFactory(CatalogViewCreater.viewType);
        preloadQueue.removeViewFactory(ProgramViewCreater.viewType);
    }

    public ViewFactoryPool getPreloadQueue() {
        return preloadQueue;
    }

    private ViewFactoryPool preloadQueue = new ViewFactoryPool();
    private OnPreloadStateListener stateListener = null;
    /**
     * Always sets dataReady first. With a listener, it clears the pending state and delivers; with
     * none, dataReady stays true and the field playListInfo is what setStateListener later
     * delivers, not this argument.
     */
    private synchronized void notifyStateChanged(Object playListInfo) {
        dataReady = true;
        if (stateListener != null) {
            com.yunos.tv.common.log.Logger2.d(TAG, "notifyPreloadChanged");
            this.playListInfo = null;
            dataReady = false;
            stateListener.onPreloadStateChanged(playListInfo);
        }
    }

    public static interface OnPreloadStateListener {
        void onPreloadStateChanged(Object playListInfo);
    }

    private HashSet<OnPreloadStateListener> listeners = new HashSet<OnPreloadStateListener>();

    /**
     * A listener set after a result has arrived gets that result at once, inside this synchronized
     * call; it receives at most one pending result, because delivery clears dataReady.
     */
    public synchronized void setStateListener(OnPreloadStateListener listener) {
        stateListener = listener;
        if (dataReady) {
            notifyStateChanged(playListInfo);
        }
        com.yunos.tv.common.log.Logger2.i(TAG, "registeronPreloadStateChangedListener, size:" + listeners.size());
    }

    /**
     * Clears whichever listener is set, whatever listener is passed.
     */
    public synchronized void removeStateListener(OnPreloadStateListener listener) {
        stateListener = null;
    }
    /**
     * Fills the playListId, playListNav and defaultVideoId fields, which the ShuttlePreload step
     * and buildCacheId also read, from the URI query or else from intent extras.
     */
    private void preloadPlayListData(Intent intent, Uri uri,ECdnData eCdnData) {
        try {
            Log.d(TAG, "preloadPlayListData");
            List<String> playListNavList = new ArrayList<String>();
            String playListCategoryIdNav = null;
            if (uri != null) {
                com.yunos.tv.common.log.Logger2.d(TAG, "onCreate uri:" + uri.toString());
                playListId = uri.getQueryParameter("playListId");
                playListNav = uri.getQueryParameter("playListNav");
                defaultVideoId = uri.getQueryParameter("defaultVideoId");
                playListCategoryIdNav = uri.getQueryParameter("playListCategoryIdNav");
            } else {
                playListId = intent.getStringExtra("playListId");
                playListNav = intent.getStringExtra("playListNav");
                defaultVideoId = intent.getStringExtra("defaultVideoId");
                playListCategoryIdNav = intent.getStringExtra("playListCategoryIdNav");
            }
            // A category navigation stops the whole load: no fetch, no cache lookup and no
            // notification follow.
            if (!TextUtils.isEmpty(playListCategoryIdNav)) {
                Log.i(TAG, " playListCategoryIdNav is not null");
            } else {
                if (!TextUtils.isEmpty(playListNav)) {
                    if (playListNav.contains(",")) {
                        // Empty entries are dropped, so "a,,b" gives [a, b].
                        String navs[] = playListNav.split(",");
                        for (int i = 0; i < navs.length; i++) {
                            if (!TextUtils.isEmpty(navs[i])) {
                                playListNavList.add(navs[i]);
                            }
                        }
                    } else {
                        playListNavList.add(playListNav);
                    }
                }
                // The id falls back to the first navigation entry and is then put at the front if
                // it is missing. For example, id "a" with nav "b,c" gives [a, b, c], while an
                // empty id with nav "b,c" gives id "b" and keeps [b, c].
                if (TextUtils.isEmpty(playListId) && playListNavList.size() > 0) {
                    playListId = playListNavList.get(0);
                }

                if (!TextUtils.isEmpty(playListId) && !playListNavList.contains(playListId)) {
                    playListNavList.add(0, playListId);
                }

                // When the debug property is "1", the load stops here without any notification.
                if("1".equals(DeviceInfo.getSystemProperty("debug.playlist.cdn"))){
                    Log.d(TAG, "debugplaylist !null return = ");
                    return;
                }

                Log.d(TAG, "mPlayListId = " + playListId + ",cdnUrl=" + cdnDataUrl);
                String cacheId = buildCacheId(playListNavList);
                if (cacheId != null) {
                    playListInfo = PlayListCache.getInstance().getPlayListInfo(cacheId);
                }
                // On a cache hit the field is filled and the method returns without calling
                // notifyStateChanged, so dataReady keeps its earlier value.
                if (playListInfo != null) {
                    com.yunos.tv.common.log.Logger2.d(TAG, "mPlayListInfo !null return = ");
                    return;
                }
                // With no id and no navigation at all, listeners get a null result.
                if (TextUtils.isEmpty(playListId) || playListNavList.size() == 0) {
                    Log.w(TAG, "onCreate error! parameters are wrong!");
                    playListInfo = null;
                    notifyStateChanged(null);
                    return;
                }
                final String url = cdnDataUrl;
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        PlayListInfo retData = null;
                        List<PlayListVideoInfo> videos = new ArrayList<PlayListVideoInfo>();
                        List<PlayListCatalogInfo> catalogInfos = new ArrayList<PlayListCatalogInfo>();
                        try {
                            CarouselTimingTracker.getInstance().start("cdnDao");
                            // Runs on the TaskExecutor thread; the cacheId, navigation list and
                            // CDN data captured here are what the parse below uses.
                            String result = CdnDao.syncPullDataFromCdn(url);
                            CarouselTimingTracker.getInstance().end("cdnDao");

                            CarouselTimingTracker.getInstance().start("cdnDaoJson");
                            if (BusinessConfig.debugEnabled) {
                                Log.d(TAG, url + "==result==" + result);
                            }
                            // An empty response skips parsing and leaves retData null, so
                            // listeners get null. A missing "videos" array throws, and the catch
                            // below reports null instead.
                            if (!TextUtils.isEmpty(result)) {
                                retData = new PlayListInfo();
                                com.alibaba.fastjson.JSONObject usfData = JSON.parseObject(result);
                                retData.curPlayListId = usfData.getString("curPlayListId");
                                retData.logoPicUrl = usfData.getString("logoPicUrl");
                                retData.type = usfData.getString("type");
                                JSONArray jVideos = usfData.getJSONArray("videos");
                                int videoCount = jVideos.size();
                                for (int j = 0; j < videoCount; j++) {
                                    com.alibaba.fastjson.JSONObject jVideo = jVideos.getJSONObject(j);
                                    PlayListVideoInfo videoInfo = new PlayListVideoInfo(jVideo);
                                    if (videoInfo != null) {
                                        videos.add(videoInfo);
                                    }
                                }
                                retData.videos = videos;
                                int navCount = playListNavList.size();

                                for (int i = 0; i < navCount; i++) {
                                    String playId = playListNavList.get(i);
                                    String nameCat="";
                                    // The name comes from the CDN data entry with the same index
                                    // as the navigation id. With one id and no such name, the
                                    // first "playList" entry of the response supplies
                                    // playListName; a failure there leaves the name empty.
                                    if (eCdnData!=null&&eCdnData.playLists!=null&&i<eCdnData.playLists.size()){
                                        nameCat=eCdnData.playLists.get(i).name;
                                    }
                                    if (navCount == 1 && TextUtils.isEmpty(nameCat)) {
                                        JSONArray jPlayList = usfData.getJSONArray("playList");
                                        int playListCount = jPlayList.size();
                                        if (playListCount > 0) {
                                            try {
                                                com.alibaba.fastjson.JSONObject jCat = jPlayList.getJSONObject(0);
                                                nameCat = jCat.getString("playListName");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                    if (BusinessConfig.debugEnabled) {
                                        Log.d(TAG, nameCat + "===dataPreload===" + playId);
                                    }
                                    PlayListCatalogInfo item = new PlayListCatalogInfo();
                                    item.playListId = playId;
                                    item.playListName = nameCat;
                                    catalogInfos.add(item);
                                }
                                retData.playList = catalogInfos;
                                CarouselTimingTracker.getInstance().end("cdnDaoJson");
                                // The field is written before notifyStateChanged, so a result kept
                                // for a later listener is this same object.
                                playListInfo =retData;
                                // Saved under the key built before the fetch, so the next click
                                // with the same ids, navigation and defaultVideoId is served from
                                // the cache.
                                if (cacheId != null) {
                                    CarouselTimingTracker.getInstance().start("savedate");
                                    Log.d(TAG, "==result=addcache=" + catalogInfos.size());
                                    PlayListCache.getInstance().savePlayListInfo(cacheId, retData);
                                    CarouselTimingTracker.getInstance().end("savedate");
                                }
                            }
                            notifyStateChanged(retData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            playListInfo = null;
                            notifyStateChanged(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the list's toString, the id, and the defaultVideoId when one is set: [a, b]:a:v1, or
     * [a, b]:a without a defaultVideoId. The result is never null.
     */
    private String buildCacheId(List<String> playListNavList) {
        String cacheId = playListNavList.toString() + ":" + playListId;
        if (!TextUtils.isEmpty(defaultVideoId)) {
            cacheId = cacheId + ":" + defaultVideoId;
        }
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "getCacheId=" + cacheId);
        }
        return cacheId;
    }

    /**
     * The device property is checked first and the config value only when the property is empty.
     * The result is true only when both are empty; for example, a property of "1" gives false.
     */
    private boolean isCdnOpen() {
        String open = DeviceInfo.getProperty("playlist_open_cdn", "");
        if (TextUtils.isEmpty(open)) {
            open = ConfigManager.getInstance().getValue("playlist_open_cdn", "");
        }
        com.yunos.tv.common.log.Logger2.d(TAG, "playlist_isOpenCdn=" + open);
        return TextUtils.isEmpty(open);
    }
}
