package com.youku.raptor.framework.data.loader;

import com.youku.raptor.framework.data.CacheUnit;
import com.youku.raptor.framework.data.interfaces.DataLoader;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A data loader told in terms of cache files: the remote data of a key (getRemoteUrl asks the
 * server and gives its answer's text) and a fallback text standing for the preset data are parsed
 * by parseCacheData, the disk copy is read by readCacheObject, and the result goes to
 * onCacheLoaded. There is no CDN source.
 */
public interface DataLoadCallback extends DataLoader {

    String getCacheFilePath(String cacheKey, String requestId);

    String getRemoteUrl(String cacheKey, String requestId);

    Serializable parseCacheData(String cacheKey, String cachePath, String cacheData, String requestId);

    Serializable readCacheObject(String cacheKey, String cachePath, ObjectInputStream ois);

    void onCacheLoaded(String cacheKey, String requestId, CacheUnit cacheUnit, String dataSource, long costTime);

    boolean isCacheable(String cacheKey, String requestId);

    boolean isRefreshable(String cacheKey, String requestId);

    String getFallbackData(String cacheKey, String requestId);

    @Override
    default boolean hasPresetData(String cacheKeyPrefix, String requestId) {
        return getFallbackData(cacheKeyPrefix, requestId) != null;
    }

    @Override
    default String getPresetRequestUrl(String cacheKeyPrefix, String requestId) {
        return getFallbackData(cacheKeyPrefix, requestId);
    }

    @Override
    default boolean hasCdnData(String cacheKeyPrefix, String requestId) {
        return false;
    }

    @Override
    default String getCdnRequestUrl(String cacheKeyPrefix, String requestId) {
        return null;
    }

    @Override
    default String getServerRequestUrl(String cacheKeyPrefix, String requestId) {
        return getRemoteUrl(cacheKeyPrefix, requestId);
    }

    /** The "URL" of a source is its text here (the server's answer, the fallback). */
    @Override
    default Serializable loadData(String cacheKeyPrefix, String requestId, String requestUrl, String srcType) {
        return parseCacheData(cacheKeyPrefix, getCacheFilePath(cacheKeyPrefix, requestId), requestUrl, requestId);
    }

    @Override
    default Serializable readData(String cacheKeyPrefix, String requestId, ObjectInputStream ois) {
        return readCacheObject(cacheKeyPrefix, getCacheFilePath(cacheKeyPrefix, requestId), ois);
    }

    @Override
    default void onDataLoaded(String cacheKeyPrefix, String requestId, CacheUnit cacheUnit, String srcType, long costTime) {
        onCacheLoaded(cacheKeyPrefix, requestId, cacheUnit, srcType, costTime);
    }
}
