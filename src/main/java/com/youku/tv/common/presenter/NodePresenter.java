/*
 * Base presenter that loads a page tree (ENode) for a view and keeps it current. The constructor
 * attaches the view and, only when the view has a RaptorContext, builds the parser, the
 * DataProvider cache and the inner cache callback. loadFromCache hands the page key and source to
 * the DataProvider, which calls back into the callback to fetch, parse, deserialize and deliver
 * data. The view receives the result through updateNode. Next pages and modules are fetched on
 * JobScheduler jobs using fetchPage or fetchModuleJson, which subclasses supply. The `destroyed`
 * flag, set by release, stops callbacks and jobs from reaching the view after teardown.
 */
package com.youku.tv.common.presenter;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.data.CacheUnit;
import com.youku.raptor.framework.data.DataProvider;
import com.youku.raptor.framework.data.loader.CacheLoadCallback;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.raptor.framework.scheduler.JobScheduler;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.data.feiben.FeiBenDataHelper;
import com.youku.tv.common.page.PageDataListener;
import com.youku.tv.common.page.PageLoader;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.parser.NodeParser;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.feiben.FeiBenDataManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NodePresenter implements PageLoader {

    protected ENode node;
    protected PresenterView view;
    /**
     * Stays null when the view has no model, which turns loadFromCache into a no-op.
     */
    private DataProvider cache = null;
    protected boolean trustCacheEnabled = true;
    /**
     * Default trust window is 20 × 60 × 1000 = 1,200,000 ms, that is 20 minutes.
     */
    protected long trustCacheDuration = 20 * 60 * 1000L;
    /**
     * Atomic because it is read on scheduler jobs and cache callbacks while release may set it
     * from another thread.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    protected NodeCacheCallback cacheCallback;
    protected RaptorContext dataModel;
    protected NodeParser parser;
    protected String pageKey;
    protected String dataKey;

    /**
     * Order matters: attachView runs before the parser and cache exist. The trust configuration is
     * loaded last, so remote config overrides the field defaults.
     */
    public NodePresenter(String pageKey, String dataKey, PresenterView v) {
        this.pageKey = pageKey;
        this.dataKey = dataKey;
        if(v != null){
            attachView(v);
            if(v.getModel() != null){
                dataModel = v.getModel();
                parser = new NodeParser(dataModel.getParserManager());
                cache = DataProvider.getInstance(dataModel.getContext());
                cacheCallback = new NodeCacheCallback(dataModel.getContext(), parser);
            }
            v.setPresenter(this);
        }
        loadTrustCacheConfig();
    }

    /**
     * 获取信任时间配置
     */
    public void loadTrustCacheConfig(){
        String enable_trust_cache = "";
        try{
            enable_trust_cache = ConfigManager.getInstance().getValue("enable_container_trust_cache", String.valueOf(trustCacheEnabled));
            if(BusinessCommonConfig.debugMode) enable_trust_cache = ExceptionUtils.getProperty("debug.trust.cache", enable_trust_cache);
            trustCacheEnabled = Boolean.valueOf(enable_trust_cache);
        }catch(Exception e){};
        try{
            enable_trust_cache = ConfigManager.getInstance().getValue("container_trust_cache_duration", String.valueOf(trustCacheDuration));
            if(BusinessCommonConfig.debugMode) enable_trust_cache = ExceptionUtils.getProperty("debug.trust.cache.d", enable_trust_cache);
            trustCacheDuration = Long.valueOf(enable_trust_cache);
        }catch(Exception e){};
    }

    @Override
    public void setParserListener(NodeParser.NodeParserListener l) {
        // A no-op when the view had no model and no parser was built.
        if(parser != null) parser.setListener(l);
    }

    public void reload(){
        loadFromCache(dataKey);
    }

    public void onActivate() {

    }

    public void onDeactivate() {

    }

    public void onSuspend() {

    }

    /**
     * Sets the flag before dropping the view, so in-flight jobs and callbacks that check it stop
     * instead of delivering data.
     */
    public void release() {
        destroyed.set(true);
        view = null;
    }

    public void attachView(PresenterView v) {
        view = v;
        // Replays an already loaded, valid page tree to a newly attached view as page 1.
        if(node != null && node.isValid()){
            view.updateNode(1, node);
        }
    }

    public void setTrustCacheEnabled(boolean enable){
        trustCacheEnabled = enable;
    }

    public abstract String fetchPage(String pageKey, int page, int pageSize, String from, String lastExpId);

    public boolean isCacheable(String identifier) {
        return false;
    }

    public String getCachedData(String identifier) {
        return null;
    }

    public boolean isCacheStale(String identifier) {
        return false;
    }

    public String getCacheSource(String identifier) {
        return null;
    }

    public String fetchModuleJson(String module, String epInfo){
        return null;
    }

    /**
     * Resetting dataLoaded lets the next onLoaded result reach the view even if an earlier load
     * was trusted. A null or empty source does nothing.
     */
    public void loadFromCache(String source){
        if (cache == null || cacheCallback == null) {
            return;
        }
        if (!TextUtils.isEmpty(source)) {
            cacheCallback.setDataLoaded(false);
            cache.asyncLoadDataAndUpdate(pageKey, source, cacheCallback);
        }
    }

    public void updateNextPageAsync(String source, int page, int length, String from, String lastExpId) {
        if (source == null) {
            return;
        }

        Job updateJob = new Job("asyncUpdateNextPage", JobPriority.MEDIUM) {
            @Override
            public void run() {
                // Runs on the scheduler thread, so fetchPage may block on network I/O.
                String json = fetchPage(source, page, length, from, lastExpId);
                ENode node = null;
                if (json != null) {
                    node = parser.parse(json, false);
                }
                parser.prepareNode(node);
                // Copies the view to a local first, so a concurrent release cannot null it between
                // the check and the call.
                PresenterView v = view;
                if (destroyed.get() || v == null) {
                    return;
                }
                // Delivers the page under its own page number, which may be a null node when the
                // fetch returned nothing.
                v.updateNode(page, node);
                // Mirrors the page into the FeiBen module data only when boutique mode is off and
                // the FeiBen manager is enabled.
                if (!UIKitConfig.enableBoutiqueMode && FeiBenDataManager.getInstance().isEnabled()) {
                    FeiBenDataHelper.updateModuleData(source, node, false);
                }
            }
        };
        JobScheduler.getInstance().schedule(updateJob);
    }

    @Override
    public void loadModules(String moduleIds, String spms, PageDataListener listener) {
        updateModuleAsync(moduleIds, null, listener);
    }

    @Override
    public void updateModuleAsync(String module, String epInfo, PageDataListener listener){
        // Requires a module and a listener; the epInfo may be null, as loadModules passes it.
        if (module == null || listener == null) {
            return;
        }

        Job updateJob = new Job("asyncUpdateModule", JobPriority.MEDIUM) {
            @Override
            public void run() {
                String json = fetchModuleJson(module, epInfo);
                ENode node = null;
                if (json != null) {
                    node = parser.parse(json, false);
                }
                parser.prepareNode(node);
                // Merges each child of a returned page node into the presenter's current tree
                // before notifying the listener.
                if(node != null && node.isPageNode() && node.hasNodes()){
                    for (int i = 0; i < node.nodes.size(); i++) {
                        ENode child = node.nodes.get(i);
                        if (NodePresenter.this.node != null) {
                            NodePresenter.this.node.updateNode(child);
                        }
                    }
                }
                // The listener is notified even when the fetch or parse produced null, with an
                // empty id and -1.
                listener.onDataLoaded("", -1, node);
            }
        };
        JobScheduler.getInstance().schedule(updateJob);
    }

    /**
     * Adapter that routes the DataProvider's cache hooks to the presenter's overridable methods.
     * It also tracks whether trustworthy data has already been shown.
     */
    private class NodeCacheCallback implements CacheLoadCallback {
        /**
         * True once the view holds server data or cached data within the trust window. While it is
         * true, a later onLoaded result updates `node` but is not pushed to the view.
         */
        private boolean dataLoaded = false;
        private Context context = null;
        private NodeParser parser;

        private NodeCacheCallback(Context context, NodeParser nodeParser) {
            this.context = context;
            parser = nodeParser;
        }

        public void setDataLoaded(boolean loaded){
            this.dataLoaded = loaded;
        }

        @Override
        public boolean isCacheable(String cacheType, String identifier) {
            return NodePresenter.this.isCacheable(identifier);
        }

        @Override
        public boolean isCacheStale(String cacheType, String identifier) {
            return NodePresenter.this.isCacheStale(identifier);
        }

        @Override
        public String getCachedData(String cacheType, String identifier) {
            return NodePresenter.this.getCachedData(identifier);
        }

        @Override
        public String getCacheSource(String cacheType, String identifier) {
            return NodePresenter.this.getCacheSource(identifier);
        }

        @Override
        public String fetchData(String cacheType, String identifier) {
            // Asks for page 1 with page size 0 and empty from and lastExpId values; returns null
            // once destroyed.
            return destroyed.get() ? null : fetchPage(identifier, 1, 0, "", "");
        }

        @Override
        public void onLoaded(String cacheType, String identifier, CacheUnit unit, String sourceType, long costTime) {
            if (destroyed.get() || unit == null) {
                return;
            }

            if(BusinessCommonConfig.debugMode) {
                Logger2.debug("NodePresenter", "onLoaded : " + unit + ", srcType : " + sourceType + ", cacheKey: " + DataProvider.buildCacheKey(cacheType, identifier));
            }

            Serializable s = unit.getData();
            if(s instanceof ENode){
                // Replaces the presenter's tree even when the view update below is skipped, so a
                // later attachView shows the newest data.
                node = (ENode) s;
                parser.prepareNode(node);
                if(view != null && node.isValid()){
                    if(!dataLoaded){
                        view.updateNode(1, node);
                    }else{
                        if (BusinessCommonConfig.debugMode) {
                            Logger2.debug("NodePresenter", "onLoaded, data was loaded, ignore: " + unit + ", srcType : " + sourceType + ", cacheKey: " + DataProvider.buildCacheKey(cacheType, identifier));
                        }
                    }
                    // Server data, or cached data still inside the trust window, counts as loaded.
                    if(sourceType == "server" || (trustCacheEnabled && (
                            (sourceType == "mem" && SystemClock.uptimeMillis() - unit.getUpdatedTimeClock() < trustCacheDuration)
                            || (sourceType == "disk" && System.currentTimeMillis() - unit.getUpdatedTimeSystem() < trustCacheDuration)))){
                        // Example: with the default 20-minute window, a disk unit written 5
                        // minutes ago by wall clock passes (5 < 20), so it counts as loaded.
                        // Memory units are timed with the uptime clock instead, because their
                        // stored time is an uptime value.
                        dataLoaded = true;
                    }else{
                        // Cached data that is stale, or any cached data while trust is disabled,
                        // leaves the flag false, so the next result still refreshes the view.
                        dataLoaded = false;
                    }
                    if (!UIKitConfig.enableBoutiqueMode && FeiBenDataManager.getInstance().isEnabled()) {
                        FeiBenDataHelper.updateModuleData(null, node, false);
                    }
                }
            }
        }

        @Override
        public Serializable parse(String cacheType, String identifier, String srcData, String extra) {
            // Returns null when destroyed, when there is no parser, or when the source text is
            // empty; otherwise it parses without the flag set.
            return destroyed.get() ? null : (parser != null ? (!TextUtils.isEmpty(srcData) ? parser.parse(srcData, false) : null) : null);
        }

        @Override
        public Serializable deserialize(String cacheType, String identifier, ObjectInputStream ois) {
            // Returns null when destroyed, when reading fails with an I/O or class error that is
            // then logged, or when the object read is not Serializable.
            Serializable s = null;
            if (destroyed.get()) {
                return s;
            }
            try {
                Object data = ois.readObject();
                if (data instanceof Serializable) {
                    return (Serializable) data;
                }
            } catch (IOException e) {
                Logger2.error("NodePresenter", "deserialize: IOException", e);
            } catch (ClassNotFoundException e) {
                Logger2.error("NodePresenter", "deserialize: ClassNotFoundException", e);
            }
            return s;
        }
    }
}
