/*
 * Loads, caches and hands out the home screen's tab list, per-tab pages, refresh status and
 * toolbar info through the framework DataProvider, and reports them to one HomeDataListener. Each
 * kind of data has a versioned cache key, and the request id is either "default" or a tab id. The
 * load, fetch and preload methods pass that key and id together with the inner CacheCallback. The
 * provider calls back into CacheCallback for a file path, a remote URL, text parsing, object
 * reading and delivery of the loaded CacheUnit. loadingTabIds, guarded by loadingLock, records tab
 * pages in flight so that repeated requests are skipped. Next-page and module loads bypass the
 * cache: they run as Jobs on the JobScheduler and report to a PageDataListener.
 */
package com.youku.tv.home.manager;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.data.CacheUnit;
import com.youku.raptor.framework.data.DataProvider;
import com.youku.raptor.framework.data.loader.DataLoadCallback;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.raptor.framework.scheduler.JobScheduler;
import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.youku.tv.common.data.feiben.FeiBenPageSync;
import com.youku.tv.common.page.PageDataListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.tv.common.toolbar.ToolBarInfoProvider;
import com.youku.tv.common.entity.EScopeEnum;
import com.youku.tv.common.entity.EToolBarInfo;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.youku.tv.home.HomeConfig;
import com.youku.tv.home.api.AppRecommendApi;
import com.youku.tv.home.entity.ERefreshStatus;
import com.youku.tv.home.entity.ETabList;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.utils.StorageUtils;
import com.youku.uikit.model.entity.EResult;
import com.youku.uikit.model.entity.ETabNode;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.model.parser.NodeParser.NodeParserListener;
import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeDataManager implements PageLoader {

    /**
     * Every prefixed key ends in this version. For example, the tab list key becomes
     * "home_tab_list_100" and the tab page key becomes "tab_page_100".
     */
    public static final String CACHE_VERSION = "100";
    public static final String CACHE_KEY_TAB_LIST_PREFIX  = "home_tab_list_" + CACHE_VERSION;
    public static final String CACHE_KEY_TOP_BAR_PREFIX   = "home_top_bar_" + CACHE_VERSION;
    public static final String CACHE_KEY_REFRESH_STATUS_PREFIX = "tab_refresh_status_" + CACHE_VERSION;
    public static final String CACHE_KEY_TAB_PAGE_PREFIX  = "tab_page_" + CACHE_VERSION;

    /**
     * The unversioned names are only matched with startsWith in getCacheFilePath to choose a file
     * name. For example, "home_tab_list_100" starts with "home_tab_list", so it maps to the file
     * "data_cache/home_tab_list".
     */
    public static final String CACHE_KEY_TAB_LIST   = "home_tab_list";
    public static final String CACHE_KEY_TAB_PAGE   = "tab_page_";

    public static final String CACHE_KEY_TOP_BAR = "home_top_bar";
    public static final String DEFAULT_REQUEST_ID = "default";

    /**
     * Used as the key inside a preferences file named after the package, not as the file name (see
     * getPreferences).
     */
    public static final String PREFERENCE_NAME = "HomeDefaultTabIndex";
    private static SharedPreferences sharedPreferences;

    /**
     * In-memory copy of the default tab id. getDefaultTabId returns it before reading preferences.
     */
    private static String defaultTabId;

    private Context context;

    private DataProvider dataProvider;
    private NodeParser modelParser;
    private CacheCallback cacheCallback;

    private JobScheduler jobScheduler;

    /**
     * Tab ids whose page load has started. Because this is a List, an id can be present more than
     * once, and each remove in onCacheLoaded drops one occurrence.
     */
    private List<String> loadingTabIds = new ArrayList<String>();
    private final Object loadingLock = new Object();

    public interface HomeDataListener {
        void onTabListLoaded(ETabList tabList, String dataSource);
        void onTabPageLoaded(String id, ENode page, String dataSource);
        void onRefreshStatusLoaded(ERefreshStatus status);
        void onToolBarInfoLoaded(EToolBarInfo status, String dataSource);
    }

    public HomeDataManager(RaptorContext raptorContext) {
        if (raptorContext == null) {
            throw new IllegalArgumentException("Fail to construct DataManager with raptorContext is null.");
        }

        // Only the application context is kept, so the manager does not hold on to the activity
        // that created the RaptorContext.
        context = raptorContext.getContext().getApplicationContext();
        dataProvider = raptorContext.getDataProvider();
        modelParser = new NodeParser(raptorContext.getNodeParserConfig());
        cacheCallback = new CacheCallback(context, modelParser);
        jobScheduler = raptorContext.getJobScheduler();
    }

    /**
     * After the callback is set to null, onCacheLoaded delivers nothing and no longer removes
     * loading ids. Clearing the list afterwards lets every tab be requested again.
     */
    public void clear() {
        cacheCallback.setCallback(null);
        modelParser.setListener(null);
        synchronized (loadingLock) {
            loadingTabIds.clear();
        }
    }

    /**
     * Only touches the provider's memory cache. If the tab list itself is not cached, nothing is
     * removed.
     */
    public void clearOtherTabPages(String tabId) {
        // Drop the cached pages of every tab except the given one
        ETabList tabList = this.getTabList();
        if (tabList != null) {
            int count = tabList.getTabCount();
            ETabNode tabNode;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    tabNode = tabList.getTabNode(i);
                    if (tabNode != null && tabNode.id != null && !tabNode.id.equals(tabId)) {
                        // The key is built the same way the provider is given it:
                        // CACHE_KEY_TAB_PAGE_PREFIX combined with the tab id.
                        dataProvider.removeMemCache(DataProvider.buildCacheKey(CACHE_KEY_TAB_PAGE_PREFIX, tabNode.id));
                    }
                }
            }
        }
    }

    @Override
    public void setParserListener(NodeParserListener listener) {
        if (modelParser != null) {
            modelParser.addListener(listener);
        }
    }

    public void setListener(HomeDataListener listener) {
        cacheCallback.setCallback(listener);
    }

    public CacheUnit getTabListCache() {
        return dataProvider.getMemCacheData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID);
    }

    public CacheUnit getTabPageCache(String id) {
        return dataProvider.getMemCacheData(CACHE_KEY_TAB_PAGE_PREFIX, id);
    }

    public ETabList getTabList() {
        ETabList tabList = null;
        // The instanceof test yields null both when nothing is cached and when the cached content
        // has another type.
        Serializable tabListData = dataProvider.getMemCacheContent(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID);
        if (tabListData instanceof ETabList) {
            tabList = (ETabList)tabListData;
        }
        return tabList;
    }

    public ETabNode getTabNode(String tabId) {
        ETabNode tabNode = null;
        ETabList tabList = this.getTabList();
        if (tabList != null) {
            tabNode = tabList.getTabNode(tabId);
        }
        return tabNode;
    }

    public static void saveDefaultTabId(String tabId) {
        // The static field is set before the preferences write, so getDefaultTabId returns the new
        // id even if the write throws. apply() saves in the background.
        defaultTabId = tabId;

        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            try {
                prefs.edit().putString(PREFERENCE_NAME, defaultTabId).apply();
            } catch (Throwable e) {
                Logger2.e("DataManager", "saveDefaultTabId: " + ExceptionUtils.getStackTraceString(e));
            }
        }
    }

    public static String getDefaultTabId() {
        // Only a non-empty cached id short-circuits. Otherwise preferences are read on every call,
        // because the value read is never stored back into the field.
        if (!TextUtils.isEmpty(defaultTabId)) {
            return defaultTabId;
        }

        String tabId = "";

        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            try {
                // When the key is absent, getString returns the field's current value, which here
                // is null or empty. The "" initial value survives only when preferences are
                // unavailable or the read throws.
                tabId = prefs.getString(PREFERENCE_NAME, defaultTabId);
                if (UIKitConfig.isDebugMode()) Logger2.d("DataManager", "init, DefaultTabId: " + tabId);
            } catch (Throwable e) {
                Logger2.e("DataManager", "init: " + ExceptionUtils.getStackTraceString(e));
            }
        }

        return tabId;
    }

    private static SharedPreferences getPreferences() {
        if (sharedPreferences == null) {
            Context context = BusinessConfig.getAppContext();
            // Created once from the app context, using the package name as the preferences file
            // name with MODE_PRIVATE.
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public ERefreshStatus getRefreshStatus() {
        ERefreshStatus status = null;
        Serializable statusData = dataProvider.getMemCacheContent(CACHE_KEY_REFRESH_STATUS_PREFIX, DEFAULT_REQUEST_ID);
        if (statusData instanceof ERefreshStatus) {
            status = (ERefreshStatus)statusData;
        }
        return status;
    }

    public ENode getTabPage(String id) {
        ENode page = null;
        Serializable pageData = dataProvider.getMemCacheContent(CACHE_KEY_TAB_PAGE_PREFIX, id);
        if (pageData instanceof ENode) {
            page = (ENode)pageData;
        }
        return page;
    }

    public EToolBarInfo getToolBarInfo() {
        EToolBarInfo info = null;
        Serializable pageData = dataProvider.getMemCacheContent(CACHE_KEY_TOP_BAR_PREFIX, DEFAULT_REQUEST_ID);
        if (pageData instanceof EToolBarInfo) {
            info = (EToolBarInfo)pageData;
        }
        return info;
    }

    public void requestTabPage(String tabId) {
        // Same as asyncLoadTabPage with useCache set to true.
        asyncLoadTabPage(tabId, true);
    }

    public void reloadTabList() {
        dataProvider.asyncLoadPresetData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID, cacheCallback);
    }

    public void loadTabList(boolean useCache) {
        dataProvider.asyncLoadData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID, cacheCallback, useCache);
    }

    public void loadTopBar(boolean useCache) {
        dataProvider.asyncLoadData(CACHE_KEY_TOP_BAR_PREFIX, DEFAULT_REQUEST_ID, cacheCallback, useCache);
    }

    public void asyncLoadTabPage(String tabId, boolean useCache) {
        Logger2.i("DataManager", "asyncLoadTabPage, tabId: " + tabId + ", loadServer: " + useCache);
        // An empty id or a missing callback makes this a no-op.
        if (!TextUtils.isEmpty(tabId) && cacheCallback != null) {
            // A tab that is already loading is skipped, so no second request is issued. The id is
            // recorded before the provider call so that a concurrent request for the same tab sees
            // it.
            if (!isTabPageLoading(tabId)) {
                synchronized (loadingLock) {
                    loadingTabIds.add(tabId);
                }
                dataProvider.asyncLoadData(CACHE_KEY_TAB_PAGE_PREFIX, tabId, cacheCallback, useCache);
            }
        }
    }

    public void preloadTabPage(String tabId) {
        if (!TextUtils.isEmpty(tabId) && cacheCallback != null) {
            // Unlike asyncLoadTabPage, this does not record the id itself. The id is marked only
            // when the provider asks getRemoteUrl for a tab page URL.
            if (!isTabPageLoading(tabId)) {
                dataProvider.asyncUpdateServerData(CACHE_KEY_TAB_PAGE_PREFIX, tabId, cacheCallback);
            }
        }
    }

    public boolean isTabPageLoading(String tabId) {
        boolean isLoading = false;
        synchronized (loadingLock) {
            isLoading = loadingTabIds.contains(tabId);
        }
        return isLoading;
    }

    public void fetchTabList() {
        dataProvider.asyncUpdateServerData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID, cacheCallback);
    }

    public void fetchRefreshStatus() {
        dataProvider.asyncUpdateServerData(CACHE_KEY_REFRESH_STATUS_PREFIX, DEFAULT_REQUEST_ID, cacheCallback);
    }

    public void fetchTopBar() {
        dataProvider.asyncUpdateServerData(CACHE_KEY_TOP_BAR_PREFIX, DEFAULT_REQUEST_ID, cacheCallback);
    }

    public void setTabPageExpired(String tabId, boolean expired) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TAB_PAGE_PREFIX, tabId);
        if (cacheUnit != null) {
            cacheUnit.setDataExpired(expired);
        }
    }

    public void setTabListExpired(boolean expired) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID);
        if (cacheUnit != null) {
            cacheUnit.setDataExpired(expired);
        }
    }

    public void setTopBarExpired(boolean expired) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TOP_BAR_PREFIX, DEFAULT_REQUEST_ID);
        if (cacheUnit != null) {
            cacheUnit.setDataExpired(expired);
        }
    }

    public void setRefreshStatusExpired(boolean expired) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_REFRESH_STATUS_PREFIX, DEFAULT_REQUEST_ID);
        if (cacheUnit != null) {
            cacheUnit.setDataExpired(expired);
        }
    }

    public boolean isTabPageExpired(String tabId) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TAB_PAGE_PREFIX, tabId);
        // A tab page with no cache unit counts as expired (true), so callers treat an uncached
        // page as needing a load.
        if (cacheUnit != null) {
            return cacheUnit.isDataExpired();
        }
        return true;
    }

    public boolean isTabListExpired() {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TAB_LIST_PREFIX, DEFAULT_REQUEST_ID);
        if (cacheUnit != null) {
            return cacheUnit.isDataExpired();
        }
        return true;
    }

    public boolean hasTabPageUpdated(String tabId) {
        CacheUnit cacheUnit = dataProvider.getMemCacheData(CACHE_KEY_TAB_PAGE_PREFIX, tabId);
        if (cacheUnit != null) {
            // A non-zero update clock means the unit has been updated at least once. A missing
            // unit gives false.
            return (cacheUnit.getUpdatedTimeClock() != 0);
        }
        return false;
    }

    /**
     * Translates provider callbacks into per-kind behaviour. The versioned keys are matched by
     * equality and tab pages by prefix. As an inner class, it shares the outer loadingTabIds,
     * loadingLock and getRefreshStatus.
     */
    public class CacheCallback implements DataLoadCallback {

        private Context context;
        private HomeDataListener callback;
        private NodeParser modelParser;

        public CacheCallback(Context context, NodeParser modelParser) {
            this.context = context;
            this.modelParser = modelParser;
        }

        @Override
        public String getCacheFilePath(String cacheKey, String requestId) {
            String filePath = null;
            if (cacheKey != null) {
                // The refresh status key "tab_refresh_status_100" matches none of the three
                // branches, so its path is null.
                if (cacheKey.startsWith(CACHE_KEY_TAB_LIST)) {
                    filePath = StorageUtils.getFilePath(context, buildCachePath(CACHE_KEY_TAB_LIST));
                } else if (cacheKey.startsWith(CACHE_KEY_TAB_PAGE)) {
                    // Each tab page gets its own file. For example, request id "abc" gives
                    // "data_cache/tab_page_abc".
                    filePath = StorageUtils.getFilePath(context, buildCachePath(CACHE_KEY_TAB_PAGE + requestId));
                } else if (cacheKey.startsWith(CACHE_KEY_TOP_BAR)) {
                    filePath = StorageUtils.getFilePath(context, buildCachePath(CACHE_KEY_TOP_BAR));
                }
            }
            return filePath;
        }

        @Override
        public String getRemoteUrl(String cacheKey, String requestId) {
            String url = null;
            if (cacheKey != null) {
                if (cacheKey.equals(CACHE_KEY_TAB_LIST_PREFIX)) {
                    url = AppRecommendApi.requestTabList();
                } else if (cacheKey.equals(CACHE_KEY_REFRESH_STATUS_PREFIX)) {
                    ERefreshStatus refreshStatus = getRefreshStatus();
                    // Sends the cached refresh version, or "0" when nothing is cached. For
                    // example, a cached version of 7 is sent as "7".
                    url = AppRecommendApi.requestRefreshStatus(refreshStatus != null ? String.valueOf(refreshStatus.version) : "0");
                } else if (cacheKey.startsWith(CACHE_KEY_TAB_PAGE_PREFIX)) {
                    if (!TextUtils.isEmpty(requestId)) {
                        synchronized (loadingLock) {
                            // Building a tab page URL marks that tab as loading. This covers
                            // preloadTabPage, which does not mark it beforehand.
                            loadingTabIds.add(requestId);
                        }
                        url = AppRecommendApi.requestTabPage(requestId, 1, 5, 0, null, null);
                    }
                } else if (cacheKey.equals(CACHE_KEY_TOP_BAR_PREFIX)) {
                    // The toolbar scope depends on the package type: the desktop scope for Titan
                    // packages, otherwise the yingshi scope.
                    String scope = UIKitConfig.isTitanPackage() ?
                            EScopeEnum.SCOPE_DESKTOP.getValue() : EScopeEnum.SCOPE_YINGSHI.getValue();
                    url = ToolBarInfoProvider.requestToolBarInfo(scope);
                }
            }
            return url;
        }

        @Override
        public Serializable parseCacheData(String cacheKey, String cachePath, String cacheData, String requestId) {
            Serializable entity = null;
            long startTime = SystemClock.uptimeMillis();
            // The tab list branch also persists the id of the tab at the default index. It then
            // parses the atmosphere of each channel's style, skipping channels with no style.
            if (cacheKey.equals(CACHE_KEY_TAB_LIST_PREFIX)) {
                entity = EResult.deserializeResult(cacheData, new TypeReference<EResult<ETabList>>() {});

                // 解析出当前默认Tab，并保存至本地
                if (entity instanceof ETabList) {
                    ETabList tabList = (ETabList)entity;
                    ETabNode tabNode = tabList.getTabNode(tabList.getDefaultTabIndex());
                    // No default tab node at that index means the stored default id is left
                    // unchanged.
                    if (tabNode != null) {
                        saveDefaultTabId(tabNode.id);
                    }

                    if (tabList.channelList != null) {
                        for (int i = 0; i < tabList.channelList.size(); i++) {
                            if (tabList.channelList.get(i).style != null) {
                                tabList.channelList.get(i).style.parseAtmosphere();
                            }
                        }
                    }

                }

            } else if (cacheKey.equals(CACHE_KEY_REFRESH_STATUS_PREFIX)) {
                entity = EResult.deserializeResult(cacheData, new TypeReference<EResult<ERefreshStatus>>() {});
            } else if (cacheKey.startsWith(CACHE_KEY_TAB_PAGE_PREFIX)) {
                entity = modelParser.parse(cacheData, true);
            } else if (cacheKey.equals(CACHE_KEY_TOP_BAR_PREFIX)) {
                entity = EResult.deserializeResult(cacheData, new TypeReference<EResult<EToolBarInfo>>(){});
            }

            // Logs the parse time in milliseconds, measured with uptimeMillis.
            Logger2.v("DataManager", "stringToEntity cost:" + (SystemClock.uptimeMillis() - startTime));
            return entity;
        }

        @Override
        public Serializable readCacheObject(String cacheKey, String cachePath, ObjectInputStream ois) {
            Serializable cachedObject = null;
            // Reads objects only for the four known kinds. Any other key, a non-Serializable value
            // or any read error yields null, and errors are logged rather than thrown.
            if (cacheKey.equals(CACHE_KEY_TAB_LIST_PREFIX) || cacheKey.equals(CACHE_KEY_REFRESH_STATUS_PREFIX) || cacheKey.startsWith(CACHE_KEY_TAB_PAGE_PREFIX) || cacheKey.equals(CACHE_KEY_TOP_BAR_PREFIX)) {
                try {
                    Object value = ois.readObject();
                    if (value instanceof Serializable) {
                        cachedObject = (Serializable)value;
                    }
                } catch (IOException e) {
                    Logger2.i("DataManager", "deserialize: IOException", e);
                } catch (ClassNotFoundException e) {
                    Logger2.i("DataManager", "deserialize: ClassNotFoundException", e);
                } catch (Throwable e) {
                    Logger2.i("DataManager", "deserialize: Exception", e);
                }
            }
            return cachedObject;
        }

        @Override
        public void onCacheLoaded(String cacheKey, String requestId, CacheUnit cacheUnit, String dataSource, long costTime) {
            Logger2.v("DataManager", "onLoaded cacheKey:" + DataProvider.buildCacheKey(cacheKey, requestId) + " srcType:" + dataSource + " cost:" + costTime);
            // A null cache unit gives null data. No listener method is then called, but a tab page
            // id is still removed from loadingTabIds below.
            Serializable data = (cacheUnit != null ? cacheUnit.getData() : null);
            if (this.callback != null) {
                if (cacheKey.equals(CACHE_KEY_TAB_LIST_PREFIX)) {
                    if (data instanceof ETabList) {
                        callback.onTabListLoaded((ETabList)data, dataSource);
                    }
                } else if (cacheKey.equals(CACHE_KEY_REFRESH_STATUS_PREFIX)) {
                    if (data instanceof ERefreshStatus) {
                        callback.onRefreshStatusLoaded((ERefreshStatus)data);
                    }
                } else if (cacheKey.startsWith(CACHE_KEY_TAB_PAGE_PREFIX)) {
                    if (data instanceof ENode) {
                        ENode page = (ENode)data;
                        // The page is prepared before the listener sees it.
                        modelParser.prepareNode(page);
                        callback.onTabPageLoaded(requestId, (ENode)data, dataSource);

                        // Syncing runs only when boutique mode is off and FeiBen is enabled. The
                        // flag passed here is true, while next-page loads pass false.
                        if (!UIKitConfig.enableBoutiqueMode && FeiBenDataManager.getInstance().isEnabled()) {
                            FeiBenPageSync.syncPage(requestId, (ENode)data, true);
                        }
                    }
                    // The id is removed whether or not parsing produced a page, so a failed load
                    // lets that tab be requested again. This happens only while a listener is set.
                    if (!TextUtils.isEmpty(requestId)) {
                        synchronized (loadingLock) {
                            loadingTabIds.remove(requestId);
                        }
                    }
                } else if (cacheKey.equals(CACHE_KEY_TOP_BAR_PREFIX)) {
                    if (data instanceof EToolBarInfo) {
                        callback.onToolBarInfoLoaded((EToolBarInfo) data, dataSource);
                    }
                }
            }
        }

        @Override
        public boolean isCacheable(String cacheKey, String requestId) {
            // A null key and the refresh status key both give false.
            return (cacheKey != null &&
                    (cacheKey.equals(CACHE_KEY_TAB_LIST_PREFIX) ||
                            cacheKey.startsWith(CACHE_KEY_TAB_PAGE_PREFIX) || cacheKey.equals(CACHE_KEY_TOP_BAR_PREFIX)));
        }

        @Override
        public boolean isRefreshable(String cacheKey, String requestId) {
            // No key is refreshable, and getFallbackData returns no fallback text for any key.
            return false;
        }

        @Override
        public String getFallbackData(String cacheKey, String requestId) {
            return null;
        }

        public void setCallback(HomeDataListener callback) {
            this.callback = callback;
        }

        private String buildCachePath(String cacheKey) {
            // Joins "data_cache" and the key with the platform separator, for example
            // "data_cache/home_tab_list".
            return "data_cache" + File.separator + cacheKey;
        }

    } // end of cache callback


    /**
     * 预加载下一页数据
     */
    public void asyncUpdateTabNextPage(final String tabId, final int pageNumber, final int refreshReason, final String passBack, final String appVer, final PageDataListener listener) {
        // A null tab id or listener means no job is scheduled.
        if (tabId == null || listener == null) {
            return;
        }

        Job appRecommendApi = new Job("asyncUpdateTabNextPage", JobPriority.MEDIUM) {
            @Override
            public void run() {
                // Requests page number pageNumber, with HomeConfig.moduleSizePerPage as the page
                // size.
                String response = AppRecommendApi.requestTabPage(tabId, pageNumber, HomeConfig.moduleSizePerPage, refreshReason, passBack, appVer);

                ENode nodeToLoad = null;
                if (response != null) {
                    // A null response leaves nodeToLoad null, and the listener then receives null
                    // for this page.
                    nodeToLoad = modelParser.parse(response, false);
                }

                modelParser.prepareNode(nodeToLoad);

                listener.onDataLoaded(tabId, pageNumber, nodeToLoad);

                if (!UIKitConfig.enableBoutiqueMode && FeiBenDataManager.getInstance().isEnabled()) {
                    FeiBenPageSync.syncPage(tabId, nodeToLoad, false);
                }
            }
        };
        jobScheduler.schedule(appRecommendApi);
    }


    /** The modules of the ids again (the account's modules after a login change): the listener gets their page node. */
    @Override
    public void loadModules(final String moduleIds, final String spms, final PageDataListener listener) {
        // Bypasses the cache and the loading list. The listener receives moduleIds as the id and
        // -1 as the page number.
        Job loadModulesJob = new Job("loadModules", JobPriority.MEDIUM) {
            @Override
            public void run() {
                String response = AppRecommendApi.requestModules(moduleIds, spms);
                ENode node = response != null ? modelParser.parse(response, false) : null;
                modelParser.prepareNode(node);
                listener.onDataLoaded(moduleIds, -1, node);
            }
        };
        jobScheduler.schedule(loadModulesJob);
    }

    /**
     * 更新模块数据
     */
    @Override
    public void updateModuleAsync(final String tabId, final String requestId, final PageDataListener listener) {
        if (tabId == null || listener == null) {
            return;
        }

        Job updateModuleJob = new Job("asyncUpdateModule", JobPriority.MEDIUM) {
            @Override
            public void run() {
                String response = AppRecommendApi.requestModule(tabId, requestId);

                ENode nodeUpdated = null;
                if (response != null) {
                    nodeUpdated = modelParser.parse(response, false);
                }

                modelParser.prepareNode(nodeUpdated);

                // Each child of the returned page node is merged into the cached tab page found by
                // the child's parent id. Children whose tab page is not in the memory cache are
                // skipped.
                if (nodeUpdated != null && nodeUpdated.isPageNode() && nodeUpdated.hasNodes()) {
                    ENode tabPage;
                    for (int i = 0; i < nodeUpdated.nodes.size(); i++) {
                        ENode childNodeUpdated = nodeUpdated.nodes.get(i);
                        tabPage = getTabPage(childNodeUpdated.parent.id);
                        if (tabPage != null) {
                            tabPage.updateNode(childNodeUpdated);
                        }
                    }
                }

                // The listener is always called, with an empty id and -1 as the page number, even
                // when the response or parsing yielded null.
                listener.onDataLoaded("", -1, nodeUpdated);
            }
        };
        jobScheduler.schedule(updateModuleJob);
    }
}
