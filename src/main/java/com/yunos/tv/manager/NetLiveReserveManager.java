/*
 * Holds the signed-in user's live reservations in memory, backed by a local SQL table and
 * refreshed from an MTOP list request. getInstance builds a single instance, which listens for
 * login changes and starts a fetch. A fetch runs as a posted task, replaces the whole list with
 * the server result, notifies listeners and posts a rewrite of each item to the database. A
 * one-time database load from getReservations fills the list only until the first server answer
 * arrives. Logging out, or finding no login when a fetch or read runs, empties the list and the
 * table, and mLock serializes the loading-flag check, the network-loaded flag and the database
 * swap.
 */
package com.yunos.tv.manager;

import android.annotation.SuppressLint;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.dao.sql.SqlLiveReservationDao;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：用户相关数据的管理者
 */
@SuppressLint("NewApi")
public class NetLiveReserveManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetLiveReserveManager instance = null;

    /**
     * Set while a fetch is queued or running; fetchUserData returns at once while it is true.
     */
    private boolean mIsLoading = false;
    private final Object mLock = new Object();
    private Set<ReservationListener> mListeners = new HashSet<>();
    /**
     * Time of the last unforced refresh; the initial 0 lets the first unforced call through.
     */
    private long mLastUpdateNetUserDataTime = 0;
    /**
     * Set once the server answers with a result; from then on the database copy no longer replaces
     * the list, and this class never resets it.
     */
    private volatile boolean mHasLoadedFromNetwork = false;
    /**
     * Makes getReservations post the database load only on its first call made while logged in.
     */
    private boolean mHasRequest = false;

    /**
     * Swapped for a new CopyOnWriteArrayList on each load, so readers iterate a snapshot; volatile
     * makes the swap visible across threads.
     */
    private volatile List<LiveReservations> reservations = new CopyOnWriteArrayList<>();

    private static String reservationListApi = "mtop.yunos.tvpublic.roster.reservation.list";


    private NetLiveReserveManager() {
        // Registered before the first fetch so a later login or logout updates the list.
        LoginManager.instance().registerLoginChangedListener(loginListener);
        fetchUserData();
    }

    public static NetLiveReserveManager getInstance() {
        if (instance == null) {
            synchronized (NetLiveReserveManager.class) {
                if (instance == null) {
                    instance = new NetLiveReserveManager();
                }
            }
        }

        return instance;
    }


    public interface ReservationListener {
        void onDataChanged();
    }


    LoginManager.LoginChangedListener loginListener = new LoginManager.LoginChangedListener() {

        @Override
        public void onAccountStateChanged() {
            if (reservations != null) {
                if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                    Logger2.debug("NetLiveReserveManager", "onAccountStateChanged==" + reservations.size());
                }
                // 如果登录的话就去更新信息
                if (!LoginManager.instance().isLogin()) {
                    // Logging out empties the list and posts deletion of the table, without
                    // notifying listeners.
                    clearData();
                } else {
                    fetchUserData();
                }
            }
        }
    };

    /**
     * 更新网络用户数据
     *
     * @param needsync true表示强制进行网络访问，否则采样定时器策略
     */
    public void refreshUserData(boolean needsync) {
        if (Logger2.isLoggable(android.util.Log.DEBUG)) {
            Logger2.debug("NetLiveReserveManager", "resetUpdateNetUserData==" + needsync);
        }

        /**
         * 如果不是强制同步，并且存在时间太短就不同步用户数据
         */
        if (!needsync) {
            // Unforced calls within 30 seconds of the last unforced refresh are dropped. Example:
            // last at 1,000,000 ms and now 1,020,000 ms gives 20,000, below 30,000, so it returns.
            long during = System.currentTimeMillis() - mLastUpdateNetUserDataTime;
            if (during < 30 * 1000) {
                if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                    Logger2.debug("NetLiveReserveManager", "resetUpdateNetUserData return==" + during);
                }
                return;
            }
        }

        if (LoginManager.instance().isLogin()) {
            if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                Logger2.debug("NetLiveReserveManager", "resetUpdateNetUserData login");
            }
            fetchUserData();
            // Only unforced calls record the time, so a forced refresh does not delay the next
            // unforced one.
            if (!needsync) {
                mLastUpdateNetUserDataTime = System.currentTimeMillis();
            }
        } else {
            if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                Logger2.debug("NetLiveReserveManager", "resetUpdateNetUserData not login");
            }
        }
    }

    public void onReset() {

    }

    public void onRelease() {

    }

    public boolean isReserved(String liveId) {
        // Builds a probe holding only the id; whether it matches depends on
        // LiveReservations.equals.
        LiveReservations liveReservations = new LiveReservations();
        liveReservations.liveId = liveId;
        int indexofLive = reservations.indexOf(liveReservations);
        return indexofLive >= 0;
    }


    public List<LiveReservations> getReservations() {
        try {
            //没有登录直接删除的数据
            if (!LoginManager.instance().isLogin()) {
                if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                    Logger2.debug("NetLiveReserveManager", "getIdList no login");
                }
                // Without login the list is cleared and the now empty list is returned.
                clearData();
                return reservations;
            }
            // After the first logged-in call this only returns the current list; later updates
            // come from fetches.
            if (mHasRequest) {
                return reservations;
            }
            mHasRequest = true;

            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {

                    // The database copy replaces the list only when the DAO returns non-null and
                    // nothing has arrived from the server yet. The network fetch follows in that case.
                    List<LiveReservations> temp = SqlLiveReservationDao.getLiveReservationsList();
                    synchronized (mLock) {
                        if (temp != null && !mHasLoadedFromNetwork) {
                            reservations = new CopyOnWriteArrayList<>(temp);
                        }
                    }
                    if (!mHasLoadedFromNetwork) {
                        fetchUserData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at once, usually before the posted database load has run, so the caller may see
        // the old or empty list.
        return reservations;
    }

    public void removeReservation(LiveReservations reservation) {
        try {
            // The position is found through equals; the database row is deleted by liveId in a
            // posted task, while listeners are told straight away.
            int index = reservations.indexOf(reservation);
            if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                Logger2.debug("NetLiveReserveManager", "removeId=" + index);
            }
            reservations.remove(index);
            final String liveId = reservation.liveId;
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    SqlLiveReservationDao.deleteById(liveId);
                }
            });

            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addReservation(LiveReservations reservation) {
        if (Logger2.isLoggable(android.util.Log.DEBUG)) {
            Logger2.debug("NetLiveReserveManager", "addId=" + reservation);
        }
        try {
            // An item already present is appended again. Unlike removal, the database insert runs
            // on the calling thread before listeners are notified.
            reservations.add(reservation);
            final LiveReservations addRes = reservation;
            SqlLiveReservationDao.addLiveReservations(addRes);
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新网络用户数据
     */
    private void fetchUserData() {
        if (Logger2.isLoggable(android.util.Log.DEBUG)) {
            Logger2.debug("NetLiveReserveManager", "updateNetUserData");
        }
        // Checking and setting mIsLoading under mLock lets only one fetch be queued; concurrent
        // callers return and rely on the running one.
        synchronized (mLock) {
            if (mIsLoading) {
                if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                    Logger2.debug("NetLiveReserveManager", "loadData -- mIsLoading return");
                }
                return;
            }
            mIsLoading = true;
        }

        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!LoginManager.instance().isLogin()) {//没有登录的时候不能更新数据
                        if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                            Logger2.debug("NetLiveReserveManager", "updateNetUserData no Login");
                        }
                        // The early return skips the reset at the end of the task, so the flag is
                        // cleared here first.
                        mIsLoading = false;
                        clearData();
                        return;
                    }
                    if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                        Logger2.debug("NetLiveReserveManager", "getReservationInfoList =");
                    }


                    JSONObject mParams = new JSONObject();
                    // Requests the first page of up to 100 live reservations; later pages are
                    // never fetched.
                    mParams.put("contentType", "LIVE");
                    mParams.put("pageSize", 100);
                    mParams.put("pageNum", 1);
                    mParams.put("systemInfo", BusinessConfig.buildParams(true).toString());

                    JSONObject objectJson = BusinessMTopDao.requestJSONObject(reservationListApi,
                            AppConfig.appKey,
                            DeviceInfo.getDeviceId(),
                            false,
                            mParams);

                    // A null, empty or result-less response leaves the list, the database and
                    // mHasLoadedFromNetwork unchanged.
                    if (objectJson != null && objectJson.length() > 0 &&
                            objectJson.has("result")) {

                        if (Logger2.isLoggable(android.util.Log.INFO)) {
                            Logger2.info("NetLiveReserveManager", "=getReservationInfoList=objectJson==" + objectJson.toString());
                        }

                        synchronized (mLock) {
                            // Set before parsing so a pending database load can no longer
                            // overwrite the server data.
                            mHasLoadedFromNetwork = true;
                        }
                        JSONArray resultArray = objectJson.optJSONArray("result");
                        if (resultArray != null) {
                            int length = resultArray.length();
                            // 将以前的顺序清空
                            List<LiveReservations> fresh = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject json = resultArray.optJSONObject(i);
                                if (json != null) {
                                    LiveReservations liveReservations = LiveReservations.parseFromJson(json);
                                    fresh.add(liveReservations);
                                }
                            }
                            // Swapping in a complete new list means readers never see a half-built
                            // one; null array entries were skipped.
                            reservations = new CopyOnWriteArrayList<>(fresh);
                            notifyDataChanged();
                        }

                        // Runs even when result is not an array, and then rewrites whatever list
                        // is current.
                        saveToDatabase();

                    }
                    if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                        Logger2.debug("NetLiveReserveManager", "idList==" + reservations.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or a caught exception, so a failed request does not block
                // later fetches.
                synchronized (mLock) {
                    mIsLoading = false;
                }
            }
        });
    }

    /**
     * Posts a task that inserts every item of the list as it is when the task runs; rows for items
     * no longer listed are left in place here.
     */
    private void saveToDatabase() {

        try {
            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    Iterator<LiveReservations> iterator = reservations.iterator();
                    while (iterator.hasNext()) {
                        LiveReservations items = iterator.next();
                        SqlLiveReservationDao.addLiveReservations(items);
                    }
                }
            });
            if (BusinessConfig.debugEnabled) {
                Log.d("NetLiveReserveManager", "updateList==");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the current list object in place and posts deletion of all rows; listeners are not
     * notified.
     */
    private void clearData() {
        try {
            if (Logger2.isLoggable(android.util.Log.DEBUG)) {
                Logger2.debug("NetLiveReserveManager", "clearData==" + reservations.size());
            }
            reservations.clear();

            TaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    SqlLiveReservationDao.deleteAll();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Calls onDataChanged on each non-null listener on the calling thread, which from
     * fetchUserData is whatever thread runs the posted task.
     */
    public void notifyDataChanged() {
        if (Logger2.isLoggable(android.util.Log.DEBUG)) {
            Logger2.debug("NetLiveReserveManager", "notifyUserDataChanged, mListeners.size = " + mListeners.size());
        }
        // 通知监听者数据改变
        if (mListeners != null && mListeners.size() > 0) {
            for (ReservationListener listener : mListeners) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        }
    }

}
