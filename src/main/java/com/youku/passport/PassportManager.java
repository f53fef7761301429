package com.youku.passport;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.youku.passport.callback.ICallback;
import com.youku.passport.callback.RpcRequestCallback;
import com.youku.passport.data.BindQrCodeData;
import com.youku.passport.data.PartnerData;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.listener.ScanBindListener;
import com.youku.passport.misc.Settings;
import com.youku.passport.misc.UserInfoManager;
import com.youku.passport.orange.OrangeManager;
import com.youku.passport.param.AuthCodeParam;
import com.youku.passport.param.MemberParam;
import com.youku.passport.param.ModifyUserInfoParam;
import com.youku.passport.param.PartnerParam;
import com.youku.passport.param.QrBindParam;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.passport.result.TResult;
import com.youku.passport.rpc.RpcResponse;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.RequestUtil;
import com.youku.passport.utils.ThreadPool;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * The app's entry to the passport: the signed-in account, the login and logout calls, the login
 * screens. init must run first; until then nobody is signed in.
 */
public final class PassportManager {
    private static final String TAG = "PassportManager";
    /** While signed in, the login is verified with the server this often. */
    private static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    private static final PassportManager sInstance = new PassportManager();

    private Context mContext;
    private PassportConfig mConfig;
    private PassportCore mCore;
    private Account mAccount;
    private volatile boolean mInit;
    /** Where the last login screen was opened from, for the login broadcast. */
    private String mLoginFrom;
    private ScheduledFuture<?> mRefreshTask;

    public static PassportManager getInstance() {
        return sInstance;
    }

    /**
     * Loads the stored account, then syncs the server time and reads the global config and the
     * orange switches. Only the first call counts.
     */
    public synchronized void init(Context context, PassportConfig config) {
        if (mInit) {
            return;
        }
        mContext = context.getApplicationContext();
        mConfig = config;
        Settings.env = config.env;
        Settings.uuid = config.uuid;
        Settings.cid = config.cid;
        mCore = new PassportCore(mContext, config);
        mAccount = Account.AccountUtil.loadAccount(mContext, config.mode);
        mAccount.registerObserver(mContext);
        mInit = true;
        mAccount.refreshCookie();
        if (mAccount.isLogin()) {
            startRefreshTask();
        }
        OrangeManager.init();
        ThreadPool.getInstance().executeParallel(new Runnable() {
            @Override
            public void run() {
                RequestUtil.syncServerTime();
                mCore.requestGlobalConfig();
            }
        });
    }

    public boolean isInit() {
        return mInit;
    }

    public Context getContext() {
        return mContext;
    }

    public PassportConfig getConfig() {
        return mConfig;
    }

    public Account getAccount() {
        return mAccount;
    }

    /** The passport's server calls, for the login screen. */
    public PassportCore getCore() {
        return mCore;
    }

    public int getMode() {
        return mConfig == null ? 0 : mConfig.mode;
    }

    public String getLicense() {
        return mConfig == null ? null : mConfig.license;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public boolean isLogin() {
        return mInit && mAccount.isLogin();
    }

    /** The signed-in user, null when nobody is signed in. */
    public UserInfo getUserInfo() {
        return isLogin() ? mAccount.getUserInfo() : null;
    }

    public String getSToken() {
        return mInit ? mAccount.getSToken() : null;
    }

    /** The users that signed in on this device, newest first. */
    public List<UserInfo> getLoginHistory() {
        return UserInfoManager.getInstance().getLoginHistory();
    }

    /**
     * Tells the app that the login state changed: 1 signed in, 2 signed out, 3 signed out by the
     * server, 4 a login screen closed without a login.
     */
    public void updateAuthorizeStatus(int status) {
        Logger.e(TAG, "updateAuthorizeStatus", status);
        if (status == 1) {
            mCore.sendLoginBroadcast(mLoginFrom);
        } else if (status == 2 || status == 3) {
            mCore.sendLogoutBroadcast(status == 3);
        }
    }

    /** Reads the signed-in user's membership; the answer updates the stored VIP state. */
    public void updateMemberInfo() {
        if (!isLogin()) {
            return;
        }
        MemberParam param = new MemberParam();
        param.stoken = getSToken();
        mCore.queryMemberInfo(param, null);
    }

    /** Verifies the login with the server every REFRESH_INTERVAL until stopRefreshTask. */
    public synchronized void startRefreshTask() {
        if (mRefreshTask != null) {
            return;
        }
        mRefreshTask = ThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (PassportManager.this) {
                    mRefreshTask = null;
                }
                if (isLogin()) {
                    mCore.verifyCookie();
                    startRefreshTask();
                }
            }
        }, REFRESH_INTERVAL);
    }

    public synchronized void stopRefreshTask() {
        if (mRefreshTask != null) {
            mRefreshTask.cancel(false);
            mRefreshTask = null;
        }
    }

    public void genQrCode(QrCodeParam param, ICallback<TResult<QrCodeData>> callback) {
        mCore.genQrCode(param, callback);
    }

    /** Waits for the code to be scanned and confirmed; the callback gets the login. */
    public void qrCodeLogin(QrLoginParam param, ICallback<LoginResult> callback) {
        mCore.qrCodeLogin(param, callback);
    }

    /** A hidden code is not polled; it still expires. */
    public void setQrCodeVisible(boolean visible) {
        mCore.setQrCodeVisible(visible);
    }

    public void setBindQrCodeVisible(boolean visible) {
        mCore.setBindQrCodeVisible(visible);
    }

    /**
     * Binds a Taobao account to the signed-in one: shows a bind code, then reports its status
     * until it is bound, cancelled or expired.
     */
    public void startQrBind(final ScanBindListener listener) {
        HavanaComponent.genBindQrcode(new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                BindQrCodeData.QrCode code = rpcResponse == null ? null : ((BindQrCodeData) rpcResponse).returnValue;
                if (code == null || TextUtils.isEmpty(code.qrToken)) {
                    listener.onGenerateQrCodeFail();
                    return;
                }
                listener.onGenerateQrCodeSuccess(code.qrCodeUrl, code.description);
                listener.onStatusChanged(100);
                QrBindParam param = new QrBindParam();
                param.token = code.qrToken;
                mCore.qrCodeScanBind(param, new ICallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        listener.onStatusChanged(103);
                    }

                    @Override
                    public void onFailure(LoginResult result) {
                        listener.onStatusChanged(result.getResultCode());
                    }
                });
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                listener.onGenerateQrCodeFail();
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                listener.onGenerateQrCodeFail();
            }
        });
    }

    public void startUserInfoModification(ModifyUserInfoParam param) {
        mCore.startUserInfoModification(param);
    }

    public void queryPartnerInfo(PartnerParam param, ICallback<TResult<List<PartnerData>>> callback) {
        mCore.queryPartnerInfo(param, callback);
    }

    /** Signs in with a partner account (tuid at tlsite). */
    public void partnerLogin(PartnerParam param, ICallback<Result> callback) {
        mCore.partnerLogin(param, callback);
    }

    /** Signs in again with the auth code that a logout left. */
    public void authCodeLogin(AuthCodeParam param, ICallback<LoginResult> callback) {
        mCore.authCodeLogin(param, callback);
    }

    /** Whether the signed-in account is a guest account. */
    public void isGuestAccount(ICallback<TResult<Boolean>> callback) {
        PartnerParam param = new PartnerParam();
        UserInfo user = getUserInfo();
        if (user != null) {
            param.ytid = user.ytid;
            param.tuid = user.tuid;
            param.tlsite = user.tlsite;
        }
        mCore.isGuestAccount(param, callback);
    }

    /**
     * Signs out at once and tells the server; on the main thread the server call runs in the
     * background.
     */
    public void logout(final String from) {
        if (!mInit) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.getInstance().executeParallel(new Runnable() {
                @Override
                public void run() {
                    mCore.logout(from, false);
                }
            });
        } else {
            mCore.logout(from, false);
        }
    }

    public void launchLoginUI(Context context, String from) {
        mLoginFrom = from;
        mCore.launchLoginFragment(context, from);
    }

    /** Opens the login screen for the given user; an Activity gets the result under requestCode. */
    public void launchLoginUiForResult(Context context, UserInfo userInfo, int requestCode, String from) {
        mLoginFrom = from;
        mCore.launchLoginFragment(context, userInfo, requestCode, from);
    }

    /** A login screen closed: reloads an H5 page that asked for the login, reports a cancel. */
    public void onLoginUiFinished() {
        mCore.onOverrideFinish();
    }

    /**
     * Handles an error code that a server answer gave for the stoken; true when the caller should
     * still report it.
     */
    public boolean handleCookieError(int errorCode) {
        return mInit && mCore.handleCookieError(errorCode);
    }
}
