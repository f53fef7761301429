/*
 * Reserves a program or a live event on a remote service for the current user, and asks the user
 * to log in first when needed. reserveProgram and reserveLive check their input and store the
 * request in fields. If the user is logged in, they queue a background request through
 * TaskExecutor. Otherwise they set a pending flag and call requireLogin, which registers an
 * account listener that replays the pending request once login succeeds. Each result is reported
 * through a toast on the activity's UI thread, the local reservation managers, the per-call
 * ReserveCallback and the optional ReserveResultListener.
 */
package com.yunos.tv.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.entity.LiveReservations;
import com.yunos.tv.entity.UserReservations;
import com.yunos.tv.feedback.FeedbackManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 通用预约动作,包括节目和直播
 */
public class UserReserveManager {
    
    private final static String TAG = "UserReserveManager";
    /**
     * Receives the success flag and the code that was passed to showReserveToast. For programs
     * that code is the server result, where 0 and 1 mean success. For live events it is always -1.
     * It runs on the UI thread, after the toast.
     */
    public static interface ReserveResultListener {
        public void onReserveResult(boolean success, int code);
    }

    /**
     * Starts as an empty reference, so get() returns null when the constructor gets a non-Activity
     * context; in that case no toast is shown and forceLogin receives null.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    /**
     * Set when a program reservation is waiting for login. The account listener checks it to
     * replay reserveProgramRemote, and the finally block there clears it.
     */
    private boolean pendingProgramLogin = false;
    /**
     * The live counterpart of pendingProgramLogin, checked by the account listener and cleared in
     * the finally block of reserveLiveRemote.
     */
    private boolean pendingLiveLogin = false;

    /**
     * The most recently requested live id. A replay after login sends this value, so a later
     * request overwrites an earlier one that was still waiting.
     */
    private String liveId;
    /**
     * The remote methods copy these fields when the task is queued, so a second request made
     * before the task starts does not change what is sent.
     */
    private UserReservations userReservations;
    /**
     * Extra key/value pairs for the live request. The presence of a "programId" key decides which
     * local manager records a successful reservation.
     */
    private Map<String, String> liveExtraInfo;
    /**
     * Non-null only while registered with LoginManager. requireLogin uses it to avoid registering
     * twice, and releaseAccount sets it back to null.
     */
    LoginManager.OnAccountStateChangedListener accountListener = null;
    /**
     * Non-null only while registered on the Application. It works as the same once-only guard for
     * releaseLifecycle.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;

    private ReserveResultListener resultListener;

    /**
     * Keeps the context only when it is an Activity, and keeps it weakly so this manager does not
     * hold the activity alive.
     */
    public UserReserveManager(Context context) {
        if (context instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) context);
        }
    }

    /**
     * onComplete gets false directly from the calling thread when validation fails or login is
     * required. Otherwise it gets the real result from inside the queued task.
     */
    public static interface ReserveCallback {
        public void onComplete(boolean success);
    }

    // 预约
    public void reserveProgram(final UserReservations reservations, final ReserveCallback callback) {
        Log.d(TAG, "doReserveProgram:");
        userReservations = reservations;
        if (userReservations == null) {
            Log.e(TAG, "mUserReservations return:");
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }

        if (TextUtils.isEmpty(userReservations.id)) {
            Log.e(TAG, "mUserReservations id return:");
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }

        if (!LoginManager.instance().isLogin()) {
            pendingProgramLogin = true;
            requireLogin();
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }

        reserveProgramRemote(callback);

    }

    /**
     * Copies the field into a local before queuing, so the task sends this request even if
     * reserveProgram is called again before the task runs.
     */
    private void reserveProgramRemote(final ReserveCallback callback) {
        Log.d(TAG, "ReserveProgram isNoLogin=" + pendingProgramLogin);
        final UserReservations reservation = userReservations;
        try {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    // Both 0 and 1 count as success and are stored locally. The code is still
                    // passed on, because showReserveToast shows a separate message for 0.
                    int result = createProgramReservation(reservation.id);
                    if (result == 0) {
                        success = true;
                        showReserveToast(true, false, result);
                        UserReservationManager.getInstance().addReservation(reservation);
                    } else if (result == 1) {
                        success = true;
                        showReserveToast(true, false, result);
                        UserReservationManager.getInstance().addReservation(reservation);
                    } else {
                        showReserveToast(false, false, result);
                    }

                    if (callback != null) {
                        callback.onComplete(success);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(false);
            }
        } finally {
            // The flag is cleared whether queuing worked or not, so a later account change does
            // not replay the same request again.
            if (pendingProgramLogin) {
                pendingProgramLogin = false;
            }
        }
    }

    /**
     * 创建预定
     * 
     * @return 0 或 1 预定成功，其他失败
     */
    private static int createProgramReservation(String programId) {
        JSONObject json = new JSONObject();
        int result = -1;
        try {
            json.put("program_id", programId);
            json.put("ytid", LoginManager.instance().getLoginID());
            json.put("utdid", BusinessConfig.getUtdid(BusinessConfig.getAppContext()));
            json.put("license", DeviceInfo.getLicense());
        } catch (Exception e) {
            Log.w(TAG, "createReservation", e);
        }
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "createReservation: programId = " + programId);
        }

        String resultJson = BusinessMTopDao.syncMTopRequestString("mtop.booth.account.subscribe", AppConfig.appKey,
                DeviceInfo.getDeviceId(), json, "", FeedbackManager.getMtopHost(), false, false, false);
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "createReservation: result = " + resultJson);
        }

        // Checks for the success marker in the raw text before any JSON parsing; without the
        // marker the result stays -1.
        if (!TextUtils.isEmpty(resultJson) && resultJson.contains("SUCCESS::调用成功")) {
            try {
                JSONObject obj = new JSONObject(resultJson);
                if (obj.has("data")) {
                    JSONObject data = obj.optJSONObject("data");
                    result = data.optInt("result", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Follows the same validate, then login, then remote flow as reserveProgram, and stores the id
     * and extras first so a replay after login can use them.
     */
    public void reserveLive(String liveId, Map<String, String> extraInfo, final ReserveCallback callback) {
        Log.d(TAG, "doReserveLive:");
        this.liveId = liveId;
        this.liveExtraInfo = extraInfo;

        // An empty liveId reports false to the callback at once.
        if (TextUtils.isEmpty(this.liveId)) {
            Log.e(TAG, "mLiveid null return:");
            if (callback != null) {
                callback.onComplete(false);
            }
            return;

        }

        if (!LoginManager.instance().isLogin()) {
            pendingLiveLogin = true;
            requireLogin();
            if (callback != null) {
                callback.onComplete(false);
            }
            return;

        }

        reserveLiveRemote(callback);
    }

    private void reserveLiveRemote(final ReserveCallback callback) {
        Log.d(TAG, "ReserveLive isNoLogin=" + pendingLiveLogin);
        // Takes snapshots of both fields for the same reason as reserveProgramRemote.
        final String reserveLiveId = liveId;
        final Map<String, String> reserveExtraInfo = liveExtraInfo;
        try {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    boolean success = createLiveReservation(reserveLiveId, reserveExtraInfo);
                    if (success) {
                        showReserveToast(true, true, -1);
                        // Only the presence of the programId key matters, not its value. With the
                        // key, the live id is recorded as a program reservation with empty extra
                        // fields. Without it, the live id goes to NetLiveReserveManager.
                        if (reserveExtraInfo != null && reserveExtraInfo.containsKey("programId")) {
                            Log.d(TAG, "ReserveLive save program live=");
                            // 跟新节目相关预约信息
                            UserReservations reservations = new UserReservations(reserveLiveId, "", "");
                            UserReservationManager.getInstance().addReservation(reservations);
                        } else {
                            LiveReservations reservations = new LiveReservations();
                            reservations.liveId = reserveLiveId;
                            NetLiveReserveManager.getInstance().addReservation(reservations);
                        }

                    } else {
                        // Passes -1 as the code, so a live result never shows the message reserved
                        // for code 0.
                        showReserveToast(false, true, -1);
                    }

                    if (callback != null) {
                        callback.onComplete(success);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(false);
            }
        } finally {
            if (pendingLiveLogin) {
                pendingLiveLogin = false;
            }
        }

    }

    /**
     * 预订
     */
    private static boolean createLiveReservation(String mLiveid, Map<String, String> mLiveExtraInfo) {
        JSONObject json = new JSONObject();
        boolean reserved = false;
        try {
            json.put("bizId", 34);
            json.put("contentId", mLiveid);
            json.put("contentType", "LIVE");
            json.put("deviceType", "OTT");
            json.put("deviceId", DeviceInfo.getDeviceId());
            json.put("need_token", true);
            json.put("system_info", BusinessConfig.buildParams(true).toString());

            if (mLiveExtraInfo != null && mLiveExtraInfo.size() > 0) {
                JSONObject obj = new JSONObject();
                Iterator iterator = mLiveExtraInfo.keySet().iterator();
                while (iterator != null && iterator.hasNext()) {
                    String name = (String) iterator.next();
                    obj.put(name, mLiveExtraInfo.get(name));
                }

                json.put("extraInfo", obj.toString());

            }

            if (BusinessConfig.debugEnabled) {
                Log.d(TAG, "createLiveReservation: liveId = " + mLiveid);
            }

            // Uses getMtopResponse instead of the string helper, so the ret code is still
            // available when the body does not report success.
            MtopResponse response = BusinessMTopDao.getMtopResponse(
                    "mtop.youku.rooster.reservationservice.rerserver", AppConfig.appKey, DeviceInfo.getDeviceId(),
                    json, "", FeedbackManager.getMtopHost(), false, false, true, false, true);

            String resultJson = null;
            if (response != null) {
                Log.d(TAG, "getPlayListData: result 1111= ");
                try {
                    byte[] data = response.getBytedata();
                    if (data != null) {
                        // The response bytes are decoded as UTF-8 before the marker check.
                        resultJson = new String(data, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (BusinessConfig.debugEnabled) {
                Log.d(TAG, "createLiveReservation: result = " + resultJson);
            }

            if (!TextUtils.isEmpty(resultJson) && resultJson.contains("SUCCESS::调用成功")) {
                try {
                    JSONObject obj = new JSONObject(resultJson);
                    if (obj.has("data")) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null && data.has("model")) {
                            JSONObject mode = data.optJSONObject("model");
                            if (BusinessConfig.debugEnabled) {
                                Log.d(TAG, "createLiveReservation: model = " + mode.toString());
                            }
                            reserved = mode.optBoolean("success", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (response != null && "CONTENT_ID_BEEN_RESERVERED".equals(response.getRetCode())) {
                reserved = true;
                Log.w(TAG, "CONTENT_ID_BEEN_RESERVERED also");
            }

        } catch (Exception e) {
            Log.w(TAG, "createLiveReservation", e);
        }
        return reserved;
    }

    /**
     * Does nothing when the activity is gone, and in that case the result listener is not called
     * either. Code 0 is tested before success. For example, a program result of 1 gives
     * success=true and notifyOnline=false, which shows the plain success message.
     */
    private void showReserveToast(final boolean success, final boolean notifyOnline, final int code) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (code == 0) {
                        Toast.makeText(activityRef.get(), "预约成功! 节目上新时公众号第一时间提醒", Toast.LENGTH_LONG).show();
                    } else if (success) {
                        if (notifyOnline) {
                            Toast.makeText(activityRef.get(), "预约成功,上线后通知您!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activityRef.get(), "预约成功!", Toast.LENGTH_LONG).show();
                        }
                    } else if (!success) {
                        Toast.makeText(activityRef.get(), "预约失败，稍后再试!", Toast.LENGTH_LONG).show();
                    }

                    // Runs after the toast, on the UI thread, so the listener sees the same
                    // outcome the user was shown.
                    if (resultListener != null) {
                        resultListener.onReserveResult(success, code);
                    }
                }
            });
        }
    }

    /**
     * Reacts only when the new state is logged in. The two flags are checked one after the other,
     * so a waiting program request and a waiting live request are both sent, each without a caller
     * callback.
     */
    LoginManager.OnAccountStateChangedListener accountStateListener = new LoginManager.OnAccountStateChangedListener() {
        @Override
        public void onAccountStateChanged() {
            Log.d(TAG, "onAccountStateChanged:");
            if (LoginManager.instance().isLogin()) {
                if (pendingProgramLogin) {
                    reserveProgramRemote(null);
                }
                if (pendingLiveLogin) {
                    reserveLiveRemote(null);
                }
            }
        }
    };

    /**
     * 需要登录
     */
    private void requireLogin() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (BusinessConfig.debugEnabled) {
                        Log.d(TAG, "onActivityDestroyed=" + activity);
                    }
                    if (activity != null) {
                        String clsName = activity.getLocalClassName();
                        if (!TextUtils.isEmpty(clsName) && clsName.contains("PassportActivity")
                                && !LoginManager.instance().isLogin()) {
                            releaseAccount();
                        }
                        if (!TextUtils.isEmpty(clsName)) {
                            if (clsName.contains("HomeActivity") || clsName.contains("DetailActivity")) {
                                release();
                            }
                        }
                    }
                }
            };
            // Registered on the Application, so it observes every activity, not only the one this
            // manager holds.
            BusinessConfig.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        if (accountListener == null) {
            accountListener = accountStateListener;
            LoginManager.instance().registerLoginChangedListener(accountListener);
        }
        LoginManager.instance().forceLogin(activityRef.get(), "liveOrder");
    }

    /**
     * 释放登录监听和生命周期回调，不释放预约结果回调
     */
    public void release() {
        releaseAccount();
        releaseLifecycle();
    }

    /**
     * 释放生命周期回调
     */
    private void releaseLifecycle() {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "releaseLife=");
        }
        if (lifecycleCallbacks != null) {
            BusinessConfig.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private void releaseAccount() {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "releaseAccount=");
        }
        if (accountListener != null) {
            LoginManager.instance().unregisterLoginChangedListener(accountListener);
            accountListener = null;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops result notifications.
     */
    public void setResultListener(ReserveResultListener listener) {
        this.resultListener = listener;
    }
}
