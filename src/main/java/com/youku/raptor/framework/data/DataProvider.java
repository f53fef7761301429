/*
 * Serves Serializable data per key, built as prefix_requestId, and reports it to a DataLoader
 * callback. asyncLoadData answers from the in-memory LruCache on the calling thread when it can.
 * Otherwise a scheduled job tries the disk cache, then preset data, then CDN data, stores the
 * result in memory and reports its source. asyncUpdateServerData runs on its own, fetching from
 * the server URL and refreshing both memory and disk. Every memory-cache access holds the
 * CacheUnit class lock, and updateMemCache marks each entry expired unless it came from the
 * server.
 */
package com.youku.raptor.framework.data;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.youku.raptor.foundation.idleScheduler.IdleScheduler;
import com.youku.raptor.foundation.idleScheduler.IdleSchedulerImpl;
import com.youku.raptor.framework.data.interfaces.DataLoader;
import com.youku.raptor.framework.data.interfaces.DiskCache;
import com.youku.raptor.framework.data.interfaces.StreamReader;
import com.youku.raptor.framework.scheduler.Job;
import com.youku.raptor.framework.scheduler.JobPriority;
import com.youku.raptor.framework.scheduler.JobScheduler;

import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * DataProvider, 数据提供者，负责根据数据源（基于URL）提供数据，
 * 通过配置不同信息来定制这个数据提供实例的功能和行为特征
 * DataProvider是线程安全的
 */
public class DataProvider {
    /**
     * 数据源：PRESET - 预置数据，SERVER - 服务器数据，声明在本地用于标识数据源
     */
    public static final String DATA_SOURCE_PRESET = "preset";
    /**
     * These strings are passed to the DataLoader as the source of a load. Only DATA_SOURCE_SERVER
     * changes caching behaviour, in updateMemCache and wrapCacheUnit.
     */
    public static final String DATA_SOURCE_SERVER = "server";
    public static final String DATA_SOURCE_CDN = "cdn";
    public static final String DATA_SOURCE_MEM = "mem";
    public static final String DATA_SOURCE_DISK = "disk";

    /**
     * 内存缓存、磁盘缓存
     */
    protected LruCache<String, CacheUnit> memCache;
    /**
     * Created in the main constructor with a byte budget. It is read in loadDiskData, written only
     * with server data in requestWriteDisk, and closed by close.
     */
    protected DiskCache diskCache;

    /**
     * 调度器
     */
    protected JobScheduler jobScheduler;

    /**
     * 记载DataProvider实例名称
     */
    protected String name = "";

    /**
     * 是否close
     */
    protected boolean closed = false;

    /**
     * 打印Debug级别日志
     */
    protected boolean debugLog = false;

    /**
     * DataProvider 构造函数
     *
     * @param appCxt              应用级别的Context，不允许为null
     * @param name                名称: UI名称+目的，不允许为null
     * @param memCacheEntriesSize 内存缓存条目大小，单位为个
     * @param diskCacheByteSize   磁盘缓存字节数，单位为byte
     * @param jobScheduler        异步任务调度器，不允许为null
     * @param idleScheduler       空闲调度器，交给磁盘缓存使用
     */
    public DataProvider(Context appCxt, String name, int memCacheEntriesSize, long diskCacheByteSize,
                        JobScheduler jobScheduler, IdleScheduler idleScheduler) {
        // Rejects a null context or scheduler, an empty name or a non-positive size with
        // IllegalArgumentException. idleScheduler is passed on without a check.
        if (appCxt == null || TextUtils.isEmpty(name) || jobScheduler == null ||
                memCacheEntriesSize <= 0 || diskCacheByteSize <= 0) {
            throw new IllegalArgumentException("Fail to construct DataProvider with illegal arguments. " +
                    "appCxt: " + appCxt + ", name: " + name + ", memCacheEntriesSize: " + memCacheEntriesSize +
                    ", diskCacheByteSize: " + diskCacheByteSize + ", jobScheduler: " + jobScheduler);
        }
        this.name = name;
        this.jobScheduler = jobScheduler;
        // Bounded by entry count, not bytes: with a size of 20, the 21st distinct key pushes out
        // the least recently used entry.
        this.memCache = new LruCache<String, CacheUnit>(memCacheEntriesSize);
        this.diskCache = new com.youku.raptor.framework.data.impl.DiskCacheImpl(appCxt, name, diskCacheByteSize, idleScheduler);
    }

    /**
     * volatile so that the second null test in getInstance, and callers on other threads, see a
     * fully constructed object.
     */
    private static volatile DataProvider instance = null;

    /**
     * 获取应用级别全局使用的DataProvider单例
     *
     * @param ctx Context
     * @return 全局单例
     */
    public static DataProvider getInstance(Context ctx) {
        if (instance == null) {
            synchronized (DataProvider.class) {
                if (instance == null) {
                    final int memCacheEntriesSize = 20;
                    // The cast to long happens before multiplying: 20 * 1024 * 1024 = 20,971,520
                    // bytes.
                    final long dataCacheBytesSize = (long) 20 * 1024 * 1024;    //20M
                    // Only the first caller's context is used, reduced to its application context,
                    // and later calls return the same object whatever they pass. The five-argument
                    // constructor means the jobs run on JobScheduler.getInstance().
                    instance = new DataProvider(ctx.getApplicationContext(), "Global", memCacheEntriesSize,
                            dataCacheBytesSize, IdleSchedulerImpl.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * DataProvider 构造函数
     *
     * @param appCxt              应用级别的Context，不允许为null
     * @param name                名称: UI名称+目的，不允许为null
     * @param memCacheEntriesSize 内存缓存条目大小，单位为个
     * @param diskCacheByteSize   磁盘缓存字节数，单位为byte
     * @param idleScheduler       空闲调度器，交给磁盘缓存使用
     */
    public DataProvider(Context appCxt, String name, int memCacheEntriesSize, long diskCacheByteSize,
                        IdleScheduler idleScheduler) {
        this(appCxt, name, memCacheEntriesSize, diskCacheByteSize, JobScheduler.getInstance(),
                idleScheduler);
    }

    /**
     * 释放Data Provider模块持有的资源
     */
    public void close() {
        // Does nothing once the flag has been set true through setClosed; otherwise empties the
        // memory cache and then closes the disk cache.
        if (!closed) {
            clearMemCache();
            diskCache.close();
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * 构造缓存数据Key，规则为: "cacheKeyPrefix_requestId"
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     */
    public static String buildCacheKey(String cacheKeyPrefix, String requestId) {
        // Example: prefix "home" and request "42" give "home_42"; a null part becomes the text
        // "null" through string concatenation.
        return (cacheKeyPrefix + "_" + requestId);
    }

    /**
     * 异步更新服务器端数据，使用远端最新数据更新本地缓存中的数据
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @param dataLoader 数据加载器
     */
    public void asyncUpdateServerData(final String cacheKeyPrefix, final String requestId, final DataLoader dataLoader) {
        // Bad arguments are only logged: no job is scheduled and the loader is not called.
        if (TextUtils.isEmpty(cacheKeyPrefix) || TextUtils.isEmpty(requestId) || dataLoader == null) {
            Logger2.e("DataProvider", "asyncUpdateServerData, params invalid, cacheKeyPrefix: " +
                    cacheKeyPrefix + ", requestId: " + requestId + ", dataLoader: " + dataLoader);
            return;
        }
        final String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);
        // MEDIUM priority, below the HIGH used by the quick-load and preset jobs, and keyed by
        // cacheKey like them.
        Job job = new Job(cacheKey, JobPriority.MEDIUM) {
            @Override
            public void run() {
                long startTime = SystemClock.uptimeMillis();
                Serializable serverDataObj = loadServerData(dataLoader, cacheKeyPrefix, requestId);
                // costTime covers only the server fetch, not the wrapping, caching or disk write
                // that follow.
                long costTime = SystemClock.uptimeMillis() - startTime;
                if (debugLog) {
                    Logger2.debug("DataProvider", "asyncUpdateServerData, server data loaded, cacheKey: " +
                            cacheKey + ", data: " + serverDataObj);
                }
                CacheUnit cacheUnit = null;
                // A null result leaves memory and disk unchanged, but the loader is still called,
                // with a null unit.
                if (serverDataObj != null) {
                    // Server units get update timestamps, are stored fresh and unused in memory,
                    // and are the only data this class writes to disk.
                    cacheUnit = wrapCacheUnit(cacheKey, serverDataObj, DATA_SOURCE_SERVER);
                    updateMemCache(cacheKey, cacheUnit, DATA_SOURCE_SERVER);
                    requestWriteDisk(cacheKey, cacheUnit);
                }
                dataLoader.onDataLoaded(cacheKeyPrefix, requestId, cacheUnit, DATA_SOURCE_SERVER, costTime);
            }
        };
        jobScheduler.schedule(job);
    }

    /**
     * 异步加载数据：依次读取内存缓存、磁盘缓存、预置数据和CDN数据，并通知dataLoader。
     * 若updateData为true，同时从服务器端更新数据
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @param dataLoader 数据加载器
     * @param updateData 是否同时更新服务器端的数据
     */
    public void asyncLoadData(final String cacheKeyPrefix, final String requestId, final DataLoader dataLoader,
                              final boolean updateData) {
        if (TextUtils.isEmpty(cacheKeyPrefix) || TextUtils.isEmpty(requestId) || dataLoader == null) {
            Logger2.e("DataProvider", "asyncLoadData, params invalid, cacheKeyPrefix: " +
                    cacheKeyPrefix + ", requestId: " + requestId + ", dataLoader: " + dataLoader);
            return;
        }
        final String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);

        // 快速请求，获取内存缓存
        long startTime = SystemClock.uptimeMillis();
        // Checked on the calling thread, so a hit calls onDataLoaded before asyncLoadData returns.
        CacheUnit cacheUnit = getMemCacheData(cacheKeyPrefix, requestId);
        long costTime = SystemClock.uptimeMillis() - startTime;
        // A cached unit whose data is null counts as a miss and falls through to the job.
        if (cacheUnit != null && cacheUnit.getData() != null) {
            if (debugLog) {
                Logger2.debug("DataProvider", "asyncLoadData, get data from memCache, cacheKey: " +
                        cacheKey + ", data: " + cacheUnit);
            }
            dataLoader.onDataLoaded(cacheKeyPrefix, requestId, cacheUnit, DATA_SOURCE_MEM, costTime);
        } else {
            Job job = new Job(cacheKey, JobPriority.HIGH) {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();

                    // 内存缓存未命中，读取磁盘缓存，内存缓存更新
                    String srcType = null;
                    // A disk result is passed on as read, not re-wrapped; only a CacheUnit result
                    // later enters the memory cache.
                    Serializable dataObj = loadDiskData(cacheKeyPrefix, requestId, dataLoader);
                    if (dataObj != null) {
                        srcType = DataProvider.DATA_SOURCE_DISK;
                    } else {
                        // 磁盘未命中，读预置数据和CDN数据，内存缓存更新
                        Serializable loadedObj = loadPresetData(dataLoader, cacheKeyPrefix, requestId);
                        if (loadedObj != null) {
                            srcType = DataProvider.DATA_SOURCE_PRESET;
                        } else {
                            loadedObj = loadCdnData(dataLoader, cacheKeyPrefix, requestId);
                            if (loadedObj != null) {
                                srcType = DataProvider.DATA_SOURCE_CDN;
                            }
                        }
                        // Example: a preset miss and a CDN hit give srcType "cdn" and a new unit
                        // without timestamps, which updateMemCache then marks expired.
                        if (loadedObj != null) {
                            dataObj = wrapCacheUnit(cacheKey, loadedObj, srcType);
                        }
                    }
                    if (debugLog) {
                        Logger2.debug("DataProvider", "asyncLoadData, quick data loaded, cacheKey: " + cacheKey +
                                ", srcType: " + srcType + ", cacheUnit: " + dataObj);
                    }
                    if (dataObj instanceof CacheUnit) {
                        updateMemCache(cacheKey, (CacheUnit) dataObj, srcType);
                    }

                    long costTime = (SystemClock.uptimeMillis() - startTime);
                    // When every source misses, the loader receives a null unit and a null
                    // srcType.
                    dataLoader.onDataLoaded(cacheKeyPrefix, requestId, (CacheUnit) dataObj, srcType, costTime);
                }
            };
            jobScheduler.schedule(job);
        }

        // 请求更新数据
        if (updateData) {
            // Scheduled whether or not memory hit, so one call can produce two callbacks: the
            // quick result and then the server result.
            asyncUpdateServerData(cacheKeyPrefix, requestId, dataLoader);
        }
    }

    /**
     * 异步加载数据，并同时从服务器端更新数据，详见{@link #asyncLoadData(String, String, DataLoader, boolean)}
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @param dataLoader 数据加载器
     */
    public void asyncLoadDataAndUpdate(String cacheKeyPrefix, String requestId, DataLoader dataLoader) {
        asyncLoadData(cacheKeyPrefix, requestId, dataLoader, true);
    }

    /**
     * 异步加载预置数据，更新内存缓存并通知dataLoader
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @param dataLoader 数据加载器
     */
    public void asyncLoadPresetData(final String cacheKeyPrefix, final String requestId, final DataLoader dataLoader) {
        if (TextUtils.isEmpty(cacheKeyPrefix) || TextUtils.isEmpty(requestId) || dataLoader == null) {
            Logger2.e("DataProvider", "asyncLoadPresetData, params invalid, cacheKeyPrefix: " +
                    cacheKeyPrefix + ", requestId: " + requestId + ", dataLoader: " + dataLoader);
            return;
        }
        final String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);
        Job job = new Job(cacheKey, JobPriority.HIGH) {
            @Override
            public void run() {
                long startTime = SystemClock.uptimeMillis();

                String srcType = null;
                // Disk, CDN and the current memory entry are not consulted. A preset hit replaces
                // any memory entry under the key and is marked expired.
                Serializable dataObj = loadPresetData(dataLoader, cacheKeyPrefix, requestId);
                if (dataObj != null) {
                    srcType = DataProvider.DATA_SOURCE_PRESET;
                }
                CacheUnit cacheUnit = dataObj != null ? wrapCacheUnit(cacheKey, dataObj, srcType) : null;

                if (cacheUnit != null) {
                    updateMemCache(cacheKey, cacheUnit, srcType);
                }

                long costTime = (SystemClock.uptimeMillis() - startTime);
                dataLoader.onDataLoaded(cacheKeyPrefix, requestId, cacheUnit, srcType, costTime);
            }
        };
        jobScheduler.schedule(job);
    }

    /**
     * 获取内存缓存中的数据单元
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @return 单次请求的响应内容，若缓存未命中，返回null
     */
    public CacheUnit getMemCacheData(String cacheKeyPrefix, String requestId) {
        String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);
        CacheUnit cacheUnit = null;
        if (TextUtils.isEmpty(cacheKey)) {
            Logger2.e("DataProvider", "getMemCacheData, params invalid, cacheKey: " + cacheKey);
        } else {
            // Uses the same CacheUnit class lock as every other memory-cache access, so a lookup
            // does not interleave with updateMemCache setting flags and putting.
            synchronized (CacheUnit.class) {
                cacheUnit = memCache.get(cacheKey);
            }
        }
        return cacheUnit;
    }

    /**
     * 获取内存缓存中的数据内容，详见{@link #getMemCacheData(String, String)}
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @return 单次请求的响应内容，若缓存未命中，返回null
     */
    public Serializable getMemCacheContent(String cacheKeyPrefix, String requestId) {
        String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);
        Serializable content = null;
        if (TextUtils.isEmpty(cacheKey)) {
            Logger2.e("DataProvider", "getMemCacheData, params invalid, cacheKey: " + cacheKey);
        } else {
            synchronized (CacheUnit.class) {
                CacheUnit cacheUnit = memCache.get(cacheKey);
                if (cacheUnit != null) {
                    // The data is taken while the lock is held, from the unit present at lookup
                    // time.
                    content = cacheUnit.getData();
                }
            }
        }
        return content;
    }

    /**
     * 清空所有内存缓存数据
     */
    public void clearMemCache() {
        synchronized (CacheUnit.class) {
            memCache.evictAll();
        }
    }

    /**
     * 删除缓存条目
     *
     * @param cacheKey cache key
     */
    public void removeMemCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            Logger2.e("DataProvider", "removeMemCache, params invalid, cacheKey: " + cacheKey);
            return;
        }

        synchronized (CacheUnit.class) {
            memCache.remove(cacheKey);
        }
    }

    /**
     * 内存缓存更新
     *
     * @param cacheKey  cache key
     * @param cacheUnit 缓存的数据单元
     * @param srcType   数据源
     */
    private void updateMemCache(String cacheKey, CacheUnit cacheUnit, String srcType) {
        synchronized (CacheUnit.class) {
            // Flags are set before the unit is stored. Server data counts as fresh and not yet
            // used; disk, preset and CDN data count as expired, and their used flag is left as it
            // was.
            cacheUnit.setDataExpired(!DATA_SOURCE_SERVER.equals(srcType));
            if (DATA_SOURCE_SERVER.equals(srcType)) {
                cacheUnit.setDataUsed(false);
            }
            // Replaces any entry under the same key.
            memCache.put(cacheKey, cacheUnit);
            if (debugLog) {
                Logger2.debug("DataProvider", "updateMemCache, cacheKey: " + cacheKey +
                        ", srcType: " + srcType + ", cacheUnit: " + cacheUnit);
            }
        }
    }

    /**
     * 将数据包装为缓存单元，服务器数据同时记录更新时间
     */
    private CacheUnit wrapCacheUnit(String cacheKey, Serializable dataObj, String srcType) {
        CacheUnit cacheUnit = new CacheUnit(cacheKey);
        cacheUnit.setData(dataObj);
        // Both clocks are recorded: uptime for intervals since boot and wall-clock time for
        // calendar time. Other sources keep CacheUnit's own values.
        if (DATA_SOURCE_SERVER.equals(srcType)) {
            cacheUnit.setUpdatedTimeClock(SystemClock.uptimeMillis());
            cacheUnit.setUpdatedTimeSystem(System.currentTimeMillis());
        }
        return cacheUnit;
    }

    /**
     * 加载预置数据
     *
     * @param dataLoader 数据加载器
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @return 预置数据，若加载失败返回null
     */
    private Serializable loadPresetData(DataLoader dataLoader, String cacheKeyPrefix, String requestId) {
        Serializable dataObj = null;
        // Needs both hasPresetData and a non-empty URL; otherwise loadData is not called and null
        // is returned.
        if (dataLoader.hasPresetData(cacheKeyPrefix, requestId)) {
            String requestUrl = dataLoader.getPresetRequestUrl(cacheKeyPrefix, requestId);
            if (!TextUtils.isEmpty(requestUrl)) {
                dataObj = dataLoader.loadData(cacheKeyPrefix, requestId, requestUrl, DATA_SOURCE_PRESET);
            }
        }
        return dataObj;
    }

    /**
     * 加载磁盘缓存数据
     *
     * @param cacheKeyPrefix  cache key prefix
     * @param requestId request id
     * @param dataLoader 数据加载器
     * @return 磁盘缓存数据，若加载失败返回null
     */
    private Serializable loadDiskData(final String cacheKeyPrefix, final String requestId,
                                      final DataLoader dataLoader) {
        final String cacheKey = buildCacheKey(cacheKeyPrefix, requestId);
        return diskCache.read(cacheKey, new StreamReader() {
            @Override
            public Serializable read(ObjectInputStream ois) {
                // Decoding is handed to dataLoader.readData; a null stream gives null without
                // calling it.
                return ois != null ? dataLoader.readData(cacheKeyPrefix, requestId, ois) : null;
            }
        });
    }

    /**
     * 请求磁盘缓存中写入单位数据
     *
     * @param cacheKey  cache key
     * @param cacheUnit 缓存的数据单位
     */
    private void requestWriteDisk(String cacheKey, CacheUnit cacheUnit) {
        if (debugLog) {
            Logger2.debug("DataProvider", "requestWriteDisk, cacheKey: " + cacheKey + ", cacheUnit: " + cacheUnit);
        }
        diskCache.write(cacheKey, cacheUnit);
    }

    /**
     * 从服务器加载动态数据
     */
    private Serializable loadServerData(DataLoader dataLoader, String cacheKeyPrefix, String requestId) {
        Serializable dataObj = null;
        // There is no has-data check here: an empty URL alone makes the method return null.
        String requestUrl = dataLoader.getServerRequestUrl(cacheKeyPrefix, requestId);
        if (!TextUtils.isEmpty(requestUrl)) {
            dataObj = dataLoader.loadData(cacheKeyPrefix, requestId, requestUrl, DATA_SOURCE_SERVER);
        }
        return dataObj;
    }

    /**
     * 加载cdn动态数据
     */
    private Serializable loadCdnData(DataLoader dataLoader, String cacheKeyPrefix, String requestId) {
        Serializable dataObj = null;
        // Same gating as preset: hasCdnData and a non-empty URL are both needed before loadData is
        // called.
        if (dataLoader.hasCdnData(cacheKeyPrefix, requestId)) {
            String requestUrl = dataLoader.getCdnRequestUrl(cacheKeyPrefix, requestId);
            if (!TextUtils.isEmpty(requestUrl)) {
                dataObj = dataLoader.loadData(cacheKeyPrefix, requestId, requestUrl, DATA_SOURCE_CDN);
            }
        }
        return dataObj;
    }

}
