package com.yunos.tv.yingshi.tvmgr.model;

/**
 * The storage that one installed package takes: its cache and its data, in bytes.
 */
public class CacheInfo2 {
    private String packageName;
    private long cacheSize;
    private long dataSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }
}
