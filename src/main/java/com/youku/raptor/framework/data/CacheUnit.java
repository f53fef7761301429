/*
 * Holds one cached datum under a fixed key, with two update timestamps and two flags. Callers set
 * every field through plain setters, and the class checks nothing itself. The class is
 * Serializable and data is typed Serializable, so a whole unit can be written with object streams.
 */
package com.youku.raptor.framework.data;

import java.io.Serializable;

/**
 * One cached datum with its key, when it was last updated from the server (uptime and wall
 * clock), and whether it is expired or already used.
 */
public class CacheUnit implements Serializable {

    /**
     * Fixed at construction; no setter changes the key.
     */
    private final String cacheKey;
    private Serializable data;
    /**
     * The two update times are set by separate calls, and nothing here keeps them in step.
     */
    private long updatedTimeClock;
    private long updatedTimeSystem;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean dataExpired;
    private boolean dataUsed;

    public CacheUnit(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public long getUpdatedTimeClock() {
        return updatedTimeClock;
    }

    public void setUpdatedTimeClock(long time) {
        this.updatedTimeClock = time;
    }

    public long getUpdatedTimeSystem() {
        return updatedTimeSystem;
    }

    public void setUpdatedTimeSystem(long time) {
        this.updatedTimeSystem = time;
    }

    public boolean isDataExpired() {
        return dataExpired;
    }

    public void setDataExpired(boolean expired) {
        this.dataExpired = expired;
    }

    public boolean isDataUsed() {
        return dataUsed;
    }

    public void setDataUsed(boolean used) {
        this.dataUsed = used;
    }

    @Override
    public String toString() {
        // Leaves out both timestamps and the used flag; data prints through its own toString, or
        // as "null".
        return "CacheUnit{" + cacheKey + ", expired=" + dataExpired + ", data=" + data + "}";
    }
}
