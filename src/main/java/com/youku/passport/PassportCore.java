/*
 * Implements the account operations behind the passport manager: calls to the passport service,
 * the login and logout screens, QR-code polling, web-view login interception and handling of
 * cookie-verification errors. Most request methods build a param object and pass it to
 * RequestUtil.callPassportApi with an adapter that parses the response and invokes the caller's
 * ICallback. Session state lives mainly in the Account held by the PassportManager singleton,
 * which logout, verifyCookie and doExpireLogout read and clear. This class keeps only the running
 * QR polling tasks and the web-view login context. Once shouldOverrideUrlLoading has recorded a
 * web view and callback URL and opened the login screen, onOverrideFinish must be called to
 * refresh that page and clear the stored state.
 */
package com.youku.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.activity.PassportActivity;
import com.youku.passport.adapter.ActivityConfigAdapter;
import com.youku.passport.adapter.AuthLoginAdapter;
import com.youku.passport.adapter.GlobalConfigAdapter;
import com.youku.passport.adapter.GuestResultAdapter;
import com.youku.passport.adapter.LoginAdapter;
import com.youku.passport.adapter.LogoutAdapter;
import com.youku.passport.adapter.PartnerLoginAdapter;
import com.youku.passport.adapter.QrCodeAdapter;
import com.youku.passport.adapter.QueryMemberAdapter;
import com.youku.passport.adapter.QueryPartnerAdapter;
import com.youku.passport.adapter.RefreshAdapter;
import com.youku.passport.adapter.RequestAdapter;
import com.youku.passport.adapter.SendCodeAdapter;
import com.youku.passport.adapter.TBLTAdapter;
import com.youku.passport.adapter.UpgradeStatusAdapter;
import com.youku.passport.adapter.VerifyAdapter;
import com.youku.passport.callback.ICallback;
import com.youku.passport.callback.ILoginCallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.data.LogoutData;
import com.youku.passport.data.MemberData;
import com.youku.passport.data.PartnerData;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.data.UpgradeStatusData;
import com.youku.passport.legacy.LegacyUtil;
import com.youku.passport.listener.OnConfigChangeListener;
import com.youku.passport.misc.TimeSync;
import com.youku.passport.misc.UserInfoManager;
import com.youku.passport.param.AuthCodeParam;
import com.youku.passport.param.CheckUserInfoParam;
import com.youku.passport.param.ConfigParam;
import com.youku.passport.param.LoginParam;
import com.youku.passport.param.LogoutParam;
import com.youku.passport.param.MemberParam;
import com.youku.passport.param.MobileCodeParam;
import com.youku.passport.param.ModifyQrCodeParam;
import com.youku.passport.param.ModifyUserInfoParam;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.param.QrBindParam;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.param.RefreshParam;
import com.youku.passport.param.TaobaoTokenParam;
import com.youku.passport.param.VerifyParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.passport.result.TResult;
import com.youku.passport.result.TaobaoTokenResult;
import com.youku.passport.statistics.OttMonitor;
import com.youku.passport.task.CheckModifyTask;
import com.youku.passport.task.CheckQrCodeTask;
import com.youku.passport.task.QrBindTask;
import com.youku.passport.task.QrCodeLoginTask;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.RequestUtil;
import com.youku.passport.utils.SPHelper;
import com.youku.passport.utils.SecurityUtil;
import com.youku.passport.utils.SysUtil;
import com.youku.passport.utils.ThreadPool;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.global.c;

@SuppressWarnings("UnusedDeclaration")
public final class PassportCore implements OnConfigChangeListener {
    private static final String TAG = "Core";

    private Context mContext;
    /**
     * Replaced by onConfigChange; shouldOverrideUrlLoading reads its loginUrls.
     */
    private PassportConfig mConfig;

    /**
     * Holds either a QR login task or a user-info check task, because qrCodeLogin and
     * checkUserInfoQrCode share this one field. Starting either one stops whichever task was
     * running.
     */
    private CheckQrCodeTask mCheckQrCodeTask;
    /**
     * Polling task for QR bind scans, kept separately so that binding does not interrupt a QR
     * login poll.
     */
    private QrBindTask mCheckBindQrCodeTask;

    /**
     * Fallback login addresses, used only when the config has no loginUrls. They are compared with
     * the URL after its query string is removed.
     */
    private static final String DEFAULT_LOGIN = "https://account.youku.com/wap/login.htm";
    private static final String DEFAULT_LOGIN2 = "https://account.youku.com/";
    /**
     * Logout addresses are checked whatever the config holds.
     */
    private static final String DEFAULT_LOGOUT = "passport://logout";
    private static final String DEFAULT_LOGOUT2 = "https://account.youku.com/logoutAll.htm";
    private static final String LOGIN_FROM_H5 = "h5";
    /**
     * mCallbackUrl, mLastLoginState and mWebView are set together by shouldOverrideUrlLoading and
     * used by onOverrideFinish: the page to load after login, whether the user was logged in
     * before, and the view to refresh.
     */
    private String mCallbackUrl;
    private boolean mLastLoginState;
    private WebView mWebView;

    PassportCore(Context context, PassportConfig config) {
        mContext = context;
        mConfig = config;
    }

    /**
     * config change listener
     */
    @Override
    public void onConfigChange(PassportConfig config) {
        // A null config is ignored, so the previous one stays in effect.
        if (config != null){
            this.mConfig = config;
        }
    }

    void genQrCode(@NonNull QrCodeParam param, ICallback<TResult<QrCodeData>> callback) {
        try {
            Thread.dumpStack();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        QrCodeAdapter innerCallback = new QrCodeAdapter(callback);

        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.genQrcode",
                param,
                innerCallback);
    }

    void qrCodeLogin(@NonNull QrLoginParam param, ICallback<LoginResult> callback) {
        // Stopping the previous task first means only one poll can be running and calling back at
        // a time.
        if (mCheckQrCodeTask != null) {
            mCheckQrCodeTask.stop();
        }
        mCheckQrCodeTask = new QrCodeLoginTask(param, callback);
        mCheckQrCodeTask.execute();
    }

    void setQrCodeVisible(boolean visible) {
        // Does nothing when no task has been started. Otherwise it reaches whichever task
        // currently holds the shared field.
        if (mCheckQrCodeTask != null) {
            mCheckQrCodeTask.setQrCodeVisible(visible);
        }
    }

    void setBindQrCodeVisible(boolean visible) {
        if (mCheckBindQrCodeTask != null) {
            mCheckBindQrCodeTask.setQrCodeVisible(visible);
        }
    }

    void qrCodeScanBind(QrBindParam param, ICallback<LoginResult> callback) {
        if (mCheckBindQrCodeTask != null) {
            mCheckBindQrCodeTask.stop();
        }

        // Only the token is taken from the param; any earlier bind task is stopped above before
        // this one starts.
        mCheckBindQrCodeTask = new QrBindTask(param.token, 1000L, callback);
        mCheckBindQrCodeTask.execute();
    }

    void launchLoginFragment(Context context, String from) {
        // A request code of -1 makes startActivityForResult on an Activity behave like a plain
        // start, so no result is delivered.
        launchLoginFragment(context, null, -1, from);
    }

    void launchLoginFragment(Context context, UserInfo userInfo, int requestCode, String from) {
        try {
            Intent intent = new Intent(context, PassportActivity.class);
            // This method uses destinationId 1, and launchLogoutFragment uses 2.
            intent.putExtra("destinationId", 1);
            // The QR login type and user info are added only when there is a user with a non-empty
            // ytid.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.ytid)) {
                intent.putExtra("qr_login_type", 1);
                intent.putExtra("user_info", userInfo);
            }
            intent.putExtra("from", from);

            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A context that is not an Activity can start an activity only with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Failures here are printed and swallowed. The Bundle overload below lets them
            // propagate.
            throwable.printStackTrace();
        }
    }

    void launchLoginFragment(Context context, UserInfo userInfo, int requestCode, String from, Bundle bundle) {
        Intent intent = new Intent(context, PassportActivity.class);
        if (bundle != null) {
            // Keeps a destinationId the caller already put in the bundle and defaults to 1
            // otherwise.
            bundle.putInt("destinationId", bundle.getInt("destinationId", 1));
            if (userInfo != null && !TextUtils.isEmpty(userInfo.ytid)) {
                bundle.putInt("qr_login_type", 1);
                bundle.putParcelable("user_info", userInfo);
            }
            intent.putExtra("from", from);
        } else {
            intent.putExtra("destinationId", 1);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.ytid)) {
                intent.putExtra("qr_login_type", 1);
                intent.putExtra("user_info", userInfo);
            }
            intent.putExtra("from", from);
        }
        if (bundle != null) {
            // The bundle is copied in last, so any of its keys override extras of the same name
            // set directly on the intent.
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    void launchLogoutFragment(Context context, String from) {
        launchLogoutFragment(context, -1, from);
    }

    void launchLogoutFragment(Context context, int requestCode, String from) {
        Intent intent = new Intent(context, PassportActivity.class);
        intent.putExtra("destinationId", 2);
        intent.putExtra("from", from);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    void login(@NonNull LoginParam param, @NonNull ILoginCallback<LoginResult> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.login",
                param,
                new LoginAdapter(callback));
    }

    /**
     * Must run off the main thread: it may make a synchronous member request and then blocks for
     * up to five seconds waiting on the logout response.
     */
    @WorkerThread
    void logout(@NonNull String from, boolean isServer) {

        Account account = PassportManager.getInstance().getAccount();
        String sToken = account.getSToken();
        // The token is cleared and the refresh task stopped before the early-return check, so even
        // a call for a user who is already logged out leaves no stoken behind.
        account.stoken = null;
        PassportManager.getInstance().stopRefreshTask();

        if (TextUtils.isEmpty(sToken) || !PassportManager.getInstance().isLogin()) {
            Logger.w("The current user has been logged out",
                    "sToken is empty", sToken == null);
            return;
        }

        // The ptoken is dropped as well, so no cookie refresh can reuse it once the session is
        // gone.
        if (account.loginData != null) {
            Logger.e(TAG, "empty ptoken");
            account.loginData.ptoken = null;
        }

        final UserInfo userInfo = account.getUserInfo();

        // Non-VIP users are checked again synchronously, using the saved sToken because the
        // account's copy has already been cleared. isOttVip is updated only when the response
        // carries a ytid, and the member info is stored on the thread pool.
        if (!userInfo.isOttVip) {
            MemberParam memberParam = new MemberParam();
            memberParam.stoken = sToken;
            final MemberData memberData = MemberData.parse(RequestUtil.callPassportApiManually("mtop.youku.vip.xtop.member.verifyByCookie", memberParam));
            if (!TextUtils.isEmpty(memberData.getYtid())) {
                userInfo.isOttVip = memberData.isOttVip();
                ThreadPool.getInstance().executeParallel(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoManager.getInstance().updateMemberInfo(memberData);
                    }
                });
            }
        }

        // Local login data is cleared before the server is told about the logout.
        Account.AccountUtil.updateLoginData(null, true);

        // For a logout started by the server, the logout request and the extension call are both
        // skipped.
        if(isServer){
            Logger.e(TAG, "Server logout");
            return;
        }

        LogoutParam param = new LogoutParam();
        param.from = from;
        param.stoken = sToken;

        // The latch turns the asynchronous logout call into a blocking one. Each callback branch
        // counts it down once.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        ICallback<TResult<LogoutData>> logoutCallback = new ICallback<TResult<LogoutData>>() {
            @Override
            public void onSuccess(@NonNull TResult<LogoutData> result) {
                LogoutData data = result.data;
                // An auth code is saved to the user only after a successful reply that carries
                // one. On failure the user is still recorded as logged out, just without a code.
                if(data != null && !TextUtils.isEmpty(data.authCode)){
                    userInfo.authCode = data.authCode;
                    userInfo.authCodeExpireTime = data.authCodeExpireTime;
                    UserInfoManager.getInstance().updateLogoutUser(userInfo);
                }
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(@NonNull TResult<LogoutData> result) {
                Logger.e(TAG, "logout failure");
                UserInfoManager.getInstance().updateLogoutUser(userInfo);
                countDownLatch.countDown();
            }
        };
        RequestUtil.callPassportApi("mtop.youku.passport.ottservice.logout", param, new LogoutAdapter(logoutCallback));
        try {
            // If no callback arrives within five seconds, await simply returns and logout carries
            // on.
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            ignored.printStackTrace();
        }

        // Logs out of Taobao through the optional extension module, if present
        try {
            // The extension is looked up by reflection, so a build without that class throws here
            // and the catch below ignores it.
            Class clazz = Class.forName("com.youku.passport.ext.PassportExt");
            Method method = clazz.getDeclaredMethod("getInstance");
            Object passportExt = method.invoke(null);
            method = passportExt.getClass().getMethod("logoutTaobao");
            method.invoke(passportExt);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void refreshCookie(@NonNull RefreshParam param, ICallback<Result> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.refreshCookie",
                param,
                new RefreshAdapter(callback));
    }

    void verifyCookie() {
        Account account = PassportManager.getInstance().getAccount();
        // The stoken is refreshed first so that the verify request carries the account's current
        // value.
        account.refreshSToken();
        VerifyParam param = new VerifyParam();
        param.stoken = account.getSToken();
        verifyCookie(param, new ICallback<TResult<LoginData>>() {
            @Override
            public void onSuccess(@NonNull TResult<LoginData> result) {
                LoginData localToken = account.loginData;
                LoginData onlineToken = result.data;
                // The ptoken is extended when its local expiry is due for refresh or the server
                // sets needRefreshPToken. Otherwise the server's login data is saved.
                if (TimeSync.getInstance().isTimeToRefreshCookie(localToken.ptokenExpireTime)
                        || (onlineToken != null && onlineToken.needRefreshPToken)) {
                    Logger.e(TAG, "will extend pToken");
                    RefreshParam param = new RefreshParam();
                    param.ptoken = localToken.ptoken;
                    refreshCookie(param, new ICallback<Result>() {
                        @Override
                        public void onSuccess(@NonNull Result result) {
                            Logger.e(TAG, "resultCode", result.getResultCode(), "resultMsg", result.getResultMsg());
                        }

                        @Override
                        public void onFailure(@NonNull Result result) {
                            Logger.e(TAG, "resultCode", result.getResultCode(), "resultMsg", result.getResultMsg());
                        }
                    });
                } else {
                    if (onlineToken != null){
                        // The server copy takes the local ptoken and expiry before it is saved, so
                        // updating the login data keeps the current ptoken.
                        onlineToken.ptoken = localToken.ptoken;
                        onlineToken.ptokenExpireTime = localToken.ptokenExpireTime;
                    }
                    // If the server returned no data, null is passed on.
                    Account.AccountUtil.updateLoginData(onlineToken, false);
                }
            }

            @Override
            public void onFailure(@NonNull TResult<LoginData> result) {
                // The boolean returned by handleCookieError is not used here. The error may still
                // log the user out.
                handleCookieError(result.getResultCode());
                Logger.e(TAG, "verifyCookie onFailure resultCode", result.getResultCode(), "resultMsg", result.getResultMsg());
            }
        });
    }

    private void verifyCookie(@NonNull VerifyParam param, ICallback<TResult<LoginData>> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.verifyCookie",
                param,
                new VerifyAdapter(callback));
    }

    void sendMobileCode(@NonNull MobileCodeParam param, ICallback<Result> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.sendMobileCode",
                param,
                new SendCodeAdapter(callback));
    }

    void queryPartnerInfo(@NonNull PartnerParam param, ICallback<TResult<List<PartnerData>>> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.queryPartnerInfo",
                param,
                new QueryPartnerAdapter(callback));
    }

    void partnerLogin(@NonNull PartnerParam param, ICallback<Result> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.thirdpartyLogin",
                param,
                new PartnerLoginAdapter(callback));
    }

    void authCodeLogin(@NonNull AuthCodeParam param, ICallback<LoginResult> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.loginByAuthCode",
                param,
                new AuthLoginAdapter(callback));
    }

    void requestActivityConfig(@NonNull ConfigParam param, ICallback<TResult<JSONObject>> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.ottCustomConfig",
                param,
                callback == null ? new ActivityConfigAdapter() : new ActivityConfigAdapter(callback));
    }

    void requestGlobalConfig() {
        ConfigParam param = new ConfigParam();
        // The stored config version is sent with activity "globalConfig" to the same endpoint that
        // requestActivityConfig uses.
        param.configVersion = SPHelper.getInstance().getGlobalConfigVersion();
        param.activity = "globalConfig";
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.ottCustomConfig",
                param,
                new GlobalConfigAdapter());
    }

    void queryMemberInfo(@NonNull MemberParam param, ICallback<TResult<MemberData>> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.vip.xtop.member.verifyByCookie",
                param,
                callback == null ? new QueryMemberAdapter() : new QueryMemberAdapter(callback));
    }

    void isGuestAccount(PartnerParam param, ICallback<TResult<Boolean>> callback) {
        // With no param, or with both tuid and ytid empty, the request is not sent and the
        // callback fails at once with data false.
        if (param == null || (TextUtils.isEmpty(param.tuid) && TextUtils.isEmpty(param.ytid))) {
            if(callback != null){
                TResult<Boolean> result = new TResult<>();
                result.data = false;
                callback.onFailure(result);
            }
            return;
        }
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.isGuest",
                param,
                new GuestResultAdapter(callback));
    }

    public void queryUpgradeStatus(PartnerParam param, ICallback<TResult<UpgradeStatusData>> callback) {
        // Without a callback the request is never sent.
        if (callback == null) {
            return;
        }
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.queryUpgradeStatus",
                param,
                new UpgradeStatusAdapter(callback));
    }

    void startUserInfoModification(@NonNull ModifyUserInfoParam param) {
        Intent intent = new Intent(mContext, PassportActivity.class);
        // mContext need not be an Activity, so the new-task flag is always added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "modify_info");
        intent.putExtra("from", param.from);
        intent.putExtra("user_info_type", param.userInfoType);
        intent.putExtra("callback", param.callback);
        mContext.startActivity(intent);
    }

    void startTaobaoBind() {
        Intent intent = new Intent(mContext, PassportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", "taobao_bind");
        mContext.startActivity(intent);
    }

    public void genUserInfoQrCode(ModifyUserInfoParam param, ICallback<TResult<QrCodeData>> callback) {
        QrCodeAdapter innerCallback = new QrCodeAdapter(callback);

        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.genUserInfoQrCode",
                param,
                innerCallback);
    }

    public void genUserToken(TaobaoTokenParam param, ICallback<TaobaoTokenResult> callback) {
        RequestUtil.callPassportApi("mtop.youku.sdkservice.genTaobaoTokenWithLogin", param, new TBLTAdapter(callback));
    }

    public void checkUserInfoQrCode(CheckUserInfoParam param, ICallback<Result> callback) {
        // Shares mCheckQrCodeTask with qrCodeLogin, so a running QR login poll is stopped here.
        if (mCheckQrCodeTask != null) {
            mCheckQrCodeTask.stop();
        }

        mCheckQrCodeTask = new CheckModifyTask(param, callback);
        mCheckQrCodeTask.execute();
    }

    public void modifyUserInfoQrCode(ModifyQrCodeParam param, final ICallback<Result> callback) {
        RequestUtil.callPassportApi(
                "mtop.youku.passport.ottservice.modifyUserInfoQrCode",
                param,
                new RequestAdapter(callback));
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean handled = false;
        try {
            int index = url.indexOf('?');
            // The query string is removed before matching, so "x/y?k=1" is compared as "x/y".
            String address = (index > -1) ? url.substring(0, index) : url;
            // When the config lists login URLs, only those are matched and the two default login
            // addresses are not checked.
            if (mConfig.loginUrls != null && mConfig.loginUrls.size() > 0) {
                for (int i = 0; i < mConfig.loginUrls.size(); i++) {
                    if (address.equals(mConfig.loginUrls.get(i))) {
                        mWebView = view;
                        mCallbackUrl = getCallbackUrl(url);
                        mLastLoginState = PassportManager.getInstance().isLogin();
                        launchLoginFragment(mContext, LOGIN_FROM_H5);
                        return true;
                    }
                }
            } else {
                if (address.equals(DEFAULT_LOGIN) || address.equals(DEFAULT_LOGIN2)) {
                    mWebView = view;
                    mCallbackUrl = getCallbackUrl(url);
                    mLastLoginState = PassportManager.getInstance().isLogin();
                    launchLoginFragment(mContext, LOGIN_FROM_H5);
                    return true;
                }
            }
            if (address.equals(DEFAULT_LOGOUT) || address.equals(DEFAULT_LOGOUT2)) {
                // logout blocks, so it runs on the pool. The reload is then posted to the view's
                // own thread.
                ThreadPool.getInstance().executeParallel(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            logout(LOGIN_FROM_H5, false);
                        } catch (Throwable ex) {
                            Logger.w(TAG, "logout error", ex);
                        }
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        view.reload();
                                    } catch (Exception ex) {
                                        Logger.w(TAG, ex, new Object[0]);
                                    }
                                }
                            });
                        }
                    }
                });
                // A logout URL is reported as handled straight away, before the background logout
                // has finished.
                handled = true;
            }
        } catch (Throwable ex) {
            Logger.w(TAG, "shouldOverrideUrlLoading error", ex);
        }
        return handled;
    }

    /**
     * Reloads the saved page only when the user went from logged out to logged in during the login
     * screen. It loads the saved callback URL if there is one and reloads otherwise. The saved
     * view and URL are cleared in every case where a view was set.
     */
    void onOverrideFinish() {
        if (mWebView != null) {
            if (PassportManager.getInstance().isLogin() && !mLastLoginState) {
                try {
                    if (TextUtils.isEmpty(mCallbackUrl)) {
                        mWebView.reload();
                    } else {
                        mWebView.loadUrl(mCallbackUrl);
                    }
                } catch (Exception ex) {
                    Logger.w(TAG, "reload or callback fail", ex);
                }
            }
            mWebView = null;
            mCallbackUrl = null;
        }
        // Reports authorize status 4 whenever the user is still not logged in, even if no web view
        // was involved.
        if (!PassportManager.getInstance().isLogin())
            PassportManager.getInstance().updateAuthorizeStatus(4);
    }

    /**
     * Returns whether the caller should still broadcast the error. Codes that force a logout
     * return false. For example, 404 is in the 400–420 range and 714 is listed, so both call
     * doExpireLogout and return false. 712 updates the time sync and returns true, and any other
     * code returns true with no action.
     */
    boolean handleCookieError(int errorCode) {
        Logger.e(TAG, "errorCode", errorCode, "trace", SysUtil.readThreadStack());
        boolean needBroadcast = true;
        if (errorCode >= 400 && errorCode <= 420) {
            needBroadcast = false;
            doExpireLogout(errorCode);
        } else {
            switch (errorCode) {
                case 515:
                case 516:
                case 590:
                case 644:
                case 714:
                    needBroadcast = false;
                    doExpireLogout(errorCode);
                    break;
                case 712:
                case 715:
                    // Codes 712 and 715 do not log the user out; they resync time and record an
                    // stoken-expiry event.
                    TimeSync.getInstance().updateSyncTime(c.b());
                    OttMonitor.commitSTokenExpire("server");
                    break;
                default:
                    break;
            }
        }
        return needBroadcast;
    }

    private String getCallbackUrl(String from) {
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        String callback = Uri.parse(from).getQueryParameter("callback");
        if (TextUtils.isEmpty(callback)) {
            return null;
        }
        String scheme = Uri.parse(callback.trim()).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return callback;
        }
        return null;
    }

    /**
     * Clears the session after a verification error, in one of two ways chosen by the mode and a
     * stored flag.
     */
    private void doExpireLogout(int errorCode) {
        Logger.e(TAG, "doExpireLogout", errorCode);
        int mode = PassportManager.getInstance().getMode();
        // Outside mode 1, and when the stored flag asks for it, the account is wiped and recovery
        // from a legacy account is attempted instead of a plain logout.
        if (1 != mode && SPHelper.getInstance().needSyncLoginAfterVerifyError()) {
            Logger.e(TAG, "need sync login after verify error");
            Account account = PassportManager.getInstance().getAccount();
            account.clear();
            account.refreshSToken();
            PassportManager.getInstance().stopRefreshTask();
            // In mode 0 a login record marked isLogout is also saved, so the stored data shows the
            // user as logged out.
            if (mode == 0) {
                Context context = PassportManager.getInstance().getContext();
                LoginData loginData = new LoginData();
                loginData.isLogout = true;
                SecurityUtil.saveLoginData(context, loginData.toJSONObject().toJSONString());
            }
            LegacyUtil.tryToRecoveryFromLegacyAccount();
        } else if (PassportManager.getInstance().isLogin()) {
            Account.AccountUtil.updateLoginData(null, true);
            Logger.e(TAG, "Broadcast EXPIRE_LOGOUT logout! Reason", errorCode);
            PassportManager.getInstance().updateAuthorizeStatus(3);
        } else {
            Logger.e(TAG, "doExpireLogout but not login! errorCode", errorCode);
        }
        // The monitor event is recorded on every path, with the error code in its label.
        OttMonitor.commitLogoutException("verifyCookie:" + errorCode);
    }

    public void sendLoginBroadcast(String form) {
        Logger.w(TAG, "send youku login broadcast", form);
        // The broadcast carries this app's package name, so receivers can tell which app logged
        // in.
        Intent intent = new Intent("com.yunos.account.action.LOGIN_BROADCAST");
        intent.putExtra("aliyun_account_login_success", true);
        intent.putExtra("fromPage", form);
        intent.putExtra("package", mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * isServerLogout is passed on to receivers as the "server_logout" extra.
     */
    public void sendLogoutBroadcast(boolean isServerLogout) {
        Intent intent = new Intent("com.yunos.account.action.DELETE_ACCOUNT");
        intent.putExtra("aliyun_account_logout_success", true);
        intent.putExtra("package", mContext.getPackageName());

        intent.putExtra("server_logout", isServerLogout);

        mContext.sendBroadcast(intent);
    }
}
