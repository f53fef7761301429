package com.youku.raptor.framework.data.loader;

import com.youku.raptor.framework.data.CacheUnit;
import com.youku.raptor.framework.data.DataProvider;
import com.youku.raptor.framework.data.interfaces.DataLoader;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * A data loader told in terms of a cache: its own cached copy (cacheable, the data and where it
 * came from) stands for the preset data, the server's data is fetched by identifier and parsed,
 * the disk copy is deserialized, and the result is handed to onLoaded. There is no CDN source.
 */
public interface CacheLoadCallback extends DataLoader {

    boolean isCacheable(String cacheType, String identifier);

    boolean isCacheStale(String cacheType, String identifier);

    String getCachedData(String cacheType, String identifier);

    String getCacheSource(String cacheType, String identifier);

    String fetchData(String cacheType, String identifier);

    void onLoaded(String cacheType, String identifier, CacheUnit unit, String sourceType, long costTime);

    Serializable parse(String cacheType, String identifier, String srcData, String extra);

    Serializable deserialize(String cacheType, String identifier, ObjectInputStream ois);

    @Override
    default boolean hasPresetData(String cacheKeyPrefix, String requestId) {
        return isCacheable(cacheKeyPrefix, requestId) && !isCacheStale(cacheKeyPrefix, requestId);
    }

    @Override
    default String getPresetRequestUrl(String cacheKeyPrefix, String requestId) {
        return getCacheSource(cacheKeyPrefix, requestId);
    }

    @Override
    default boolean hasCdnData(String cacheKeyPrefix, String requestId) {
        return false;
    }

    @Override
    default String getCdnRequestUrl(String cacheKeyPrefix, String requestId) {
        return null;
    }

    /** The server's data is asked for by the identifier itself. */
    @Override
    default String getServerRequestUrl(String cacheKeyPrefix, String requestId) {
        return requestId;
    }

    @Override
    default Serializable loadData(String cacheKeyPrefix, String requestId, String requestUrl, String srcType) {
        String data = DataProvider.DATA_SOURCE_SERVER.equals(srcType) ? fetchData(cacheKeyPrefix, requestId)
                : getCachedData(cacheKeyPrefix, requestId);
        return data == null ? null : parse(cacheKeyPrefix, requestId, data, requestUrl);
    }

    @Override
    default Serializable readData(String cacheKeyPrefix, String requestId, ObjectInputStream ois) {
        return deserialize(cacheKeyPrefix, requestId, ois);
    }

    @Override
    default void onDataLoaded(String cacheKeyPrefix, String requestId, CacheUnit cacheUnit, String srcType, long costTime) {
        onLoaded(cacheKeyPrefix, requestId, cacheUnit, srcType, costTime);
    }
}
