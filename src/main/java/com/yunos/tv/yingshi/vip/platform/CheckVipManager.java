/*
 * Checks whether a logged-in Taobao account may upgrade its VIP, and if so forces a login refresh
 * so the account state is reloaded. checkVipUpdate keeps the caller's activity weakly, cancels any
 * pending token task and starts a background task. That task asks TYIDManager for an MTOP token,
 * and its result handler reads the user id out of the returned bundle on the main thread. A found
 * id goes to queryUpgradeValid, which runs a second task against VipMTopDao. A positive answer
 * calls LoginManager.forceLoginUpdate with the stored activity. The three static fields are shared
 * by every call, so only the latest activity and the latest token task are remembered.
 */
package com.yunos.tv.yingshi.vip.platform;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CheckVipManager {
    /**
     * Sent as the second key to yunosApplyMtopToken, alongside AppConfig.mtopAppKey.
     */
    private static String appKey = "YOUR_APP_KEY";
    /**
     * Held weakly so the manager does not keep the activity alive; get() can return null by the
     * time the upgrade answer arrives.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Latest token task, kept so that a new checkVipUpdate can cancel one still pending.
     */
    private static AsyncTask taoIdTask = null;
    /**
     * Created on the first background fetch and reused by later ones.
     */
    private static TYIDManager tyIdManager;

    /**
     * Acts only on a task that exists, is not yet cancelled and has not finished; in every other
     * case the field is left as it is.
     */
    private static void cancelTaoIdTask() {
        if (taoIdTask != null && !taoIdTask.isCancelled() && taoIdTask.getStatus() != AsyncTask.Status.FINISHED) {
            taoIdTask.cancel(true);
            taoIdTask = null;
        }
    }

    public static void checkVipUpdate(Activity activity) {
        Logger2.info("CheckVipManager", "getUserId=");
        // Without a Taobao login nothing starts, and activityRef keeps whatever an earlier call
        // stored.
        if (!LoginManager.instance().chenckTaobaoLogin()) {
            Logger2.error("CheckVipManager", "CheckVipUpdate no taobaoYLogin=");
            return;
        }
        // Stored before the task starts, so onUpgradeResult refreshes with the activity of the
        // most recent call.
        activityRef = new WeakReference<>(activity);
        cancelTaoIdTask();
        taoIdTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return fetchTaoId(objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleTaoIdResult((Bundle) o);
            }

            // Runs on a worker thread, and future.getResult() blocks it until the token service
            // answers. A null future or any exception yields null, which handleTaoIdResult
            // ignores.
            protected Bundle fetchTaoId(Object... params) {
                try {
                    if (tyIdManager == null) {
                        tyIdManager = TYIDManager.get(BusinessConfig.getAppContext());
                    }
                    TYIDManagerFuture<Bundle> future = tyIdManager.yunosApplyMtopToken(AppConfig.mtopAppKey, appKey, "yingshi", DeviceInfo.getDeviceId(), null, null);
                    if (future != null) {
                        return future.getResult();
                    }
                } catch (Exception e) {
                    return null;
                }
                return null;
            }

            // Runs on the main thread and proceeds only on code 200. For example, yunos_raw_data
            // {"userId":"123"} leads to queryUpgradeValid("123"), while a missing or empty userId
            // stops here. JSON errors are logged, not thrown.
            protected void handleTaoIdResult(Bundle bundle) {
                if (null != bundle) {
                    String taoId = "";
                    try {
                        int code = bundle.getInt("code");
                        if (code == 200) {
                            String dataJson = bundle.getString("yunos_raw_data");
                            taoId = new JSONObject(dataJson).optString("userId");
                            if (taoId != null && taoId.length() > 0) {
                                queryUpgradeValid(taoId);
                            }
                        }
                        // Logged for every non-null bundle; taoId is still empty when the code was
                        // not 200.
                        Logger2.debug("CheckVipManager", taoId + "==getTaoId code=" + code);
                    } catch (Exception e) {
                        Logger2.error("CheckVipManager", "getTaoId()  exception : " + Log.getStackTraceString(e));
                    }
                }
            }
        }.execute();
    }

    private static void queryUpgradeValid(final String taoId) {
        Logger2.info("CheckVipManager", "getUserUpgradeValid=");
        AsyncTask<Object, Void, Boolean> task = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... requestJson) {
                return checkUpgradeInBackground(requestJson);

            }

            @Override
            protected void onPostExecute(Boolean obj) {
                onUpgradeResult(obj);
            }

            // A thrown query leaves valid false, so a failed lookup never triggers the login
            // refresh.
            protected Boolean checkUpgradeInBackground(Object... requestJson) {
                boolean valid = false;
                try {
                    valid = VipMTopDao.checkUpgradeValid(taoId);
                } catch (Exception exp) {
                    // a failed query counts as not valid
                }
                return valid;
            }

            protected void onUpgradeResult(Boolean valid) {
                Logger2.info("CheckVipManager", "=getUserUpgradeValid=" + valid);
                // activityRef.get() may already be null here and is passed on as it is.
                if (valid && activityRef != null) {
                    LoginManager.instance().forceLoginUpdate(activityRef.get(), "update", true);
                }
            }
        };
        task.execute();
    }
}
