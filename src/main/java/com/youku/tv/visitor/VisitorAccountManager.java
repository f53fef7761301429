/*
 * Decides whether a device with no logged-in user is offered a guest login, and performs that
 * login. The constructor or onResume posts a delayed handler message, which runs checkAccountData.
 * It loads the login config from a cached response or a background MTop request and hands it to
 * parseAccountInfo, then checkNeedLogin applies its gates and either calls quickLogin or shows the
 * dialog. quickLogin runs the Passport partner login on the account executor; its callbacks record
 * failures, notify the listener and schedule retries through the same handler. The config, its
 * timestamp and the last failure time persist in SharedPreferences across instances.
 */
package com.youku.tv.visitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youku.ott.account.AccountThreadPool;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.result.Result;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.visitor.account.AccountDialog;
import com.youku.tv.visitor.entity.VisitorAccountInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.ThreadPool;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.manager.TagPropertyManager;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ObjectCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class VisitorAccountManager {
    /**
     * Devices that report exactly this UUID never get a guest login; both checkNeedLogin and
     * quickLogin compare against it.
     */
    private static String defaultUuid = "32CF0BD8B69435E2FAADECD2CCD0D3FC";
    private TBSInfo tbsInfo;
    private VisitorAccountInfo visitorAccountInfo = null;
    /**
     * Starts as an empty reference, so get() can be called even when the context is not a
     * BaseActivity.
     */
    private WeakReference<BaseActivity> activityRef = new WeakReference<>(null);
    private String guestTlsite = "kumiaoGuest";
    private String updateTimeKey = "update_time";
    private String resultKey = "result_key";
    private String loginFailKey = "loginfail_key";
    private AccountDialog visitorDialog;
    /**
     * Counts retries run since the last successful login; retryLogin stops scheduling more once it
     * reaches 5.
     */
    private int retryCount = 0;
    /**
     * Default lifetime of the cached config. checkAccountData may replace it, and the new value
     * stays for later calls on this instance.
     */
    private long updateInterval = 3600000L; // 1h
    private LoginListener loginListener;

    /**
     * Set once the delayed check has fired or a logged-in user is found; after that,
     * scheduleLoginCheck posts nothing.
     */
    private boolean loginChecked = false;

    public VisitorAccountManager(Context context) {
        if (context instanceof BaseActivity) {
            activityRef = new WeakReference<BaseActivity>((BaseActivity) context);
        }
        if (activityRef.get() != null) {
            tbsInfo = activityRef.get().getTBSInfo();
        }
        // The handler field is initialised before this body runs, bound to the constructing
        // thread's looper, so the delayed check can be posted here.
        scheduleLoginCheck();
    }

    private void scheduleLoginCheck() {
        Logger2.i("VisitorAccountManager", "sendCheckMsg:" + loginChecked);
        if (isNeedLogin()) {
            if (!loginChecked) {
                if (handler != null) {
                    // Removing first keeps at most one pending check, so repeated onResume calls
                    // restart the 6 s delay instead of stacking checks.
                    handler.removeMessages(12242);
                    handler.sendEmptyMessageDelayed(12242, 6 * 1000);
                }
            }
        }
    }

    /**
     * Besides answering, it marks the check as done when a user is already logged in, so later
     * scheduling does nothing.
     */
    private boolean isNeedLogin() {
        if (LoginManager.instance().isLogin()) {
            Logger2.e("VisitorAccountManager",
                    "checkNeedLogin islogin return");
            loginChecked = true;
            return false;
        }
        return true;
    }

    public void checkNeedLogin() {
        Logger2.d("VisitorAccountManager", "checkNeedLogin:" + loginChecked);
        if (!isNeedLogin()) {
            return;
        }
        // Needs visitorAccountInfo loaded by parseAccountInfo; without it only a log line is
        // written. The gates run in this order: device UUID, loginType, failure cooldown, then
        // login history. Each rejection except the history checks is tracked with its own type,
        // and any exception is caught and printed.
        try {
            if (visitorAccountInfo != null) {
                // 特定uuid的设备不允许登录
                if (defaultUuid.equals(DeviceInfo.getUUID())) {
                    Logger2.e("VisitorAccountManager",
                            "checkNeedLogin uuid return");
                    trackLoginStats("defaultuuid");
                } else if (visitorAccountInfo.loginType == null || visitorAccountInfo.loginType <= 0) {
                    Logger2.e("VisitorAccountManager",
                            "mVisitorAccountInfo.loginType <= 0 return");
                    trackLoginStats("loginType0");
                } else {
                    // skip login while the last failure is younger than loginSpanTime
                    long lastFailTime = toLong(getShareData(loginFailKey));
                    if (BusinessConfig.debugEnabled) {
                        Logger2.e("VisitorAccountManager", visitorAccountInfo.loginSpanTime + "=isLoginSucc==" + lastFailTime
                                + ",spactime==" + (SystemClock.uptimeMillis() - lastFailTime));
                    }
                    // A missing or unparsable fail time reads as 0 and passes. A negative span
                    // also passes, because uptime restarts at boot and a stored stamp can exceed
                    // it. Example: a failure at 100000 checked at 150000 with loginSpanTime 60000
                    // gives a span of 50000, below 60000, so the login is skipped and tracked as
                    // loginfailtime.
                    if (lastFailTime <= 0 || (SystemClock.uptimeMillis() - lastFailTime) < 0
                            || ((SystemClock.uptimeMillis() - lastFailTime) >= visitorAccountInfo.loginSpanTime)) {
                        // Null stands for no history, an empty list, or an error while reading it.
                        List<UserInfo> userInfoList = loadLoginHistory();
                        switch (visitorAccountInfo.loginType) {
                            case 1: // only devices without any login history
                            {
                                if (userInfoList == null) {
                                    if (isAutoLoginType()) {
                                        quickLogin(false);
                                    } else {
                                        showVisitorDialog();
                                    }
                                } else {
                                    Logger2.e("VisitorAccountManager",
                                            "checkNeedLogin isHasAccountHis return");
                                }
                                break;
                            }
                            case 2: // only devices without a guest account in the history
                            {
                                boolean isHasVisitorAccount = false;
                                // Scans the whole history; a single entry whose tlsite is the
                                // guest site blocks the login.
                                if (userInfoList != null) {
                                    for (UserInfo userInfo : userInfoList) {
                                        if (userInfo != null && guestTlsite.equals(userInfo.tlsite)) {
                                            isHasVisitorAccount = true;
                                        }
                                    }
                                }
                                Logger2.i("VisitorAccountManager", "isHasVisitorAccountHis=" + isHasVisitorAccount);
                                if (!isHasVisitorAccount) {
                                    if (isAutoLoginType()) {
                                        quickLogin(false);
                                    } else {
                                        showVisitorDialog();
                                    }
                                }
                                break;
                            }
                            // Any other loginType does nothing.
                            default:
                                break;
                        }
                    } else {
                        Logger2.e("VisitorAccountManager",
                                "isLoginSucc flase time return");
                        trackLoginStats("loginfailtime");
                    }
                }
            } else {
                Logger2.e("VisitorAccountManager", "==mVisitorAccountInfo null===");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVisitorDialog() {
        if (!isNeedLogin()) {
            return;
        }

        // Created lazily with whatever activity the weak reference still holds, then reused on
        // later calls.
        if (visitorDialog == null) {
            visitorDialog = new AccountDialog(activityRef.get());
            visitorDialog.setLoginListener(this);
        }
        if (visitorAccountInfo == null) {
            Logger2.e("VisitorAccountManager", "showVisitorDialog mVisitorAccountInfo return=");
            return;
        } else {
            visitorDialog.setAccountInfo(visitorAccountInfo);
            try {
                // A shared ObjectCache flag keeps the dialog from appearing again while it holds
                // true. A missing or non-Boolean entry lets the dialog show, and the flag is set
                // right after.
                Object obj = ObjectCache.get("home_dialog_show");
                if (obj instanceof Boolean) {
                    boolean dialogShown = (Boolean) obj;
                    if (dialogShown) {
                        Logger2.e("VisitorAccountManager", "showVisitorDialog return=" + dialogShown);
                        return;
                    }
                }
            } catch (Exception e) {
            }
            visitorDialog.show();
            ObjectCache.put("home_dialog_show", true);
        }
    }

    /**
     * Only failures are stored, as an uptime stamp in milliseconds that checkNeedLogin compares
     * with loginSpanTime. A success leaves any earlier stamp in place.
     */
    public void setLoginSucc(boolean isSucc) {
        Logger2.d("VisitorAccountManager", "setLoginSucc:" + isSucc);
        if (!isSucc) {
            setShareData(loginFailKey, String.valueOf(SystemClock.uptimeMillis()));
        }
    }

    private boolean isAutoLoginType() {
        return visitorAccountInfo != null && visitorAccountInfo.autoLoginType.intValue() == 1;
    }

    private List<UserInfo> loadLoginHistory() {
        try {
            PassportManager accountManager = PassportManager.getInstance();
            List<UserInfo> userInfoList = accountManager.getLoginHistory();
            if (userInfoList != null && userInfoList.size() > 0) {
                return userInfoList;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void checkAccountData() {
        Logger2.i("VisitorAccountManager", "checkAccountData=");
        if (isNeedLogin()) {
            String tagStr = DeviceInfo.getProperty("visitor_account", "");
            String loadTimeStr = DeviceInfo.getProperty("visitor_account_loadtime", "");
            long loadTime = toLong(loadTimeStr);
            // A non-empty visitor_account property stops the whole check, with no config loaded
            // and no login offered.
            if (!TextUtils.isEmpty(tagStr)) {
                Logger2.i("VisitorAccountManager", "tagStr return=");
            } else {
                long lastUpdateTime = toLong(getShareData(updateTimeKey));
                long spanTime = SystemClock.uptimeMillis() - lastUpdateTime;
                String debugInterval = DeviceInfo.getSystemProperty("debug.login.time");
                long interval = toLong(debugInterval);
                // The debug property wins only above 30 s. Otherwise a positive
                // visitor_account_loadtime is used, and if neither applies the current
                // updateInterval (one hour at first) stays. Example: a debug value of 45000 sets a
                // 45 s lifetime, while 20000 is ignored.
                if (interval > 30 * 1000) {
                    updateInterval = interval;
                } else if (loadTime > 0) {
                    updateInterval = loadTime;
                }
                Logger2.i("VisitorAccountManager", spanTime + "=checkAccountData:=" + lastUpdateTime + ",update_time="
                        + updateInterval);
                // The cached response is reused only while it is younger than updateInterval. A
                // zero stamp, a negative span after a reboot, an expired stamp, an empty cache, a
                // parse error or a cache that yields no info all fall through to a fresh request.
                if (lastUpdateTime > 0 && spanTime > 0 && spanTime < updateInterval) {
                    String result = getShareData(resultKey);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            parseAccountInfo(resultObj);
                            if (visitorAccountInfo != null) {
                                checkNeedLogin();
                                Logger2.i("VisitorAccountManager", "checkAccountData return=");
                                return;
                            } else {
                                Logger2.e("VisitorAccountManager", "checkAccountData mVisitorAccountInfo null=");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger2.i("VisitorAccountManager", "checkAccountData null=");
                    }
                }

                // 请求数据
                Runnable initRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the shared ThreadPool. A non-null response replaces
                        // visitorAccountInfo and is cached with its uptime stamp, so the next call
                        // within updateInterval skips the network.
                        try {
                            Logger2.d("VisitorAccountManager",
                                    "getReservationInfoList =");
                            JSONObject parmJson = new JSONObject();
                            parmJson.put("property", TagPropertyManager.getTagProperty(true));
                            JSONObject objectJson = BusinessMTopDao.requestJSONObject(
                                    "mtop.yunos.alitvvideo.tvirs.customer.login.config",
                                    AppConfig.appKey, DeviceInfo.getUUID(), true, parmJson);
                            if (objectJson != null) {
                                if (BusinessConfig.debugEnabled) {
                                    Logger2.i("VisitorAccountManager", "=getReservationInfoList=objectJson==" + objectJson.toString());
                                }
                                parseAccountInfo(objectJson);
                                setShareData(resultKey, objectJson.toString());
                                setShareData(updateTimeKey, String.valueOf(SystemClock.uptimeMillis()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs on the main thread (the dialog's) even when the request fails, using
                        // whatever info is already loaded.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkNeedLogin();
                            }
                        });
                    }
                };
                ThreadPool.getInstance().execute(initRunnable);
            }
        }
    }

    /**
     * Builds a fresh info object from the response. org.json gives missing string keys as empty
     * strings and missing int keys as 0, so a response without loginType is later rejected as
     * loginType0. An empty object clears the info, and a null object leaves it untouched.
     */
    private void parseAccountInfo(JSONObject resultObj) {
        if (resultObj != null) {
            try {
                if (resultObj.length() > 0) {
                    visitorAccountInfo = new VisitorAccountInfo();
                    visitorAccountInfo.actEname = resultObj.optString("actEname");
                    visitorAccountInfo.asac = resultObj.optString("asac");
                    visitorAccountInfo.loginSucc = resultObj.optString("loginSucc");
                    visitorAccountInfo.autoLoginPic = resultObj.optString("autoLoginPic");
                    visitorAccountInfo.awardCode = resultObj.optString("awardCode");
                    visitorAccountInfo.awardFail = resultObj.optString("awardFail");
                    visitorAccountInfo.promotion = resultObj.optString("promotion");
                    visitorAccountInfo.scene = resultObj.optString("scene");
                    visitorAccountInfo.awardSucc = resultObj.optString("awardSucc");
                    visitorAccountInfo.autoLoginType = resultObj.optInt("autoLoginType");
                    visitorAccountInfo.loginSpanTime = resultObj.optInt("loginSpanTime");
                    visitorAccountInfo.loginType = resultObj.optInt("loginType");
                } else {
                    visitorAccountInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call makes one login attempt. isNotify decides whether loginListener hears the result,
     * while stats, cache clearing and retries happen either way.
     */
    public void quickLogin(final boolean isNotify) {
        Log.d("VisitorAccountManager", "quickLogin =");
        try {
            if (isNeedLogin()) {
                // 登录
                final String tuid = DeviceInfo.getUUID();
                if (BusinessConfig.debugEnabled) {
                    Log.d("VisitorAccountManager", "quickLogin tlsite=" + guestTlsite + ",tuid=" + tuid);
                }
                // An empty UUID or the blocked default UUID only logs, with no login and no retry.
                if (!TextUtils.isEmpty(tuid) && !defaultUuid.equals(tuid)) {
                    AccountThreadPool.getExecutor().submit(new Callable() {
                        @Override
                        public Void call() throws Exception {
                            synchronized (this) {
                                Log.d("VisitorAccountManager", "quickLogin call enter");
                                try {
                                    PassportManager accountManager = PassportManager.getInstance();
                                    Log.d("VisitorAccountManager", "quickLogin in process...");
                                    // Drops every pending handler message and runnable, including
                                    // a queued account check, before the login starts.
                                    cancelRetryMessages();
                                    PartnerParam partnerParam = new PartnerParam();
                                    partnerParam.tlsite = guestTlsite;
                                    partnerParam.tuid = tuid;
                                    partnerParam.withDeviceInfo = true;
                                    accountManager.partnerLogin(partnerParam, new ICallback<Result>() {
                                        @Override
                                        public void onSuccess(@NonNull Result result) {
                                            // retryCount is reset only for result code 0; the
                                            // notification, cache clearing and stats below run for
                                            // any onSuccess.
                                            if (result.getResultCode() == 0) {
                                                retryCount = 0; // 成功后重新清零
                                            }
                                            if (isNotify) {
                                                notifyLoginResult(true);
                                            }
                                            // Emptying the cached config makes the next
                                            // checkAccountData request it again.
                                            setShareData(resultKey, "");
                                            trackLogin("login_tourist", "login_tourist_succes");
                                        }

                                        @Override
                                        public void onFailure(@NonNull Result result) {
                                            // The failure stamp starts the loginSpanTime cooldown
                                            // that checkNeedLogin enforces.
                                            setLoginSucc(false);
                                            int state = result.getResultCode();
                                            Logger2.e("VisitorAccountManager", "=state==" + state);
                                            if (isNotify) {
                                                notifyLoginResult(false);
                                            }
                                            retryLogin();
                                            trackLogin("login_tourist", "login_tourist_fail_" + state);
                                        }
                                    });
                                    Log.d("VisitorAccountManager", "quickLogin call exit");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(
                                            "VisitorAccountManager",
                                            "Account SDK init not completed or error occurred retryCount="
                                                    + retryCount);
                                    // An exception here, such as the account SDK not being ready,
                                    // takes the same retry path as a failed login.
                                    retryLogin();
                                }
                                return null;
                            }
                        }
                    });
                } else {
                    Log.e("VisitorAccountManager", "onStartCommand tlsite tuid null=");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener runs on the UI thread of the held activity; if no activity is left, the result
     * is dropped.
     */
    private void notifyLoginResult(final boolean isSucc) {
        if (activityRef != null
                && activityRef.get() != null) {
            activityRef.get().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (loginListener != null) {
                                loginListener.onLoginResult(isSucc);
                            }
                        }
                    });
        }
    }

    /**
     * Each retry waits 2 s, and the handler raises retryCount before calling quickLogin. Counts 0
     * to 4 each schedule one retry, and a failure at count 5 cancels everything pending instead,
     * so a failure chain gets at most five retries.
     */
    private void retryLogin() {
        Logger2.d("VisitorAccountManager", "==retryLogin==" + retryCount);
        if (retryCount < 5 && handler != null) {
            Message msg = new Message();
            msg.what = 12241;
            handler.sendMessageDelayed(msg, 2 * 1000);
        } else {
            cancelRetryMessages();
        }
    }

    private void cancelRetryMessages() {
        if (handler != null) {
            handler.removeMessages(12241);
            handler.removeMessages(12242);
            // This call alone empties the handler's whole queue, so runnables posted from
            // checkAccountData are dropped too.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels pending work and dismisses the dialog. A later showVisitorDialog would build a new
     * one.
     */
    public void destroy() {
        Logger2.d("VisitorAccountManager", "destory==");
        cancelRetryMessages();
        if (visitorDialog != null) {
            visitorDialog.dismiss();
            visitorDialog = null;
        }
    }

    // 12241: retry login, 12242: check account data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12241:
                    // Counting here means only retries that actually run count toward the limit;
                    // ones cancelled by onPause do not.
                    retryCount++;
                    quickLogin(false);
                    break;
                case 12242:
                    // Marking the check done first means onResume will not schedule it again, even
                    // if checkAccountData returns early.
                    loginChecked = true;
                    checkAccountData();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Posts the delayed check again only while no user is logged in and the check has not run yet;
     * onPause cancels it.
     */
    public void onResume() {
        Logger2.d("VisitorAccountManager", "onResume=isCheck=" + loginChecked);
        scheduleLoginCheck();
    }

    public void onPause() {
        Logger2.d("VisitorAccountManager", "onPause=isCheck=" + loginChecked);
        cancelRetryMessages();
    }

    /**
     * Writes to a private preferences file named after the guest site. apply() saves
     * asynchronously, and errors are only logged.
     */
    public void setShareData(String key, String tp) {
        try {
            SharedPreferences preferences = BusinessConfig.getAppContext().getSharedPreferences(guestTlsite,
                    Context.MODE_PRIVATE);
            preferences.edit().putString(key, tp).apply();
        } catch (Exception e) {
            Logger2.e("VisitorAccountManager", "===setShareData=Exception=");
        }
    }

    /**
     * Returns an empty string when the key is missing or reading fails, which toLong turns into 0.
     */
    public String getShareData(String key) {
        String tp = "";
        try {
            SharedPreferences preferences = BusinessConfig.getAppContext().getSharedPreferences(guestTlsite,
                    Context.MODE_PRIVATE);
            tp = preferences.getString(key, "");
        } catch (Exception e) {
            Logger2.e("VisitorAccountManager", "===getShareData=Exception=");
        }
        return tp;
    }

    /**
     * Sends each rejection reason together with the current retryCount and the device model.
     */
    private void trackLoginStats(String type) {
        try {
            Map<String, String> uParamMap = new HashMap<String, String>();
            uParamMap.put("ControlName", guestTlsite + "_stats_");
            uParamMap.put("retry_count", String.valueOf(retryCount));
            uParamMap.put("type", type);
            uParamMap.put("uuid", DeviceInfo.getUUID());
            uParamMap.put("device_model", Build.MODEL);
            UtManager.getInstance().sendTbsEventFull("visitor_login_stats", "visitor_login", uParamMap,
                    tbsInfo);
        } catch (Exception e) {
            Logger2.e("VisitorAccountManager", "===tbsTrack=Exception=");
        }
    }

    /**
     * Reads visitorAccountInfo and tbsInfo directly; if either is null, the exception is caught
     * and no event is sent.
     */
    public void trackLogin(String pageName, String controlname) {
        try {
            Map<String, String> uParamMap = new HashMap<String, String>();
            uParamMap.put("ControlName", controlname);
            uParamMap.put("login_type", String.valueOf(visitorAccountInfo.autoLoginType));
            uParamMap.put("from_page", tbsInfo.tbsFromInternal);
            uParamMap.put("user_type", String.valueOf(visitorAccountInfo.loginType));
            UtManager.getInstance().sendTbsEventFull(pageName, "visitor_login",
                    uParamMap,
                    tbsInfo);
        } catch (Exception e) {
            Logger2.e("VisitorAccountManager", "===tbsLoginTrack=Exception=");
        }
    }

    /**
     * Null, empty or non-numeric input yields 0, which callers treat as no stored time.
     */
    private long toLong(String strInfo) {
        long longInfo = 0;
        try {
            longInfo = Long.valueOf(strInfo);
        } catch (Exception e) {
            Logger2.e("VisitorAccountManager", "===strToLong=Exception=");
        }
        return longInfo;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Receives quickLogin's outcome on the UI thread when quickLogin was called with isNotify set.
     */
    public interface LoginListener {
        public void onLoginResult(boolean isSucc);
    }
}
