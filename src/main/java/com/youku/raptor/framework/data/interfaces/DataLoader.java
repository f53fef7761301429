package com.youku.raptor.framework.data.interfaces;

import com.youku.raptor.framework.data.CacheUnit;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * What DataProvider asks of its caller: where each source's data is, loading it, reading it back
 * from the disk cache, and the answer.
 */
public interface DataLoader {

    boolean hasPresetData(String cacheKeyPrefix, String requestId);

    String getPresetRequestUrl(String cacheKeyPrefix, String requestId);

    boolean hasCdnData(String cacheKeyPrefix, String requestId);

    String getCdnRequestUrl(String cacheKeyPrefix, String requestId);

    String getServerRequestUrl(String cacheKeyPrefix, String requestId);

    Serializable loadData(String cacheKeyPrefix, String requestId, String requestUrl, String srcType);

    Serializable readData(String cacheKeyPrefix, String requestId, ObjectInputStream ois);

    void onDataLoaded(String cacheKeyPrefix, String requestId, CacheUnit cacheUnit, String srcType, long costTime);
}
