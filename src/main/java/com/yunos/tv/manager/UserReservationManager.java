/*
 * Keeps the signed-in user's reservation list in memory, fed from a local database copy and a
 * remote list request, and notifies listeners when it changes. Creating the lazy singleton
 * registers for login changes and starts a network load; logout clears memory and database, login
 * reloads. A network load runs in an AsyncTask, one at a time, replaces the whole list, notifies,
 * then writes the list to the database. Adds and removes change the list and notify before
 * persisting.
 */
package com.yunos.tv.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.dao.sql.SqlProgramReservationDao;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.feedback.FeedbackManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.common.log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户数据管理
 */
@SuppressLint("NewApi")
public class UserReservationManager {
    private static String RESERVATION_LIST_METHOD = "mtop.yunos.tvpublic.user.show.reservation.list";

    private static volatile UserReservationManager sInstance = null;

    /**
     * Only page 1 is requested with this page size, so at most 100 reservations are fetched.
     */
    public static final int MAX_LIMIT_SIZE = 100; //获取最大数据大小
    /**
     * Checked and set under mLoadingLock by loadFromNetwork, and cleared by onPostExecute or
     * onCancelled when the request task ends.
     */
    private boolean mIsLoading = false;
    private final Object mLoadingLock = new Object();

    private Set<ReservationChangeListener> mListeners = new HashSet<ReservationChangeListener>();

    /**
     * Time of the last non-forced refresh that reached loadFromNetwork; the initial 0 lets the
     * first non-forced refresh through.
     */
    private long mLastUpdateTime = 0;
    /**
     * Loads swap in a new list, while add, remove and clear change the current one in place.
     */
    private volatile List<UserReservations> mReservations = new ArrayList<UserReservations>();
    /**
     * Becomes true once a response carries a "result" key, even one whose value is not an array,
     * and stays true after that.
     */
    private volatile boolean mHasLoadedFromNet = false;

    /**
     * Latch that lets getReservations start the database read only once per instance; logout does
     * not reset it.
     */
    private boolean mLoadRequested = false; // 仅仅加载一次
    private UserReservationManager() {
        LoginManager.instance().registerLoginChangedListener(mLoginChangedListener);
        loadFromNetwork();
    }

    public static UserReservationManager getInstance() {
        if (null == sInstance) {
            synchronized (UserReservationManager.class) {
                if (sInstance == null) {
                    sInstance = new UserReservationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Non-forced calls within 20 s of the last stamped one return early: stamped at 100000 ms, a
     * call at 115000 ms gives 15000 < 20000 and returns, one at 121000 ms goes on.
     */
    public void refreshData(boolean force) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("NetReservationData", "resetUpdateNetUserData==" +force);
        }
        if (!force) {
            long currentTime = System.currentTimeMillis();
            long between = currentTime - mLastUpdateTime;
            if (between < (20 * 1000)) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("NetReservationData", "resetUpdateNetUserData return==" + between);
                }
                return;
            }
        }
        // Logged out, the call only logs and leaves the timestamp unchanged.
        if (!LoginManager.instance().isLogin()) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("NetReservationData", "resetUpdateNetUserData not login");
            }
        } else {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("NetReservationData", "resetUpdateNetUserData login");
            }
            loadFromNetwork();
            // Forced refreshes never stamp, so they never delay the next non-forced one; the stamp
            // is taken once the load is started, not finished, and also when a running load made
            // this call return early.
            if (!force) {
                mLastUpdateTime = System.currentTimeMillis();
            }
        }
    }

    public boolean hasReservation(String id) {
        UserReservations userReservations = new UserReservations();
        userReservations.id = id;
        userReservations.show_id = id;
        userReservations.liveId = id;
        // indexOf compares the probe with each element through UserReservations.equals, so what
        // counts as the same reservation is decided there.
        int index = mReservations.indexOf(userReservations);
        if (index >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the live list, not a copy, so callers see later in-place changes but not replacement
     * by a network load.
     */
    public List<UserReservations> getReservations() {
        try {
            if (!LoginManager.instance().isLogin()) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("NetReservationData", "getIdList no login");
                }
                // Each call made while logged out clears memory, deletes all database rows and
                // notifies listeners again.
                clearData();
            } else {
                if (!mLoadRequested) {
                	mLoadRequested = true;
                	// The first logged-in call returns the current list at once; the database
                	// copy, and a network load if none has answered yet, follow on TaskExecutor.
                	TaskExecutor.execute(new Runnable() {
                        public void run() {
                            final List<UserReservations> list = SqlProgramReservationDao.getUserReservationsList();
                            // A null result, or one read after a network result arrived, keeps the
                            // current list. The network fetch is skipped once any network result has arrived.
                            if (null != list && !mHasLoadedFromNet) {
                                mReservations = list;
                            }
                            if (!mHasLoadedFromNet) {
                                loadFromNetwork();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mReservations;
    }

    public void removeReservation(final String id) {
        try {
            UserReservations userReservations = new UserReservations();
            userReservations.id = id;
            userReservations.show_id = id;
            userReservations.liveId = id;
            // A missing id gives -1, and remove(-1) throws IndexOutOfBoundsException, which the
            // outer catch takes, so nothing is notified, deleted or cancelled.
            final int index = mReservations.indexOf(userReservations);
            if (BusinessConfig.DEBUG) {
                Log.d("NetReservationData", "removeId=" + index);
            }
            mReservations.remove(index);
            // Listeners hear of the removal before the database row goes and before the remote
            // cancel is requested.
            notifyDataChanged();
            final String showId = userReservations.show_id;
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    SqlProgramReservationDao.deleteById(showId);
                    JSONArray ids = new JSONArray();
                    ids.put(id);
                    try {
                        // Failures of the cancel request are printed and dropped; the database row
                        // is already deleted by then.
                        requestCancelReservations(ids);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Wraps the ids and type 1 as a JSON string under "req" before calling BusinessMTopDao; errors
     * while building or requesting reach the caller as exceptions.
     */
    private boolean requestCancelReservations(JSONArray ids) throws Exception {
        JSONObject req = new JSONObject();
        req.put("ids", ids);
        req.put("type", 1);
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("NetReservationData", "deleteReservationList =");
        }
        boolean flag = false;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("req", req.toString());
        JSONObject objectJson = BusinessMTopDao.requestJSONObject(
                "mtop.youku.vip.xtop.tv.reservation.cancel",
                AppConfig.appKey,
                DeviceInfo.getDeviceId(),
                FeedbackManager.getMtopHost(), false, jsonObject);
        if (null != objectJson && objectJson.length() > 0) {
            if (objectJson.has("msg")) {
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.i("NetReservationData", "=deleteReservationList=objectJson==" + objectJson.toString());
                }
                flag = false;
            }
        }
        return flag;
    }

    /**
     * No duplicate check, so adding a reservation already present leaves two equal entries in
     * memory.
     */
    public void addReservation(UserReservations reservations) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("NetReservationData", "addId=" + reservations);
        }
        try {
            mReservations.add(reservations);
            // Unlike removal, the database write runs on the calling thread; if it throws, the
            // item stays in memory but listeners are not notified.
            SqlProgramReservationDao.addUserReservations(reservations);
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes what the list held when the task was scheduled, not what it holds when the task
     * runs.
     */
    private void saveReservationsToDb() {
        try {
            final List<UserReservations> items = new ArrayList<UserReservations>(mReservations);
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    for (UserReservations item : items) {
                        SqlProgramReservationDao.addUserReservations(item);
                    }
                }
            });
            if (BusinessConfig.DEBUG) {
                Log.d("NetReservationData", "updtaeList==");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFromNetwork() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("NetReservationData", "updateNetUserData");
        }

        // Logged out, it resets the loading flag, clears memory and database and notifies, without
        // sending a request.
        if (!LoginManager.instance().isLogin()) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.d("NetReservationData", "updateNetUserData no Login");
            }

            mIsLoading = false;

            clearData();
            return;
        }

        // Check and set share one lock, so a caller arriving while a request is in flight returns
        // at once instead of waiting or starting a second request.
        synchronized (mLoadingLock) {
            if (mIsLoading) {
                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("NetReservationData", "loadData -- mIsLoading return");
                }
                return;
            }
            mIsLoading = true;
        }

        // doInBackground runs off the main thread; onPostExecute and onCancelled run on the main
        // thread, so the flag stays set until the main thread reaches them.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.d("NetReservationData", "getReservationInfoList =");
                    }
                    JSONObject pram = new JSONObject();
                    pram.put("pageSize", MAX_LIMIT_SIZE);
                    pram.put("pageNum", 1);
                    JSONObject objectJson = BusinessMTopDao.requestJSONObject(
                            RESERVATION_LIST_METHOD,
                            AppConfig.appKey,
                            DeviceInfo.getDeviceId(),
                            FeedbackManager.getMtopHost(),
                            true,
                            pram);
                    // A null or empty response, or one without "result", leaves memory, database
                    // and mHasLoadedFromNet untouched.
                    if (null != objectJson && objectJson.length() > 0) {
                        if (objectJson.has("result")) {
                            if (Logger2.isLoggable(Log.INFO)) {
                                Logger2.i("NetReservationData", "=getReservationInfoList=objectJson==" + objectJson.toString());
                            }
                            mHasLoadedFromNet = true;
                            JSONArray array = objectJson.optJSONArray("result");
                            if (null != array) {
                                int size = array.length();
                                List<UserReservations> fetched = new ArrayList<UserReservations>();
                                UserReservations userReservations;
                                for (int i = 0; i < size; i++) {
                                    // Entries that parse to null are skipped: a result of three
                                    // objects where one fails gives a list of two.
                                    userReservations = UserReservations.parseFromJson(array.optJSONObject(i));
                                    if (userReservations != null) {
                                        fetched.add(userReservations);
                                    }
                                }
                                // Swapping the reference leaves any list a caller already got from
                                // getReservations with its old contents.
                                mReservations = fetched;
                                // Listeners run here on the AsyncTask worker thread, not the main
                                // thread.
                                notifyDataChanged();
                            }
                            // Also runs when "result" is not an array, then writing the list
                            // already held back to the database.
                            saveReservationsToDb();
                        }
                    } 
                    if (BusinessConfig.DEBUG) {
                        Log.d("NetReservationData", "idList==" + mReservations.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                synchronized (mLoadingLock) {
                    mIsLoading = false;
                }
            }

            @Override
            protected void onCancelled() {
                synchronized (mLoadingLock) {
                    mIsLoading = false;
                }
            }

        }.execute();
    }
    
    public void clearData() {
        try {
            Log.d("NetReservationData", "clearData==" + mReservations.size());
            // Cleared in place so holders of the current list see it empty; the database rows are
            // deleted later on TaskExecutor.
            mReservations.clear();
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    SqlProgramReservationDao.deleteAll();
                }
            });
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {

    }


    /**
     * Listeners run synchronously on the thread that made the change, which may be a background
     * thread; a listener must not add or remove listeners from onDataChanged, since the set is
     * walked directly.
     */
    public void notifyDataChanged() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("NetReservationData", "notifyUserDataChanged, mListeners.size = " + mListeners.size());
        }

        if ((null != mListeners) && 
        		(mListeners.size() > 0)) {
        	for (ReservationChangeListener listener : mListeners) {
        		if (null != listener) {
        			listener.onDataChanged();
        		}
        	}
        }
    }

    public void addListener(ReservationChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (Logger2.isLoggable(Log.INFO)) {
            Logger2.i("NetReservationData", "registerUserDataChangedListener, size:"
                    + mListeners.size());
        }
    }

    public void removeListener(ReservationChangeListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
        if (Logger2.isLoggable(Log.INFO)) {
            Logger2.i("NetReservationData", "unregisterUserDataChangedListener, size:"
                    + mListeners.size());
        }
    }
    
    /**
     * 登录状态变化
     */
    LoginManager.LoginChangedListener mLoginChangedListener = new LoginManager.LoginChangedListener() {

        // Field initializers run before the constructor body, so this listener already exists when
        // the constructor registers it.
        @Override
        public void onAccountStateChanged() {
            if (mReservations != null) {

                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.d("NetReservationData",
                            "onAccountStateChanged==" + mReservations.size());
                }
                // Logout clears memory and database; login starts a new network load, which
                // returns at once if one is already running.
                if (!LoginManager.instance().isLogin()) {
                    clearData();
                } else {
                    loadFromNetwork();
                }
            }
        }
    }; 

    /**
     * onDataChanged carries no data; the current list is available from getReservations.
     */
    public static interface ReservationChangeListener {
        public void onDataChanged();
    }
    
}
