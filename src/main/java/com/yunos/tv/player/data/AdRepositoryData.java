/*
 * Ad-info repository that answers from a five-minute in-memory cache first, then the local source,
 * then the remote source. A miss chains local and remote in order and takes the first item
 * emitted. Whatever is returned, local or remote, goes into the memory cache, and remote results
 * are also saved locally. Writes to the cache happen only while preloading is enabled, and
 * invalidation empties the whole cache before telling both sources.
 */
package com.yunos.tv.player.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.helper.ParamCheck;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

/**
 * 广告数据仓库：先取内存缓存，再依次取本地与远程数据源
 */
public class AdRepositoryData implements IAdData<JSONObject> {
    public static final String TAG = "AdRepositoryData";
    /**
     * Minutes; 5 minutes is the same span checkHit enforces as 300000 ms, so an entry leaves by
     * map expiry or by the age check, whichever acts first.
     */
    private static final int TIME_OUT = 5; // 广告信息的超期时间，5分钟

    @VisibleForTesting
    boolean mCacheIsDirty = false;

    @NonNull
    private final IAdData mRemoteData;
    @NonNull
    private final IAdData mLocalData;

    // 广告Map 做内存缓存
    @NonNull
    @VisibleForTesting
    private Map<String, AdDataCache> mCachedAdData;

    @Nullable
    private static volatile AdRepositoryData INSTANCE = null;
    private boolean isNeedPreload = true;

    /**
     * 初始化数据仓库对象，仓库中执行了不同级别的广告获取流程
     *
     * @param remoteLs 远程数据源
     * @param localLs  本地数据源
     */
    private AdRepositoryData(@NonNull IAdData remoteLs, @NonNull IAdData localLs) {
        mRemoteData = remoteLs;
        mLocalData = localLs;
        // ExpiringMap drops each entry five minutes after it was put.
        mCachedAdData = ExpiringMap.builder().expiration(TIME_OUT, TimeUnit.MINUTES).build();
    }

    /**
     * Arguments are used only when the instance is first created; later calls get the existing
     * repository with its original sources.
     */
    public static AdRepositoryData getInstance(@NonNull IAdData remoteLs, @NonNull IAdData localLs) {
        if (INSTANCE == null) {
            synchronized (AdRepositoryData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdRepositoryData(remoteLs, localLs);
                }
            }
        }
        return INSTANCE;
    }

    public void setNeedPreload(boolean needPreload) {
        isNeedPreload = needPreload;
    }

    @Override
    public Observable<AdResult<AdInfoWrapper>> getAdInfo(@NonNull final IVideoDataParams<JSONObject> params) {
        ParamCheck.check(params);

        // The key is the params' cacheKey(), so two params with equal hashed fields share one
        // entry.
        AdDataCache cache = getAdDataFromMemCache(params.cacheKey());
        Observable<AdResult<AdInfoWrapper>> observable;

        if (cache != null) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: getAdInfo ");
            }
            // Served from memory without touching either source; the 0 tag marks a memory hit.
            observable = Observable.just(new AdResult<>(cache.getAdData(), 0));
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: getAdInfo result");
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d(TAG, "not cache hit: getAdInfo ");
            }
            // concat subscribes to remote only after local completes, and firstElement takes the
            // first item. A local hit means remote is never asked, an empty local falls through to
            // remote, and a local error fails the whole stream.
            observable = Observable
                    .concat(getAdDataFromLocal(params), mRemoteData.getAdInfo(params).map(
                            getCacheSyncFunction(params))).firstElement()
                    .toObservable();
        }
        return observable;
    }

    /**
     * 同步缓存数据
     *
     * @param params 当前参数
     * @return 结果
     */
    private Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>> getCacheSyncFunction(@NonNull final IVideoDataParams<JSONObject> params) {
        return new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {
            @Override
            public AdResult<AdInfoWrapper> apply(AdResult<AdInfoWrapper> adResult) throws Exception {
                // Saves to local before caching in memory, so the next miss after memory expiry
                // can be served locally.
                mLocalData.saveAdInfo(params, adResult);
                putAdDataInMemCache(adResult.mAdDataWrapper, params.cacheKey());
                return adResult;
            }
        };
    }

    /**
     * 取内存缓存的数据
     *
     * @return AdDataCache
     */
    private AdDataCache getAdDataFromMemCache(@NonNull String cacheKey) {
        ParamCheck.check(cacheKey);
        AdDataCache cache = mCachedAdData.get(cacheKey);
        // Stale entries found by the age check are removed at once, so a null return always means
        // "go to the sources".
        if (cache != null && !cache.checkHit(SystemClock.elapsedRealtime())) {
            mCachedAdData.remove(cacheKey);
            cache = null;
        }
        return cache;
    }

    public AdInfoWrapper getAdDataFromCache(@NonNull String cacheKey) {
        AdDataCache cache = getAdDataFromMemCache(cacheKey);
        return cache != null ? cache.getAdData() : null;
    }

    /**
     * 从本地数据源获取数据，并放入内存缓存
     *
     * @param params 当前请求参数
     * @return 观察者对象
     */
    private Observable<AdResult<AdInfoWrapper>> getAdDataFromLocal(@NonNull final IVideoDataParams<JSONObject> params) {
        return mLocalData.getAdInfo(params).map(new Function<AdResult<AdInfoWrapper>, AdResult<AdInfoWrapper>>() {
            @Override
            public AdResult<AdInfoWrapper> apply(@NonNull AdResult<AdInfoWrapper> result) throws Exception {
                // Local hits are promoted into memory so the next call skips the local source.
                putAdDataInMemCache(result.mAdDataWrapper, params.cacheKey());
                return result;
            }
        });
    }

    private void putAdDataInMemCache(@NonNull AdInfoWrapper adInfoWrapper, String cacheKey) {
        if (SLog.isEnable())
            SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + isNeedPreload);
        // When preloading is off nothing is cached in memory, and every request goes back to the
        // sources.
        if (isNeedPreload) {
            mCachedAdData.put(cacheKey, new AdDataCache(adInfoWrapper));
        }
    }

    /**
     * 保存到本地与远程数据源
     *
     * @param adResult AdResult
     */
    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult adResult) {
        ParamCheck.check(adResult);
        mLocalData.saveAdInfo(params, adResult);
        mRemoteData.saveAdInfo(params, adResult);
    }

    /**
     * 清空内存缓存，并通知本地与远程数据源失效
     */
    @Override
    public void invalid(IVideoDataParams params) {
        // Clears every cached entry, not only this key, so the logged containsKey is false after
        // clear().
        String cacheKey = params == null ? "" : params.cacheKey();
        mCachedAdData.clear();

        if (mCachedAdData != null && SLog.isEnable()) {
            SLog.d(TAG, "invalid AdData params = " + cacheKey + " containsKey = " + mCachedAdData.containsKey(cacheKey));
        }

        mLocalData.invalid(params);
        mRemoteData.invalid(params);
    }

    /**
     * After this the next getInstance builds a new repository with an empty cache and whatever
     * sources it is given.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * 内存缓存数据的vo类型
     */
    private static class AdDataCache {
        private long mCacheStartTime = SystemClock.elapsedRealtime();
        private AdInfoWrapper mAdData;

        private AdDataCache(AdInfoWrapper adData) {
            mAdData = adData;
        }

        /**
         * Hit while the entry is younger than 300000 ms (5 minutes); e.g. stored at 1000 and
         * checked at 301000 gives an age of 300000, a miss.
         */
        private boolean checkHit(long currentTime) {
            boolean hit = false;
            long cacheSpace = currentTime - mCacheStartTime;
            if (cacheSpace < 300000L) {
                hit = true;
            }
            if (SLog.isEnable()) {
                SLog.d(TAG, "ad _checkHit result : " + hit);
            }
            return hit;
        }

        private AdInfoWrapper getAdData() {
            return mAdData;
        }
    }

}
