/*
 * Caches per-program CDN and m3u8 results fetched from a remote service in three stores: home data
 * grouped by tab id, a plain map for other lists, and a 200-entry LRU cache for history.
 * updateProgramData turns supported item types into request items; updateData groups their ids by
 * type, fetches and parses on an RxJava IO thread, and routes the result by fromType into the
 * matching store, also handing it to DetailCdnCacheManager. Lookups check history, then normal,
 * then every home tab, each under its own lock, and report misses as analytics events. Remote
 * config read in syncOrangeConfig can switch the manager off, after which adds and lookups return
 * without touching the stores.
 */
package com.yunos.tv.feiben;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.CdnDao;
import com.yunos.tv.detail.source.cache.DetailCdnCacheManager;
import com.yunos.tv.entity.PersonRBO;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ShowBaseRBO;
import com.yunos.tv.entity.extra.RecommendInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.analytics.AnalyticsManager;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * cdn和m3u8的缓存数据
 */
public class FeiBenDataManager<T> {

    /**
     * Values for updateData's fromType; only FROM_HOME and FROM_HISTORY are tested, so any other
     * value, FROM_OTHER included, goes to the normal map.
     */
    public static final int FROM_HOME = 1;
    public static final int FROM_OTHER = 2;
    public static final int FROM_HISTORY = 3;

    /**
     * Bit flags for clearData with values 1, 2 and 4, combinable with OR; e.g. 5 clears home and
     * history data but keeps normal data.
     */
    public static final int FLAG_CLEAR_HOME_DATA = 0x01;
    public static final int FLAG_CLEAR_NORMAL_DATA = FLAG_CLEAR_HOME_DATA << 1;
    public static final int FLAG_CLEAR_HISTORY_DATA = FLAG_CLEAR_NORMAL_DATA << 1;

    /**
     * Created eagerly; the field and getter use the raw type, so callers get no type checking on
     * T.
     */
    private static FeiBenDataManager INSTANCE = new FeiBenDataManager();

    public static FeiBenDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * One lock per store, so writing one store does not block lookups in another; getCdnData takes
     * them one at a time and never nests them.
     */
    private Object homeLock = new Object();
    private Object normalLock = new Object();
    private Object historyLock = new Object();

    /**
     * Defaults used until syncOrangeConfig runs, which overwrites all four from ConfigManager,
     * passing each current value as the fallback.
     */
    private boolean enabled = true;
    private String fakeCdnUrl = "https://static.example/ott/static/empty.txt";
    private String programType = "1";
    private boolean warmUpCdnEnabled = true;

    /**
     * Keys come from FeiBenRequestItem.buildKey(type, id). normalData grows until clearData,
     * homeData swaps a tab's whole map on each update, and historyCache drops least recently used
     * entries past 200.
     */
    private HashMap<String, ECdnData> normalData = new HashMap<>();
    private HashMap<String, HashMap<String, ECdnData>> homeData = new HashMap<>();
    private LruCache<String, ECdnData> historyCache = new LruCache<>(200);

    private FeiBenDataManager() {
    }

    /**
     * Reloads config, then warms the CDN; warmUpCdn reloads config again when it gets past its
     * time check.
     */
    public void refreshData() {
        syncOrangeConfig();
        warmUpCdn();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Pulls fakeCdnUrl on a background task at most once per 60000 ms of uptime since CdnDao's
     * last CDN request; e.g. 30 s after that request it returns without work.
     */
    public void warmUpCdn() {
        if (!enabled || !warmUpCdnEnabled) {
            Log.w("FeiBenDataManager", "warmUpCdn, not enabled, ignore");
            return;
        }

        boolean needSync = SystemClock.uptimeMillis() - CdnDao.getLastRequestCdnTime() > 60 * 1000;
        if (!needSync) {
            return;
        }

        // Config is refreshed before the URL check, so a changed URL from remote config is used
        // here; an empty URL skips the pull.
        syncOrangeConfig();
        if (TextUtils.isEmpty(fakeCdnUrl)) {
            return;
        }

        // The pull runs off the calling thread, and the runnable reads fakeCdnUrl when it runs
        // rather than when it was scheduled.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CdnDao.syncPullDataFromCdn(fakeCdnUrl);
            }
        });
    }

    private void syncOrangeConfig() {
        String strEnabled = ConfigManager.getInstance().getValue("feiben_data_enabled", String.valueOf(enabled));
        String strFakeCdnUrl = ConfigManager.getInstance().getValue("feiben_fake_cdn_url", fakeCdnUrl);
        String strProgramType = ConfigManager.getInstance().getValue("feiben_data_program_type", programType);
        String strWarmUp = ConfigManager.getInstance().getValue("feiben_warm_up_cdn", String.valueOf(warmUpCdnEnabled));

        // Any text other than "true" in any case sets the flag to false.
        try {
            enabled = Boolean.valueOf(strEnabled);
        } catch (Exception e) {
            Log.w("FeiBenDataManager", "syncOrangeConfig 2", e);
        }

        try {
            warmUpCdnEnabled = Boolean.valueOf(strWarmUp);
        } catch (Exception e) {
            Log.w("FeiBenDataManager", "syncOrangeConfig 3", e);
        }

        // Applied after the remote value, so this local flag always wins when set.
        if (BoutiqueConfig.feiBenDisabled) {
            enabled = false;
        }

        fakeCdnUrl = strFakeCdnUrl;
        programType = strProgramType;
    }

    public String getProgramType() {
        return programType;
    }

    /**
     * 请求cdn数据
     */
    public void updateData(final Set<FeiBenRequestItem> requestItems,
                           final Runnable done,
                           final int fromType,
                           final String tabId) {
        // Returns early without calling done when disabled, when the set is null or empty, or when
        // no item is valid; otherwise done runs once the async request completes or fails.
        Log.i("FeiBenDataManager", "updateData fromType=" + fromType + " tabId=" + tabId);
        if (!enabled) {
            Log.w("FeiBenDataManager", "updateData, not enabled, ignore");
            return;
        }

        int size = requestItems == null ? 0 : requestItems.size();
        if (size <= 0) {
            Log.w("FeiBenDataManager", "updateData, param is empty");
            return;
        }

        int validSize = 0;

        // Groups ids by item.type; e.g. items ("1","a"), ("1","b"), ("2","c") give {"1":["a","b"],
        // "2":["c"]} with validSize 3. Null and invalid items are skipped and not counted.
        final Map<String, JSONArray> requestMap = new HashMap<>(size);
        synchronized (normalLock) {
            for (FeiBenRequestItem item : requestItems) {
                if (item == null || !item.isValid()) {
                    continue;
                }

                JSONArray array = requestMap.get(item.type);
                if (array == null) {
                    array = new JSONArray();
                    requestMap.put(item.type, array);
                }

                array.put(item.id);
                validSize++;
            }
        }

        if (BusinessConfig.debugEnabled) {
            Log.d("FeiBenDataManager", "updateData, request size: " + validSize);
        }
        if (validSize == 0) {
            if (BusinessConfig.debugEnabled) {
                Log.d("FeiBenDataManager", "updateData, size == 0, ignore");
            }
            return;
        }

        // Copied into a final local so the observer can pass the requested count to addData for
        // its result-lost check.
        final int requestCount = validSize;
        // The request and parse run on the RxJava IO scheduler; with no observeOn, the observer
        // callbacks and the store writes they trigger run on that thread too.
        Observable.create(new ObservableOnSubscribe<EFeiBen>() {
            @Override
            public void subscribe(ObservableEmitter<EFeiBen> emitter) {
                if (emitter.isDisposed()) {
                    return;
                }

                try {
                    String response = CdnDao.syncRequestFeiBenInfo(requestMap);
                    EFeiBen item = response != null ? FeiBenParser.parse(response) : null;
                    emitter.onNext(item);
                    emitter.onComplete();
                } catch (Exception e) {
                    // Any exception from the request or parse reaches onError, which logs it and
                    // still runs done.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object value) {
                handleResult((EFeiBen) value);
            }

            @Override
            public void onError(Throwable e) {
                Log.w("FeiBenDataManager", "updateData onError", e);
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onComplete() {
                if (done != null) {
                    done.run();
                }
            }

            // FROM_HOME replaces the tab's map, FROM_HISTORY fills the LRU cache, and every other
            // value adds to normalData.
            private void handleResult(EFeiBen item) {
                if (fromType == FROM_HOME) {
                    Log.i("FeiBenDataManager", "updateData onNext addHomeData tabId=" + tabId);
                    addHomeData(tabId, item);
                } else if (fromType == FROM_HISTORY) {
                    Log.i("FeiBenDataManager", "updateData onNext addHistory");
                    addData(item, requestCount, true);
                } else {
                    Log.i("FeiBenDataManager", "updateData onNext addOther");
                    addData(item, requestCount, false);
                }
            }
        });
    }

    /**
     * For non-home lists: history lists go to the LRU cache, others to normalData, with no tab id.
     */
    public void addPrograms(List<T> items, boolean history) {
        updateProgramData(items, history ? FROM_HISTORY : FROM_OTHER, null);
    }

    /**
     * Builds one request item per supported element using the configured program type and that
     * type's id field; unsupported elements are skipped and logged only when debug logging is on.
     * A null or empty list sends nothing.
     */
    public void updateProgramData(List<T> originList, int fromType, String tabId) {
        if (originList == null) {
            return;
        }

        String programType = getProgramType();

        List<T> itemList = originList;

        if (itemList != null && itemList.size() > 0) {
            Set<FeiBenRequestItem> items = new HashSet<>();

            for (T item : itemList) {
                if (item instanceof Program) {
                    items.add(new FeiBenRequestItem(programType, ((Program) item).id));
                } else if (item instanceof RecommendInfo) {
                    items.add(new FeiBenRequestItem(programType, ((RecommendInfo) item).id));
                } else if (item instanceof ShowBaseRBO) {
                    items.add(new FeiBenRequestItem(programType, ((ShowBaseRBO) item).showId));
                } else if (item instanceof PersonRBO) {
                    items.add(new FeiBenRequestItem(programType, ((PersonRBO) item).programId));
                } else {
                    if (BusinessConfig.debugEnabled) {
                        Log.e("FeiBenDataManager", "updateData, unsupported type: " + item.getClass().getName());
                    }
                }
            }

            int size = items.size();
            if (BusinessConfig.debugEnabled) {
                Log.d("FeiBenDataManager", "updateData, size: " + size);
            }
            if (size > 0) {
                // No completion callback is passed, so this path gives the caller no signal when
                // data arrives.
                updateData(items, null, fromType, tabId);
            }
        }
    }

    /**
     * 添加首页数据
     */
    public void addHomeData(String tabId, EFeiBen item) {
        // Each call replaces the whole map for tabId, dropping entries from an earlier response
        // for that tab while other tabs stay. An empty infos list keeps the old map but still
        // forwards the item to DetailCdnCacheManager; a null list returns before that.
        if (!enabled) {
            Log.w("FeiBenDataManager", "addHomeData, not enabled, ignore");
            return;
        }

        if (TextUtils.isEmpty(tabId) || item == null) {
            Log.w("FeiBenDataManager", "addHomeData, params invalid, tabId: " + tabId);
            return;
        }

        List<ECdnData> data = item.infos;
        if (data == null) {
            return;
        }

        int size = data.size();
        if (BusinessConfig.debugEnabled) {
            Log.i("FeiBenDataManager", "addHomeData, tabId: " + tabId + ", size: " + size + ", traceId: " + item.traceId + " m3u8Code:" + item.m3u8Code );
        }
        synchronized (homeLock) {
            if (size > 0) {
                // With fast play disabled each entry's m3u8 is nulled before caching, so
                // getM3u8Data later returns null and reports an "m3u8" miss.
                boolean fastPlayDisabled = FastPlayHelper.isFastPlayDisabled();
                HashMap<String, ECdnData> map = new HashMap<>(size);
                String id;
                for (ECdnData cdnData : data) {
                    if (cdnData != null) {
                        if (fastPlayDisabled) {
                            cdnData.m3u8 = null;
                        }
                        id = FeiBenRequestItem.buildKey(cdnData.type, cdnData.id);
                        map.put(id, cdnData);
                    }
                }

                homeData.put(tabId, map);
                printHomeDataSize();
            }
        }
        // 添加cdn地址数据
        DetailCdnCacheManager.getInstance().addData(item);
    }

    /**
     * Debug-only sum of entries over all tabs; called while homeLock is held, so it reads homeData
     * under the lock.
     */
    private void printHomeDataSize() {
        if (BusinessConfig.debugEnabled) {
            int totalSize = 0;
            Set<String> tabIds = homeData.keySet();
            if (tabIds != null && tabIds.size() > 0) {
                for (String tabId : tabIds) {
                    HashMap<String, ECdnData> map = homeData.get(tabId);
                    totalSize += map == null ? 0 : map.size();
                }

                Log.d("FeiBenDataManager", "printHomeDataSize, total size: " + totalSize);
            }
        }
    }

    /**
     * validSize is the number of ids requested; when it is positive and differs from the number of
     * results, e.g. 10 requested and 8 returned, a resultLost event is sent with both counts.
     * addOtherData passes -1 to skip that check.
     */
    private void addData(EFeiBen item, int validSize, boolean history) {
        if (!enabled) {
            Log.w("FeiBenDataManager", "addData, not enabled, ignore");
            return;
        }

        if (item == null) {
            return;
        }

        List<ECdnData> data = item.infos;
        int size = data == null ? 0 : data.size();

        if (BusinessConfig.debugEnabled) {
            Log.i("FeiBenDataManager", "addData, size: " + size + ", traceId: " + item.traceId
                    + " m3u8Code:" + item.m3u8Code + ", fromHistory: " + history);
        }

        // Same m3u8 nulling as addHomeData; an entry with a key already present replaces the old
        // one.
        if (!history) {
            synchronized (normalLock) {
                if (size > 0) {
                    boolean fastPlayDisabled = FastPlayHelper.isFastPlayDisabled();
                    String id;
                    for (ECdnData cdnData : data) {
                        if (cdnData != null) {
                            if (fastPlayDisabled) {
                                cdnData.m3u8 = null;
                            }
                            id = FeiBenRequestItem.buildKey(cdnData.type, cdnData.id);
                            normalData.put(id, cdnData);
                        }
                    }
                    if (BusinessConfig.debugEnabled) {
                        Log.d("FeiBenDataManager", "addData, total size: " + normalData.size() + ", fromHistory: " + history);
                    }
                }
            }
        } else {
            synchronized (historyLock) {
                if (size > 0) {
                    boolean fastPlayDisabled = FastPlayHelper.isFastPlayDisabled();
                    String id;
                    for (ECdnData cdnData : data) {
                        if (cdnData != null) {
                            if (fastPlayDisabled) {
                                cdnData.m3u8 = null;
                            }
                            id = FeiBenRequestItem.buildKey(cdnData.type, cdnData.id);
                            // Each put may evict the least recently used entries once the cache
                            // holds more than 200.
                            historyCache.put(id, cdnData);
                        }
                    }
                    if (BusinessConfig.debugEnabled) {
                        Log.d("FeiBenDataManager", "addData, total size: " + historyCache.size() + ", fromHistory: " + history);
                    }
                }
            }
        }

        if (validSize > 0 && size != validSize) {
            utReportError("resultLost", String.valueOf(validSize), String.valueOf(size));
        }
        // 添加cdn地址数据
        DetailCdnCacheManager.getInstance().addData(item);
    }

    /**
     * 添加普通数据
     */
    public void addOtherData(EFeiBen item) {
        addData(item, -1, false);
    }

    /**
     * 获取播放cdn
     */
    public String getCdnDataUrl(String type, String id) {
        // Reports a "cdn" miss when an entry exists but its cdn is empty; a missing entry was
        // already reported as "all" by getCdnData.
        if (!enabled) {
            Log.w("FeiBenDataManager", "getCdnDataUrl, not enabled, ignore");
            return null;
        }

        ECdnData data = getCdnData(type, id);
        if (data != null) {
            if (TextUtils.isEmpty(data.cdn)) {
                utReportError(type, id, "cdn");
            }
            return data.cdn;
        } else {
            return null;
        }
    }

    /**
     * 获取播放m3u8
     */
    public EM3u8 getM3u8Data(String type, String id) {
        // Reports an "m3u8" miss when an entry exists without m3u8, which includes entries whose
        // m3u8 was nulled because fast play was disabled.
        if (!enabled) {
            Log.w("FeiBenDataManager", "getM3u8Data, not enabled, ignore");
            return null;
        }

        ECdnData data = getCdnData(type, id);
        if (data != null) {
            if (data.m3u8 == null) {
                utReportError(type, id, "m3u8");
            }
            return data.m3u8;
        } else {
            return null;
        }
    }

    /**
     * 获取cdn的请求结果
     */
    public ECdnData getCdnData(String type, String id) {
        // An empty type or id returns null without sending a miss report.
        if (!enabled) {
            Log.w("FeiBenDataManager", "getCdnData, not enabled, ignore");
            return null;
        }

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) {
            Log.w("FeiBenDataManager", "getCdnData, either type or id is empty. type: " + type + ", id: " + id);
            return null;
        }

        ECdnData result = null;

        String key = FeiBenRequestItem.buildKey(type, id);

        // History is checked first, so a history entry wins over normal and home entries with the
        // same key; LruCache.get also marks it as recently used.
        synchronized (historyLock) {
            result = historyCache.get(key);
        }

        // 数据列表查询
        if (result == null) {
            synchronized (normalLock) {
                result = normalData.get(key);
            }
        }

        // 首页数据查询
        if (result == null) {
            // Tabs are searched in HashMap order, so when several tabs hold the key, which tab's
            // entry is returned is not fixed.
            synchronized (homeLock) {
                Set<String> tabIds = homeData.keySet();
                if (tabIds != null && tabIds.size() > 0) {
                    HashMap<String, ECdnData> map;
                    for (String tabId : tabIds) {
                        map = homeData.get(tabId);
                        if (map == null) {
                            continue;
                        }
                        result = map.get(key);
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (result == null) {
            utReportError(type, id, "all");
        }

        return result;
    }

    /**
     * 去除缓存的数据，在合适的时机清除掉这个缓存
     */
    public void clearData(int flag) {
        // Each store is cleared under its own lock; e.g. FLAG_CLEAR_NORMAL_DATA |
        // FLAG_CLEAR_HISTORY_DATA (6) empties normalData and historyCache and keeps the home tabs.
        if ((flag & FLAG_CLEAR_NORMAL_DATA) == FLAG_CLEAR_NORMAL_DATA) {
            synchronized (normalLock) {
                normalData.clear();
            }
        }

        if ((flag & FLAG_CLEAR_HOME_DATA) == FLAG_CLEAR_HOME_DATA) {
            synchronized (homeLock) {
                homeData.clear();
            }
        }

        if ((flag & FLAG_CLEAR_HISTORY_DATA) == FLAG_CLEAR_HISTORY_DATA) {
            synchronized (historyLock) {
                historyCache.evictAll();
            }
        }
    }

    /**
     * Skipped only when all three strings are empty. The event is built and sent on the analytics
     * handler's thread, and dropped with an error log when AnalyticsManager or its handler is not
     * available.
     */
    public void utReportError(final String type, final String id, final String utFlag) {
        if (BusinessConfig.debugEnabled) {
            Log.d("FeiBenDataManager", "utReportError, type: " + type + ", id: " + id + ", flag: " + utFlag);
        }

        if (TextUtils.isEmpty(type) && TextUtils.isEmpty(id) && TextUtils.isEmpty(utFlag)) {
            return;
        }

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        Handler handler = analyticsManager == null ? null : analyticsManager.getHandler();
        if (handler == null) {
            Log.e("FeiBenDataManager", "utReportError, Analytics not ready, ignore");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UtEvent event = new UtEvent("MissCdnData");
                    event.type = "UT";

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("type", type);
                    eventMap.put("id", id);
                    eventMap.put("flag", utFlag);
                    event.setParams(eventMap);

                    UtManager.getInstance().sendAnalyticsEvent(event);
                }
            });
        }
    }
}
