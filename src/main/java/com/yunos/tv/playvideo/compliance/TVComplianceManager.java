/*
 * Keeps one process-wide manager that downloads compliance data, stores it and schedules the next
 * download. loadComplianceData starts a background task that sends the label string from
 * ComplianceLabelFetcher, applies a successful answer to ComplianceDataStore, reloads playback
 * configuration and picks the next run time from the outcome. The dataLoading flag and the single
 * pending retryTask, both guarded by lock, keep loads from overlapping and leave one scheduled
 * run. A connectivity receiver, registered at construction and removed after a success, moves a
 * pending run to five seconds after the network connects.
 */
package com.yunos.tv.playvideo.compliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.yunos.alitvcompliance.ComplianceCallback;
import com.yunos.alitvcompliance.ComplianceDataStore;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 合规管理类
 */

public class TVComplianceManager {
    private WorkAsyncTask2 loadTask;
    private ScheduledFuture<?> retryTask;
    private ComplianceCallback complianceCallback;
    /**
     * True from the moment a load is accepted until its task posts or is cancelled; while it is
     * true, loadComplianceData returns at once.
     */
    private boolean dataLoading = false;
    /**
     * Zero-length array used only as the monitor for dataLoading and retryTask.
     */
    private final byte[] lock = new byte[0];
    /**
     * Count of consecutive failed loads, reset to 0 on success and used by scheduleNextRequest to
     * choose the delay.
     */
    private int retryTimes = 0;
    /**
     * Non-null while registered; unregisterNetReceiver clears it, so the receiver is unregistered
     * at most once.
     */
    NetBroadcastReceiver receiver;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees this happens only once.
     */
    private static class InstanceHolder {
        private static final TVComplianceManager INSTANCE = new TVComplianceManager();
    }

    public static final TVComplianceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Because construction registers the receiver, the first getInstance call already starts
     * listening for network changes.
     */
    private TVComplianceManager() {  //防止外部new 对象
        registerNetReceiver();
    }

    public void loadComplianceData() {
        // The check and the set happen under one lock, so of two concurrent callers only one goes
        // on to create a task.
        synchronized (lock) {
            if (dataLoading) {
                if(Logger2.isLoggable()) {
                    Logger2.d("TVComplianceManager","loadComplianceData() called");
                }
                return;
            }
            dataLoading = true;
        }

        // doProgress runs loadInBackground and onPost passes its result to onLoadPosted; the
        // callback gets 1 after a post and 0 after a cancel or an error.
        loadTask = new WorkAsyncTask2(BusinessConfig.getAppContext()) {

            @Override
            public Object doProgress() throws Exception {
                return loadInBackground();
            }

            @Override
            public void onPost(boolean success, Object obj) throws Exception {
                JSONObject res = (JSONObject) obj;
                onLoadPosted(success, res);
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
            }

            public JSONObject loadInBackground() throws Exception {
                JSONObject res = fetchComplianceAbility();
                // success stays false unless a non-null answer is applied; the config reload and
                // the scheduling below run either way.
                boolean success = false;
                if(res != null) {
                    try {
                        success = applyComplianceData(res);
                    } catch (Exception e) {
                        if (Logger2.isLoggable()) {
                            Logger2.w("WorkAsyncTask", "loadComplianceData onPost: ", e);
                        }
                    }
                }
                // 进行台标相关的切换
                switchBCPOnStartUp();
                onAppStop();
                //处理下次请求时间
                scheduleNextRequest(success);
                return res;
            }

            public void onLoadPosted(boolean success, JSONObject obj) throws Exception {
                super.onPost(success, obj);
                // Clearing the flag here lets the next scheduled or explicit call start a new
                // task.
                synchronized (lock) {
                    dataLoading = false;
                }
                if(complianceCallback != null) {
                    complianceCallback.onComplete(1);
                }
            }

            @Override
            public void onCancel(boolean bCanceled) {
                super.onCancel(bCanceled);
                synchronized (lock) {
                    dataLoading = false;
                }
                if(complianceCallback != null) {
                    complianceCallback.onComplete(0);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if(complianceCallback != null) {
                    complianceCallback.onComplete(0);
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * 解析服务端获取的ability
     * @param res 合规接口返回的结果
     */
    private boolean applyComplianceData(JSONObject res) {
    	// Applies the answer only when both "domain" and "ability" are objects whose "success"
    	// field is the string "true"; a missing field counts as "false". The "data" objects under
    	// each "model" are passed to ComplianceDataStore.update and may be null. After the update,
    	// the device_media compliance value is read and handed to the ability adapter, if one is
    	// set.
    	JSONObject abilityResponse = null;
    	JSONObject ver = null;
        boolean success = false;
        if(res != null && res.has("domain") && res.has("ability")
                && res.optJSONObject("domain") != null && res.optJSONObject("ability") != null
                && "true".equals(res.optJSONObject("domain").optString("success", "false"))
                && "true".equals(res.optJSONObject("ability").optString("success", "false"))) {
            abilityResponse = res.optJSONObject("ability").optJSONObject("model");
            ver = res.optJSONObject("domain").optJSONObject("model");
            JSONObject model = abilityResponse != null && abilityResponse.has("data") ? abilityResponse.optJSONObject("data") : null;
            JSONObject dm = ver != null && ver.has("data") ? ver.optJSONObject("data") : null;
            ComplianceDataStore.update(BusinessConfig.getAppContext(), model, dm);
            if(BusinessConfig.getAbilityAdapter() != null) {
                String old_media_ability  = DeviceInfo.getComplianceValue("device_media");
                BusinessConfig.getAbilityAdapter().setValue(old_media_ability);
            }
            success = true;
        } else {
            if(Logger2.isLoggable()) {
                Logger2.d("TVComplianceManager","loadComplianceData onPost: do nothing, use local compliance data.");
            }
            success = false;
        }
        return success;
	}

	/**
     * 获取合规的ability能力
     */
    private JSONObject fetchComplianceAbility() throws Exception {
        // The first request passes no host argument. If it throws or yields null, the request is
        // repeated once with the alternate host string. Both attempts swallow exceptions, so null
        // comes back when both fail.
        JSONObject res = null;
        try {
            res = BusinessMTopDao.getComplianceAbility(DeviceInfo.getDeviceId(), buildAbilityTag(), null);
        } catch (Exception e) { }

        if (res == null) {
            try {
                res = BusinessMTopDao.getComplianceAbility(DeviceInfo.getDeviceId(), buildAbilityTag(), "api-gateway.example");
            } catch (Exception e) { }
        }
        return res;
    }

    /**
     * 构建ability的Tag标签
     */
    private String buildAbilityTag() {
        return ComplianceLabelFetcher.buildComplianceLabels();
    }

    /**
     * Reloads AppConfig and PlayGlobal and then calls enableAvDataUpload; an exception skips the
     * later steps and is only logged.
     */
    public void switchBCPOnStartUp(){
        // 切换bcp
        try {
            // 同步开播相关的配置
            AppConfig.reload();
            PlayGlobal.reloadConfig();
            UtManager.getInstance().enableAvDataUpload();
        } catch (Exception e) {
            if (Logger2.isLoggable()) {
                Logger2.w("TVComplianceManager","switchBCPOnStartUp: exception",e);
            }
        }
    }

    public void onAppStart(){
    }


    public void onAppStop(){
    }

    /**
     * 根据请求状态,分配下次请求任务
     */
    private void scheduleNextRequest(boolean isSuccess) {
        // The default delay is four hours (14,400,000 ms), used after a success and from the sixth
        // consecutive failure onward.
        long nextTime = 4 * 60 * 60 * 1000;

        if(com.yunos.tv.common.log.Logger2.isEnabled(3)){
            com.yunos.tv.common.log.Logger2.getProxy()
                    .debug("TVComplianceManager","processNextRequest isSuccess="+isSuccess+" mRetryTimes="+retryTimes);
        }

        if (isSuccess) {
            retryTimes = 0;
            //注销网络监听,只在请求失败时监听网络改变,成功时不再监听网络变化
            unregisterNetReceiver();
        } else {
            // Delay by failure count: failures 1 and 2 retry after 10 s, failures 3 to 5 after 5
            // minutes, and later failures fall back to the four-hour default.
            retryTimes++;

            if (retryTimes < 6) {
                if (retryTimes < 3) {//前2次:10s,之后:5min
                    nextTime = 10 * 1000;
                } else {
                    nextTime = 5 * 60 * 1000;
                }
            }
        }

        synchronized (lock) {
        // The earlier pending run is cancelled without interrupting it, so only the newest
        // schedule stays pending.
        if (retryTask != null) {
            retryTask.cancel(false);
            retryTask = null;
        }
        retryTask = com.youku.android.mws.provider.threadpool.ThreadProviderProxy.getProxy().schedule(new Runnable() {
                @Override
                public void run() {
                    loadComplianceData();
                }
            }, nextTime, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * 监听网络连接
     */
    private void registerNetReceiver() {
        //注册广播接收器
       receiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BusinessConfig.getAppContext().registerReceiver(receiver, filter);
    }

    /**
     * 取消网络监听
     */
    private void unregisterNetReceiver(){
        if (receiver != null) {
            BusinessConfig.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 网络请求监听接收器
     */
    public class NetBroadcastReceiver extends BroadcastReceiver {
        /**
         * On a broadcast that shows a connected active network, replaces any pending run with a
         * load five seconds later; a disconnect leaves the schedule as it is.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = null;
            if (connectivityManager != null) {
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                synchronized (lock) {
                if (retryTask != null) {
                    retryTask.cancel(false);
                    retryTask = null;
                }
                retryTask = com.youku.android.mws.provider.threadpool.ThreadProviderProxy.getProxy().schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadComplianceData();
                        }
                    }, 5 * 1000, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
