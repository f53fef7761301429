/*
 * Keeps the signed-in user's cloud play history and favorites in step with local storage and tells
 * the UI when both have refreshed. resetUpdateNetUserData throttles non-forced calls. Once past
 * the throttle, it either starts a background sync through UserDataUploadManager or, when logged
 * out, deletes the network-side local data. The constructor registers downloadCallback with the
 * upload manager. For each finished download the callback refreshes the matching cache, and once
 * both kinds have reported it notifies listeners and sends a local broadcast. A lock-guarded
 * isLoading flag lets only one background sync start at a time.
 */
package com.youku.tv.userdata.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.youku.tv.common.data.familyMember.FamilyMemberManager;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlNetLastplayDao;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class NetUserDataManager {

    private static volatile NetUserDataManager instance = null;
    /**
     * Set when the favorites download reports, while updatePlayDone is set by the history
     * download; both must be true before anyone is notified, and both are cleared afterwards.
     */
    private boolean userPlayDone = false;
    private boolean updatePlayDone = false;
    /**
     * Read and written only under lock so the check-and-set in updateNetUserData cannot let two
     * syncs start together.
     */
    private boolean isLoading = false;
    /**
     * Starts true and is set true again by every refresh that passes the throttle; it is cleared
     * after the broadcast or when uploads are not allowed, so later completions report false.
     */
    private boolean needUpdate = true;
    private final Object lock = new Object();
    public static final int MAX_LIMIT_FAV_HIS = 100;

    private static final String TAG = "NetUserDataManager";
    public static final String INTENT_UPDATE = "com.yunos.tv.yingshi.update.userplay";
    private Set<UserDataChangeListener> listeners = new HashSet<UserDataChangeListener>();
    /**
     * Milliseconds of the last non-forced refresh; starting at zero means the first non-forced
     * call always passes the throttle.
     */
    private long lastUpdateTime = 0;

    /**
     * Invoked by UserDataUploadManager with the key of the download that finished; other keys
     * still reach the both-done check below but change no flag.
     */
    UserDataUploadManager.SyncListener downloadCallback = new UserDataUploadManager.SyncListener() {
        @Override
        public void onSyncFinished(String type) {
            if(Logger2.isLoggable(Log.INFO)){
                Logger2.info(TAG, "===callbackResult download==");
            }
            if(type != null){
                if(Logger2.isLoggable(Log.INFO)){
                    Logger2.info(TAG, "===callbackResult download type==" + type);
                }
                if(type.equals(UserDataUploadManager.HISTORY_DOWN_KEY)){
                    updatePlayDone = true;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            HistoryCacheDataManager.getInstance().updateHisCacheData();
                        }
                    });
                }
                if(type.equals(UserDataUploadManager.FAVOR_DOWN_KEY)){
                    userPlayDone = true;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            HistoryCacheDataManager.getInstance().updateFavCacheData();
                        }
                    });
                }
                // Waits for the second kind: if history reports first, this returns, and only the
                // later favorites report falls through to notify.
                try {
                    if (!userPlayDone || !updatePlayDone) {
                        return;
                    }

                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug(TAG, "===callbackResult download success==");
                    }


                    // Flags are cleared before notifying so the next sync needs a fresh pair of
                    // reports.
                    userPlayDone = false;
                    updatePlayDone = false;
                    notifyUserDataChanged(needUpdate);

                    // 通知收藏和历史更新完毕，刷新界面
                    Intent localBroadcast = new Intent();
                    localBroadcast.setAction(INTENT_UPDATE);
                    LocalBroadcastHelper.getInstance(BusinessConfig.getApplication()).sendBroadcast(localBroadcast);
                    needUpdate = false;
                } catch (Exception e) {
                }

            }

        }
    };

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static NetUserDataManager getInstance() {
        if (instance == null) {
            synchronized (NetUserDataManager.class) {
                if (instance == null) {
                    instance = new NetUserDataManager();
                }
            }
        }
        return instance;
    }

    private NetUserDataManager() {
        UserDataUploadManager.getInstance().setSyncListener(downloadCallback);
    }

    /**
     * need true forces a refresh; need false is skipped when the last non-forced refresh is
     * younger than getUpdateInterval seconds.
     */
    public void resetUpdateNetUserData(boolean need) {

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "resetUpdateNetUserData==" + need);

        }
        if (!need) {
            long current = System.currentTimeMillis();
            long past = current - lastUpdateTime;
            // With the default interval of 3, any call within 3000 ms of lastUpdateTime returns
            // here.
            if (past < getUpdateInterval() * 1000) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "resetUpdateNetUserData return==" + past);

                }
                return;
            }
        }
        needUpdate = true;

        if (LoginManager.instance().isLogin()) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "resetUpdateNetUserData login");
            }

            updateNetUserData();
            // Only throttled callers stamp the time, so a forced refresh does not delay the next
            // throttled one.
            if (!need) {
                lastUpdateTime = System.currentTimeMillis();
            }


        } else {
            // When logged out there is nothing to sync, so the locally stored network data is
            // dropped instead.
            UserDataUploadManager.getInstance().deleteNetSqlData(false);

            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "resetUpdateNetUserData not login");
            }

        }
    }

    private void updateNetUserData() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "updateNetUserData");
        }

        synchronized (lock) {
            if (isLoading) {
                Log.w(TAG, "loadData -- mIsLoading return");
                return;
            }

            isLoading = true;
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // If uploads are not allowed now, the network data is deleted and both caches
                // rebuilt from what remains, with no listener notification.
                if(UserDataUploadManager.getInstance().canUploadNow()) {
                    UserDataUploadManager.getInstance().updateNetSqlData();
                    UserDataUploadManager.getInstance().downloadLastPlay(null);
                    UserDataUploadManager.getInstance().downloadFavor(null);

                } else {
                    needUpdate = false;
                    UserDataUploadManager.getInstance().deleteNetSqlData(false);
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            HistoryCacheDataManager.getInstance().updateHisCacheData();
                            HistoryCacheDataManager.getInstance().updateFavCacheData();
                        }
                    });
                }
                return null;
            }

            // isLoading is cleared on both the normal and cancelled paths so a later refresh is
            // not blocked forever.
            @Override
            protected void onPostExecute(Void unused) {
                synchronized (lock) {
                    isLoading = false;
                }
            }

            @Override
            protected void onCancelled() {
                synchronized (lock) {
                    isLoading = false;
                }
            }
        }.execute();

    }

    /**
     * 清空历史
     */
    public void clearNetLastplay() {
        // Runs off the calling thread: wipes the stored play history, then downloads it again,
        // which reports through downloadCallback.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SqlNetLastplayDao.deleteAll(true);
                UserDataUploadManager.getInstance().downloadLastPlay(null);
            }
        });

    }

    /**
     * The parameter hides the field of the same name; listeners receive the caller's value.
     */
    public void notifyUserDataChanged(boolean needUpdate) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "notifyUserDataChanged, mListeners.size = " + listeners.size());
        }
        if (listeners != null && listeners.size() > 0) {
            for (UserDataChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onUserDataChanged(needUpdate);
                }
            }
        }
    }

    public interface UserDataChangeListener {
        public void onUserDataChanged(boolean needUpdate);
    }


    /**
     * Seconds between throttled refreshes, from the device property "update_time_his"; empty,
     * non-positive or non-numeric values give 3.
     */
    private int getUpdateInterval() {
        int time = 3;
        try {
            String interval = "";
            interval = DeviceInfo.getProperty("update_time_his", "");
            if (!TextUtils.isEmpty(interval)) {
                int value = Integer.valueOf(interval);
                if (value > 0) {
                    time = value;
                }
            }
        } catch (Exception e) {
            time = 3;

        }

        return time;
    }

    /**
     * Returns an empty string when no family member account is current.
     */
    public static String getCurrentAccountId() {
        EAccountInfo current = FamilyMemberManager.getInstance().getCurrentAccountInfo();
        return current != null ? current.id : "";
    }
}
