package com.youku.aliplayer.mergeurl.config;

/**
 * Settings of the merge-url cache (HulkCache). A size, timeout or thread count of 0 keeps the
 * cache's own value.
 */
public class MergeUrlConfig {

    private long maxCacheSize;
    private String cachePath = "/sdcard/firekylin-cache";
    private String appKey;
    private int timeout;
    private int threadCount;

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getThreadCount() {
        return threadCount;
    }
}
