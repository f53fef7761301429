/*
 * Keeps three kinds of catalog responses as raw strings in the "subject_pref" shared preferences:
 * intent results, filter keys and program lists. Each key is a prefix plus an id. Every save
 * writes a time key and a data key together, and every load or should-update check reads the time
 * key first. An entry counts as fresh only when it is between zero and seven days old.
 * pruneExpiredCache sweeps the intent and filter-key pairs, dropping stale ones and keeping the 20
 * newest of each kind.
 */
package com.youku.tv.catalog.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.catalog.dao.FilterMTopDao;
import com.youku.tv.catalog.dao.SubjectMTopDao;
import com.youku.tv.catalog.entity.CatalogPageData;
import com.youku.tv.catalog.entity.EIntentParams;
import com.youku.tv.catalog.entity.FilterInfo;
import com.yunos.tv.config.BusinessConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogDataCache {

    public static final String TAG = "CatalogDataCache";

    /**
     * Milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000, which still fits in int arithmetic before
     * it widens to long.
     */
    public static final long CACHE_EXPIRE_TIME = 7 * 24 * 3600 * 1000; // 保存7天

    /**
     * This cap is applied separately to intent entries and to filter-key entries in
     * pruneExpiredCache; program-list entries are not counted.
     */
    public static final int MAX_CACHE_ITEM_NUM = 20;

    private static final String CATALOG_INTENT_CACHE_TIME_KEY_PREFIX = "catalog_intent_time_";

    private static final String CATALOG_INTENT_CACHE_DATA_KEY_PREFIX = "catalog_intent_data_";

    private static final String CATALOG_FILTER_KEY_CACHE_TIME_KEY_PREFIX = "catalog_filter_key_time_";

    private static final String CATALOG_FILTER_KEY_CACHE_DATA_KEY_PREFIX = "catalog_filter_key_data_";

    public static final String CATALOG_PROGRAMRBO_CACHE_TIME_KEY_PREFIX = "catalog_programrbo_time_";

    public static final String CATALOG_PROGRAMRBO_CACHE_DATA_KEY_PREFIX = "catalog_programrbo_data_";

    /**
     * Returns true when the intent entry is missing or stale. A missing time key reads as 0, so
     * delta is the whole current epoch time, far above the limit.
     */
    public static boolean shouldUpdateIntentCache(String lastIntent) {
        boolean should = false;

        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        long lastSaveTime = sp.getLong(CATALOG_INTENT_CACHE_TIME_KEY_PREFIX + lastIntent, 0L);
        long delta = System.currentTimeMillis() - lastSaveTime;
        // A negative delta means the saved time lies in the future, as after a clock change, and
        // it is treated as expired too.
        if (delta < 0 || delta > CACHE_EXPIRE_TIME) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "needUpdateIntentCache");
            }
            should = true;
        }

        return should;
    }

    /**
     * Same test as shouldUpdateIntentCache, but against the filter-key time key for this id.
     */
    public static boolean shouldUpdateFilterCache(String lastEType) {
        boolean should = false;

        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        long lastSaveTime = sp.getLong(CATALOG_FILTER_KEY_CACHE_TIME_KEY_PREFIX + lastEType, 0L);
        long delta = System.currentTimeMillis() - lastSaveTime;
        if (delta < 0 || delta > CACHE_EXPIRE_TIME) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "needUpdateFilterCache");
            }
            should = true;
        }

        return should;
    }

    /**
     * Returns the parsed program list for the channel only while its time key is fresh; otherwise
     * it returns null without reading the data key.
     */
    public static CatalogPageData loadVideoShowListFromLocal(long channelId) {
        CatalogPageData videoShowListResult = null;
        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        long lastSaveTime = sp.getLong(CATALOG_PROGRAMRBO_CACHE_TIME_KEY_PREFIX + channelId, 0L);
        long delta = System.currentTimeMillis() - lastSaveTime;
        // The fresh window is 0 ≤ delta ≤ CACHE_EXPIRE_TIME, the exact complement of the expired
        // test used by the other methods.
        if (delta >= 0 && delta <= CACHE_EXPIRE_TIME)
        {
            String savedData = sp.getString(CATALOG_PROGRAMRBO_CACHE_DATA_KEY_PREFIX + channelId, "");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "getVideoShowListResultFromLocal savedData:" + savedData);
            }
            videoShowListResult = SubjectMTopDao.parseENode(savedData);
        }
        else
        {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.d(TAG, "getVideoShowListResultFromLocal expired: " + delta);
            }
        }
        return videoShowListResult;
    }

    /**
     * Parses the stored intent string only when its timestamp is fresh. Expired or missing entries
     * give null, and the stale data stays in place until pruneExpiredCache removes it.
     */
    public static EIntentParams getSavedIntentParams(String intentUUId) {
        EIntentParams catalogResult = null;

        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        long lastSaveTime = sp.getLong(CATALOG_INTENT_CACHE_TIME_KEY_PREFIX + intentUUId, 0L);
        long delta = System.currentTimeMillis() - lastSaveTime;
        if (delta < 0 || delta > CACHE_EXPIRE_TIME) {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.d(TAG, "getSavedIntentResult expired");
            }
        } else {
            String iResult = sp.getString(CATALOG_INTENT_CACHE_DATA_KEY_PREFIX + intentUUId, "");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "getSavedIntentResult savedData:" + iResult);
            }
            catalogResult = SubjectMTopDao.parseEIntentParams(iResult);
        }

        return catalogResult;
    }

    /**
     * Filter-key counterpart of getSavedIntentParams, keyed by the same tag that is passed to
     * saveFilterKeysToLocal.
     */
    public static List<FilterInfo> getSavedFilterKeys(String tag) {
        List<FilterInfo> keyList = null;

        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        long lastSaveTime = sp.getLong(CATALOG_FILTER_KEY_CACHE_TIME_KEY_PREFIX + tag, 0L);
        long delta = System.currentTimeMillis() - lastSaveTime;
        if (delta < 0 || delta > CACHE_EXPIRE_TIME) {
            if(Logger2.isLoggable(Log.DEBUG)){
                Logger2.d(TAG, "getSavedFilterKeys expired");
            }
        } else {
            String iResult = sp.getString(CATALOG_FILTER_KEY_CACHE_DATA_KEY_PREFIX + tag, "");
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "getSavedFilterKeys savedData:" + iResult);
            }
            keyList =  FilterMTopDao.parseFilterInfoList(iResult);
        }

        return keyList;
    }

    /**
     * A null or empty payload writes nothing, so any earlier cached list and its time stay
     * untouched; apply still runs, but with no changes.
     */
    public static void saveVideoShowListToLocal(long channelId, String programRBO) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "saveVideoShowListResultToLocal channelId:" + channelId + ", programListRBO = " + programRBO);
        }
        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Time and data are written in the same edit, so a fresh time key always has data beside
        // it.
        if (!TextUtils.isEmpty(programRBO)) {
            editor.putLong(CATALOG_PROGRAMRBO_CACHE_TIME_KEY_PREFIX + channelId, System.currentTimeMillis());
            editor.putString(CATALOG_PROGRAMRBO_CACHE_DATA_KEY_PREFIX + channelId, programRBO);
        }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    public static void saveIntentResultToLocal(String intentUUId, String ruResult) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "saveIntentResultToLocal intentId:" + intentUUId + ", intentResult = " + ruResult);
        }
        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(ruResult)) {
            editor.putLong(CATALOG_INTENT_CACHE_TIME_KEY_PREFIX + intentUUId, System.currentTimeMillis());
            editor.putString(CATALOG_INTENT_CACHE_DATA_KEY_PREFIX + intentUUId, ruResult);
        }
        editor.apply();
    }

    public static void saveFilterKeysToLocal(String tags, String keysResult) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "saveIntentResultToLocal intentId:" + tags + ", filterKeys = " + keysResult);
        }
        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(keysResult)) {
            editor.putLong(CATALOG_FILTER_KEY_CACHE_TIME_KEY_PREFIX + tags, System.currentTimeMillis());
            editor.putString(CATALOG_FILTER_KEY_CACHE_DATA_KEY_PREFIX + tags, keysResult);
        }
        editor.apply();
    }

    /**
     * Works through one editor. For intent entries, then for filter-key entries, it removes pairs
     * older than seven days and, of the rest, all but the MAX_CACHE_ITEM_NUM newest. Program-list
     * keys are not touched. All removals land in a single apply at the end.
     */
    public static void pruneExpiredCache() {
        Long startTime = System.currentTimeMillis();
        SharedPreferences sp = BusinessConfig.getApplication().getSharedPreferences("subject_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        Map<String, Long> validCache = new HashMap<>();
        // getAll gives a snapshot, so the editor.remove calls below do not change the map being
        // iterated.
        Map<String, ?> allCacheMap = sp.getAll();
        if (allCacheMap == null) {
            return;
        }

        //intent
        for (Map.Entry<String, ?> entry : allCacheMap.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // Only time keys are scanned; each data key is derived from its time key rather than
            // read.
            if (entry.getKey().startsWith(CATALOG_INTENT_CACHE_TIME_KEY_PREFIX)) {
                long savedTime = sp.getLong(entry.getKey(), 0L);
                // Unlike the load methods, only age above the limit counts here. A future
                // timestamp gives a negative difference, so that entry is kept as valid.
                if (System.currentTimeMillis() - savedTime > CACHE_EXPIRE_TIME) {
                    editor.remove(entry.getKey());
                    // Swaps the prefix so the matching data entry goes too, e.g.
                    // catalog_intent_time_abc becomes catalog_intent_data_abc.
                    editor.remove(entry.getKey().replace("time", "data"));
                } else {
                    validCache.put(entry.getKey(), savedTime);
                }
            }
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "checkCatalogCacheData: allCache.size = " + allCacheMap.size() / 2 + ", intent data validCache.size = " + validCache.size());
        }
        // Example: with 23 fresh intent entries sorted newest first, indices 0–19 are kept and the
        // three oldest, at 20, 21 and 22, are removed.
        if (validCache.size() > MAX_CACHE_ITEM_NUM) {
            List<Map.Entry<String, Long>> sortList = new ArrayList<>(validCache.entrySet());
            // Sorts descending by saved time, so the newest entries come first.
            Collections.sort(sortList, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "checkCatalogCacheData: remove excessive intent data cache num = " + (sortList.size() - MAX_CACHE_ITEM_NUM));
            }
            for (int i = MAX_CACHE_ITEM_NUM; i < sortList.size(); i++) {
                editor.remove(sortList.get(i).getKey());
                editor.remove(sortList.get(i).getKey().replace("time", "data"));
            }
        }

        //filter keys
        validCache.clear();
        // Second pass over the same snapshot. validCache was cleared just before, so the intent
        // counts do not carry over.
        for (Map.Entry<String, ?> entry : allCacheMap.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getKey().startsWith(CATALOG_FILTER_KEY_CACHE_TIME_KEY_PREFIX)) {
                long savedTime = sp.getLong(entry.getKey(), 0L);
                if (System.currentTimeMillis() - savedTime > CACHE_EXPIRE_TIME) {
                    editor.remove(entry.getKey());
                    editor.remove(entry.getKey().replace("time", "data"));
                } else {
                    validCache.put(entry.getKey(), savedTime);
                }
            }
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "checkCatalogCacheData: allCache.size = " + allCacheMap.size() / 2 + ", filter keys validCache.size = " + validCache.size());
        }
        if (validCache.size() > MAX_CACHE_ITEM_NUM) {
            List<Map.Entry<String, Long>> sortList = new ArrayList<>(validCache.entrySet());
            Collections.sort(sortList, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d(TAG, "checkCatalogCacheData: remove excessive filter keys cache num = " + (sortList.size() - MAX_CACHE_ITEM_NUM));
            }
            for (int i = MAX_CACHE_ITEM_NUM; i < sortList.size(); i++) {
                editor.remove(sortList.get(i).getKey());
                editor.remove(sortList.get(i).getKey().replace("time", "data"));
            }
        }
        // Writes all removals from both passes at once. Returning early on a null map skips this.
        editor.apply();
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d(TAG, "checkCatalogCacheData: cost time = " + (System.currentTimeMillis() - startTime));
        }
    }

}
