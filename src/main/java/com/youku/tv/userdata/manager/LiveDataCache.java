/*
 * Keeps a process-wide list of live reservations in a lazily created singleton. A size setting
 * acts as a switch and is read first from DeviceInfo, then from ConfigManager. A value of zero or
 * less makes both save and get empty the list, while any other value lets saves replace it.
 * Clears, removes and replacements take lock. getReservations hands out the list itself, so
 * callers share it with later removes and clears.
 */
package com.youku.tv.userdata.manager;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**直播预约数据缓存
 * 		提供数据更新，获取
 */
public class LiveDataCache {
    private static LiveDataCache instance = null;

    /**
     * Replaced wholesale by saveReservations, so after a save it is the caller's own list object.
     */
    private List<LiveReservations> reservations = new ArrayList<LiveReservations>();
    private final String logTag = "LiveDataCache";
    private Object lock = new Object();

    private LiveDataCache() {

    }

    public static synchronized LiveDataCache getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new LiveDataCache();
        return instance;
    }

    /**
     * 保存直播预约数据，缓存大小为0时清空缓存
     */
    public void saveReservations(List<LiveReservations> reservationsList) {

        Log.d(logTag, "=saveLiveReservaResult: = ");

        try {
            if (reservations == null) {
                reservations = new ArrayList<LiveReservations>();
            }

            // Read on every save; a value of 0 or less discards whatever was cached and ignores
            // the new list.
            int cachesize = cacheSize();
            if (cachesize <= 0) { // 0是直接删除缓存
                synchronized (lock) {
                    reservations.clear();
                }

                Log.e(logTag, "=saveLiveReservaResult: cachesize 0 return = ");
            } else {

                // A null or empty list leaves the cache untouched rather than clearing it. For
                // example, saving an empty list while three entries are cached still leaves three.
                if (reservationsList != null && reservationsList.size() > 0) {
                    Log.d(logTag, "=saveLiveReservaResult: data size= " + reservationsList.size());

                    synchronized (lock) {
                        reservations = reservationsList;
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public List<LiveReservations> getReservations() {

        Log.d(logTag, "=getLiveReservaResult:=");

        try {
            if (reservations == null) {
                reservations = new ArrayList<LiveReservations>();
            }

            int cachesize = cacheSize();
            if (cachesize <= 0) {

                Log.d(logTag, "=getLiveReservaResult: clear = ");
                synchronized (lock) {
                    reservations.clear();
                }
            }

            Log.d(logTag, "=getLiveReservaResult: size = " + reservations.size());
        } catch (Exception e) {
        }

        synchronized (lock) {

            // Returns the cached list itself; the lock covers only the read of the reference, not
            // the caller's later use of the list.
            return reservations;
        }

    }

    /**
     * Removes the first element equal to lr according to LiveReservations.equals; an entry that is
     * not in the list is ignored.
     */
    public void removeReservation(LiveReservations lr) {

        try {
            synchronized (lock) {
                int index = reservations.indexOf(lr);
                Log.d(logTag, "removeCacheIndex =" + index);
                if (index >= 0) {
                    reservations.remove(index);
                }
            }
        } catch (Exception e) {
        }

    }

    public void clearReservations() {

        Log.d(logTag, "clearLiveReservaResult:= ");

        synchronized (lock) {

            reservations.clear();
        }

    }

    /**
     * Defaults to 1, meaning the cache is on. A non-empty DeviceInfo value wins, and ConfigManager
     * is consulted only when that value is empty. A non-numeric value is caught and leaves 1. For
     * example, DeviceInfo "0" gives 0, while DeviceInfo "" with config "abc" gives 1.
     */
    private static int cacheSize() {

        final String CACHE_SIZE_2 = "cache_livelist_new";

        int cacheSmart = 1;
        try {
            String smartcache = DeviceInfo.getString(CACHE_SIZE_2, "");
            if (!TextUtils.isEmpty(smartcache)) {
                cacheSmart = Integer.valueOf(smartcache);
            } else {
                String cachesize = ConfigManager.getInstance().getString(CACHE_SIZE_2, "");
                if (!TextUtils.isEmpty(cachesize)) {
                    cacheSmart = Integer.valueOf(cachesize);
                }
            }
        } catch (Exception e) {

        }
        return cacheSmart;
    }
}
