/*
 * Holds the current login state in memory and turns its ptoken into a signed stoken, which is
 * regenerated after 25 minutes and published as a cookie, local broadcasts and background cookie
 * syncing. As a ContentObserver on the provider's account URI, it re-reads the login data when
 * another process writes it, but only for two specific Mtop app keys. The nested AccountUtil loads
 * and saves the serialized LoginData through a chain of stores chosen by mode. Its updateLoginData
 * and syncAccountFromCP paths both end in updateLoginStatus, which starts or stops token refresh
 * and reports login or logout transitions only when the state or ytid changed.
 */
package com.youku.passport;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.passport.data.LoginData;
import com.youku.passport.legacy.LegacyAccount;
import com.youku.passport.legacy.LegacyUtil;
import com.youku.passport.misc.TimeSync;
import com.youku.passport.misc.UserInfoManager;
import com.youku.passport.mtop.MtopUtil;
import com.youku.passport.statistics.OttMonitor;
import com.youku.passport.utils.CookieUtil;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.SPHelper;
import com.youku.passport.utils.SecurityUtil;
import com.youku.passport.utils.SysUtil;
import com.youku.passport.utils.ThreadPool;

import java.net.URLEncoder;

import mtopsdk.mtop.intf.Mtop;

/**
 * 用户帐号信息
 */
public final class Account extends ContentObserver {
    private static final String TAG = "Passport.Account";
    /**
     * The account row's URI: the provider's account URI plus key=account, the same key used for
     * every CPHelper load and save below. onChange compares incoming URIs against it.
     */
    private static final Uri LOGIN_DATA_URI = PassportProvider.ACCOUNT_URI.buildUpon().appendQueryParameter("key", "account").build();
    private static final boolean DEBUG = false;
    // stoken基于ptoken生成
    private static final int PTOKEN_START = 8;
    /**
     * The stoken embeds ptoken characters 8 to 23, 16 in all, so a non-empty ptoken must be at
     * least 24 characters long or substring throws.
     */
    private static final int PTOKEN_END = 24;

    /**
     * Never null: it is initialised here, and every reassignment below passes a parsed, non-null
     * or freshly built LoginData.
     */
    @NonNull
    LoginData loginData = new LoginData();
    /**
     * Holds the last generated token, or null after clear() or when ptoken is empty. Reads and
     * writes happen both under the instance lock and from pool threads.
     */
    public String stoken;
    private String mCookie;
    /**
     * Timestamp from TimeSync when the stoken was last built, or 0 when there is none. It is
     * volatile because checkSTokenTime reads it against the same clock.
     */
    private volatile long mSTokenGenTime;
    /**
     * Process name recorded at registration. A non-empty value doubles as the "observer is
     * registered" flag, so registerObserver and unregisterObserver each act at most once per
     * cycle.
     */
    private String mRegisteredTag;

    /**
     * Passing null means the observer has no Handler, so onChange runs on a binder thread rather
     * than the main thread.
     */
    private Account() {
        super(null);
    }

    boolean isLogin() {
        return loginData.isLogin();
    }

    /**
     * Builds the token lazily on first use and after that only checks its age. Both paths run
     * refreshSToken, which broadcasts the new token and refreshes the cookie. Returns null without
     * generating whenever ptoken is empty.
     */
    synchronized String getSToken() {
        if (TextUtils.isEmpty(loginData.ptoken)) {
            return null;
        }
        if (stoken == null) {
            refreshSToken();
        } else {
            checkSTokenTime();
        }
        return stoken;
    }

    private void checkSTokenTime() {
        long currentTime = TimeSync.getInstance().getTimestamp();
        long subtract = currentTime - mSTokenGenTime;
        // 25 * 60 * 1000 = 1,500,000 ms, i.e. 25 minutes. Taking the absolute value also forces a
        // rebuild when the synced clock has moved backwards past the generation time.
        if (Math.abs(subtract) > 25 * 60 * 1000) {
            Logger.e(TAG, "last stoken gen time", mSTokenGenTime, "time gap", subtract);
            refreshSToken();
            OttMonitor.commitSTokenExpire("local");
        }
    }

    /**
     * Unlike getSToken, this always builds a fresh token and skips notifySTokenUpdated and the
     * cookie refresh. It still overwrites the stoken field, because genSToken assigns it.
     */
    String getSTokenSilent() {
        if (TextUtils.isEmpty(loginData.ptoken)) {
            return null;
        }
        return genSToken();
    }

    /**
     * Produces either "P_sck=<stoken>" or an empty string, stores it in mCookie and broadcasts it
     * locally. A broadcast failure is only logged.
     */
    public synchronized void refreshCookie() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(loginData.ptoken)) {
            // Passes false so that generating the missing token does not call back into
            // refreshCookie. Without that, the two methods would call each other.
            if (TextUtils.isEmpty(stoken)) {
                refreshSTokenInner(false);
            }
        }
        if (!TextUtils.isEmpty(stoken)) {
            sb.append("P_sck");
            sb.append("=");
            sb.append(stoken);
            sb.append(";");
        }
        // Drops the single trailing ';' appended above. For example, "P_sck=abc;" becomes
        // "P_sck=abc"; an empty builder gives len = -1 and is left alone.
        int len = sb.length() - 1;
        if (len >= 0 && sb.charAt(len) == ';') {
            sb.deleteCharAt(len);
        }
        mCookie = sb.toString();
        try {
            Context appContext = PassportManager.getInstance().getContext();
            Intent intent = new Intent("passport_cookie_refreshed").putExtra("passport_cookie", mCookie);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        } catch (Exception e) {
            Logger.w(TAG, e);
        }
    }

    void refreshSToken() {
        refreshSTokenInner(true);
    }

    /**
     * Listeners and the cookie are updated only when generation produced a non-empty token. An
     * empty ptoken leaves stoken null and sends nothing.
     */
    private void refreshSTokenInner(boolean refreshCookie) {
        Logger.e(TAG, "refreshSToken");
        stoken = genSToken();
        if (!TextUtils.isEmpty(stoken)) {
            notifySTokenUpdated();
            // refreshSToken passes true here. refreshCookie itself passes false when it needs a
            // token, which avoids an endless loop between the two.
            if (refreshCookie)
                refreshCookie();
            Logger.e(TAG, "sToken Refreshed!");
        }
    }

    /**
     * Synchronized so the field writes to stoken and mSTokenGenTime stay paired. The lock is
     * re-entrant, so calls from the synchronized getSToken and refreshCookie do not deadlock.
     */
    private synchronized String genSToken() {
        String ptoken = loginData.ptoken;
        if (TextUtils.isEmpty(ptoken)) {
            stoken = null;
            mSTokenGenTime = 0;
            Logger.d(TAG, "refreshSToken, ptoken is empty!");
        } else {
            String ytid = loginData.ytid;
            String sysAppId = SysUtil.getAppId();
            String loginAppId = loginData.loginAppId;
            String appVersion = "1.0.0";
            String deviceId = SysUtil.getDeviceId(PassportManager.getInstance().getContext());
            long timestamp = TimeSync.getInstance().getTimestamp();
            StringBuilder sb = new StringBuilder();
            // The plain payload is nine '|'-separated fields: version, login app id, ptoken slice,
            // device id, timestamp, ytid, OS name, OS version, system app id. The signature is
            // appended as a tenth field.
            sb.append(appVersion)
                    .append("|").append(loginAppId)
                    .append("|").append(ptoken.substring(PTOKEN_START, PTOKEN_END))
                    .append("|").append(deviceId)
                    .append("|").append(timestamp)
                    .append("|").append(ytid)
                    .append("|").append(SysUtil.getOSName())
                    .append("|").append(SysUtil.getOSVersion())
                    .append("|").append(sysAppId);

            // The signed input concatenates the fields with no separators in a different order,
            // and it includes the whole ptoken rather than the 16-character slice. The receiver
            // has to rebuild exactly this order to verify the signature.
            StringBuilder signInput = new StringBuilder();
            signInput.append(appVersion)
                    .append(loginAppId)
                    .append(ytid)
                    .append(deviceId)
                    .append(timestamp)
                    .append(SysUtil.getOSName())
                    .append(SysUtil.getOSVersion()).append(ptoken).append(sysAppId);
            // The MD5 helper receives the extra argument true, and the hex digest it returns is
            // appended as the final field.
            String sign = SecurityUtil.encryptMD5(signInput.toString(), true);
            sb.append("|").append(sign);
            try {
                // NO_WRAP keeps the Base64 on one line. The result is then URL-encoded so '+', '/'
                // and '=' survive inside a cookie value.
                String b64Str = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
                Base64.decode("", Base64.NO_WRAP);
                stoken = URLEncoder.encode(b64Str, "UTF-8");
            } catch (Throwable e) {
                Logger.e(TAG, "sToken generate exception! ", e);
            }
            // Records the timestamp that was embedded in the token, so the age check in
            // checkSTokenTime measures from the same value.
            mSTokenGenTime = timestamp;
        }
        return stoken;
    }

    /**
     * The task reads the stoken field when it runs, not when it is scheduled, so it syncs and
     * broadcasts whatever value the field holds at that moment.
     */
    private void notifySTokenUpdated() {
        ThreadPool.getInstance().executeParallel(new Runnable() {
            @Override
            public void run() {
                Context appContext = PassportManager.getInstance().getContext();
                CookieUtil.syncCookie(appContext, stoken);
                try {
                    // Local broadcast carrying the token and ytid, so only receivers inside this
                    // app get it. Any failure is printed and does not stop the Mtop step that
                    // follows.
                    Intent intent = new Intent("passport_token_refreshed").putExtra("passport_stoken", stoken).putExtra("passport_ytid", loginData.ytid);
                    Log.e(TAG, "token refreshed broadcast");
                    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(appContext);
                    mgr.sendBroadcast(intent);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
                Mtop mtopSDK = Mtop.a("INNER", appContext);
                mtopSDK.a(stoken, loginData.ytid);
            }
        });
    }

    @NonNull
    private LoginData getLoginData() {
        return loginData;
    }

    UserInfo getUserInfo() {
        return loginData.getUserInfo();
    }

    public CharSequence getYtid() {
        return loginData.ytid;
    }

    /**
     * The older single-argument callback is forwarded with a null URI, and the two-argument
     * version treats null as a match for the account row.
     */
    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
        Logger.e(TAG, "Login data updated observer", mRegisteredTag, "uri", uri);
        // Only a change to the account row, or an unknown URI, triggers a re-read. Any exception
        // while checking or scheduling is printed and swallowed.
        if (uri == null || LOGIN_DATA_URI.equals(uri)) {
            try {
                Context context = PassportManager.getInstance().getContext();
                String key = MtopUtil.getMtopAppKey(context);
                // Re-reading from the provider happens only for these two Mtop app keys. For any
                // other key the notification is logged and ignored.
                if ("25108083".equals(key) || "23070296".equals(key)) {
                    ThreadPool.getInstance().executeParallel(new Runnable() {
                        @Override
                        public void run() {
                            Logger.e(TAG, "read data from cp");
                            AccountUtil.syncAccountFromCP();
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets only the in-memory state and the WebView-side cookies; nothing is written to the
     * stores. Callers such as updateLoginStatus call refreshCookie afterwards to broadcast the
     * emptied cookie.
     */
    void clear() {
        final Context root = PassportManager.getInstance().getContext();
        loginData.clear();
        stoken = null;
        mSTokenGenTime = 0;
        mCookie = null;
        CookieUtil.clearCookie(root);
    }

    /**
     * 注册观察者,用来实现多进程间数据的通知更新
     */
    void registerObserver(Context root) {
        // Registers with notifyForDescendants = false, so only changes to exactly LOGIN_DATA_URI
        // reach this observer.
        if (root != null && TextUtils.isEmpty(mRegisteredTag)) {
            mRegisteredTag = SysUtil.getProcessName(root);
            root.getContentResolver().registerContentObserver(LOGIN_DATA_URI, false, this);
        }
    }

    /**
     * 取消注册
     */
    void unregisterObserver(Context root) {
        // Clearing the tag first lets registerObserver register again later.
        if (root != null && !TextUtils.isEmpty(mRegisteredTag)) {
            mRegisteredTag = null;
            root.getContentResolver().unregisterContentObserver(this);
        }
    }

    /**
     * Static helpers that load, persist and sync the shared Account, all reached through
     * PassportManager.
     */
    public static final class AccountUtil {
        private static final String TAG = "AUtil";

        /**
         * Always returns a non-null Account. Login data is taken from the first non-empty source:
         * the content provider (mode 0 only), then SecurityUtil.loadLoginData, then readEx. Each
         * step records "source:isEmpty" with Logger.cache, for example "cld:true" then
         * "lld:false".
         */
        @WorkerThread
        static Account loadAccount(Context context, int mode) {
            Account account = new Account();
            if (context == null) {
                Logger.e(TAG, "Load account fail for null params");
            } else {
                String loginDataContent = null;
                String loadSource;
                if (mode == 0) {
                    loginDataContent = PassportProvider.CPHelper.load(context, "account");
                    loadSource = "cld";
                    String stage = loadSource + ":" + TextUtils.isEmpty(loginDataContent);
                    Logger.cache(stage);
                }
                if (TextUtils.isEmpty(loginDataContent)) {
                    loginDataContent = SecurityUtil.loadLoginData(context);
                    loadSource = "lld";
                    String stage = loadSource + ":" + TextUtils.isEmpty(loginDataContent);
                    Logger.cache(stage);
                }
                if (TextUtils.isEmpty(loginDataContent)) {
                    loginDataContent = SecurityUtil.readEx(context, "account");
                    loadSource = "sld";
                    String stage = loadSource + ":" + TextUtils.isEmpty(loginDataContent);
                    Logger.cache(stage);
                }
                LoginData loginData = null;
                // Unparseable JSON is logged and treated like missing data, so the Account keeps
                // its empty default LoginData.
                if (!TextUtils.isEmpty(loginDataContent)) {
                    try {
                        loginData = LoginData.parse(JSON.parseObject(loginDataContent));
                    } catch (Throwable e) {
                        Logger.e(TAG, "Load account fail for error", e);
                        Logger.cache("loginDataParseError");
                    }
                }
                if (loginData != null) {
                    String isLoginStage = "isLogin:" + loginData.isLogin();
                    Logger.cache(isLoginStage);
                    // In every mode except 2, the parsed data is used whether or not it is logged
                    // in. In mode 2 it is used only when isLogin() is true; otherwise the default
                    // stays in place.
                    if (2 != mode) {
                        account.loginData = loginData;
                    } else {
                        if (loginData.isLogin()) {
                            LegacyAccount legacyAccount = LegacyUtil.loadLegacyAccount();
                            if (legacyAccount != null && TextUtils.equals(legacyAccount.ytid, loginData.ytid) || !LegacyUtil.isTyidReliable()) {
                                account.loginData = loginData;
                            } else {
                                account.loginData = loginData;
                            }
                        }
                    }
                } else {
                    Logger.cache("loginDataEmpty");
                }
                // Runs both when no data was found and when the loaded data is logged out.
                if (!account.isLogin()) {
                    LegacyUtil.tryToRecoveryFromLegacyAccount();
                }
            }
            return account;
        }

        /**
         * Records the login flag in SPHelper and stamps updateAppId with this app's id when it is
         * empty. That stamp is what lets syncAccountFromCP ignore its own writes. In mode 0 the
         * data goes to the provider; the two local stores are written in any other mode or when
         * the provider save returns false.
         */
        @WorkerThread
        static void saveAccount(Context context, LoginData loginData, int mode) {
            if (context == null || loginData == null) {
                Logger.e(TAG, "Save account fail for null params");
            } else {
                boolean login = loginData.isLogin();
                SPHelper.getInstance().setLoginLastTime(login);
                Logger.e(TAG, "isLogin", login, "isLogout", loginData.isLogout);
                if (TextUtils.isEmpty(loginData.updateAppId)) {
                    loginData.updateAppId = SysUtil.getAppId();
                }
                String loginDataContent = loginData.toJSONObject().toString();
                boolean handled = false;
                if (mode == 0) {
                    handled = PassportProvider.CPHelper.save(context, "account", loginDataContent);
                }
                if (mode != 0 || !handled) {
                    SecurityUtil.saveLoginData(context, loginDataContent);
                    SecurityUtil.saveEx(context, "account", loginDataContent);
                }
                // Called after every save attempt, whichever store was used.
                LegacyUtil.updateLegacyAccount(loginData);
            }
        }

        /**
         * Runs on a pool thread from onChange. It copies the provider's account row into the local
         * store, then decides whether this process should adopt it.
         */
        @WorkerThread
        static void syncAccountFromCP() {
            Context context = PassportManager.getInstance().getContext();
            // 从cp里读数据
            String loginDataContent = PassportProvider.CPHelper.load(context, "account");
            if (TextUtils.isEmpty(loginDataContent)) {
                return;
            }
            LoginData loginData = null;
            try {
                loginData = LoginData.parse(JSON.parseObject(loginDataContent));
            } catch (Throwable e) {
                Logger.w(TAG, "sync account from cp error", e.getMessage());
            }
            if (loginData == null) {
                return;
            }
            // The raw provider content is saved locally before the logout check and the
            // updateAppId comparison, even when the in-memory account is left unchanged below.
            SecurityUtil.saveLoginData(context, loginDataContent);
            if (loginData.isLogout) {
                LegacyUtil.updateLegacyAccount(loginData);
            }
            Account account = PassportManager.getInstance().getAccount();
            boolean oldLogin = account.isLogin();
            boolean newLogin = loginData.isLogin();
            String curYtid = account.loginData.ytid;
            String newYtid = loginData.ytid;
            // Computed before any reassignment. It is true when the login flag flips or the ytid
            // differs, for example from logged-out to logged-in, or from one ytid to another.
            boolean bChanged = oldLogin != newLogin || !TextUtils.equals(curYtid, newYtid);
            // Adopts the data only when it was last written by a different app id. A write stamped
            // with this app's own id is already reflected in memory.
            if (!TextUtils.equals(loginData.updateAppId, SysUtil.getAppId())) {
                account.loginData = loginData;
            }
            // Receives the parsed data, not account.loginData. A logged-out row therefore still
            // clears this account even when the in-memory data was not replaced.
            updateLoginStatus(loginData, bChanged);
        }

        /**
         * @param loginDataNew 传null时认为是登出事件
         * @param isRealLogout 是否真的登出
         */
        public static void updateLoginData(LoginData loginDataNew, boolean isRealLogout) {
            // A null update with isRealLogout false is ignored. With isRealLogout true, a blank
            // LoginData flagged isLogout stands in for the logout.
            if (loginDataNew == null) {
                if (!isRealLogout) {
                    return;
                }
                loginDataNew = new LoginData();
                loginDataNew.isLogout = true;
            }
            Account account = PassportManager.getInstance().getAccount();
            if (account == null) {
                return;
            }
            String curYtid = account.loginData.ytid;
            String newYtid = loginDataNew.ytid;
            boolean curLogin = account.isLogin();
            boolean newLogin = loginDataNew.isLogin();
            // Captured before account.loginData is replaced or merged, so it compares the old
            // state with the incoming one.
            boolean loginStatusChanged = (curLogin != newLogin) || !TextUtils.equals(curYtid, newYtid);
            Logger.e(TAG, "updateLoginData curYtid", curYtid, "newYtid", newYtid);
            // A real logout replaces the whole LoginData. Any other update is merged into the
            // existing object, so fields the new data does not touch survive.
            if (isRealLogout) {

                if (TextUtils.isEmpty(loginDataNew.loginAppId)) {
                    loginDataNew.loginAppId = SysUtil.getAppId();
                }
                // Even on this path the new data can report a login. In that case its UserInfo is
                // handed to UserInfoManager on a pool thread.
                if (loginDataNew.isLogin()) {
                    Logger.e(TAG, "is login=true");
                    final UserInfo userInfo = loginDataNew.getUserInfo();
                    ThreadPool.getInstance().executeParallel(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, " before update logout user");
                            UserInfoManager.getInstance().updateLogoutUser(userInfo);
                        }
                    });

                } else {
                    Logger.e(TAG, "is login=false");
                }
                account.loginData = loginDataNew;
            } else {
                account.loginData.merge(loginDataNew);
            }
            final Context context = PassportManager.getInstance().getContext();
            int mode = PassportManager.getInstance().getMode();
            // 若是legacy模式,只在强制登出时才会保存
            if (2 != mode || isRealLogout) {
                saveAccount(context, account.loginData, mode);
            }
            // Runs in every mode, including mode 2 when nothing was saved, so the refresh task and
            // listeners always follow the in-memory state.
            updateLoginStatus(account.loginData, loginStatusChanged);
        }

        /**
         * Logged out: stop refreshing, clear and rebroadcast the cookie, and report status 2 only
         * on a transition. Logged in: start refreshing, and on a transition report status 1 and
         * request member info.
         */
        private static void updateLoginStatus(LoginData loginData, boolean loginStatusChanged) {
            if (loginData == null) {
                return;
            }
            boolean curLogin = loginData.isLogin();
            Logger.e(TAG, "updateLoginStatus curLogin", curLogin, "loginStatusChanged", loginStatusChanged);
            if (!curLogin) {
                // 停止refresh
                PassportManager.getInstance().stopRefreshTask();
                // 清除缓存
                Account account = PassportManager.getInstance().getAccount();
                // The account is cleared through PassportManager's instance, not through the
                // loginData argument. The two can differ when syncAccountFromCP did not adopt the
                // new data.
                account.clear();
                account.refreshCookie();
                if (loginStatusChanged) {
                    // 通知退登录
                    PassportManager.getInstance().updateAuthorizeStatus(2);
                }
            } else {
                // 开始refresh
                PassportManager.getInstance().startRefreshTask();
                if (loginStatusChanged) {
                    // 通知登录状态
                    PassportManager.getInstance().updateAuthorizeStatus(1);
                    PassportManager.getInstance().updateMemberInfo();
                }
            }
        }

        /**
         * Returns early when the flag already matches, so persistence happens only on a real
         * change. The flag is set on the live LoginData in place.
         */
        public static void updateMemberInfo(boolean newIsOTTVip) {
            Account account = PassportManager.getInstance().getAccount();
            if (null == account) {
                return;
            }
            if (account.loginData.isOttVip == newIsOTTVip) {
                return;
            }
            LoginData loginData = account.getLoginData();
            loginData.isOttVip = newIsOTTVip;
            Context context = PassportManager.getInstance().getContext();
            int mode = PassportManager.getInstance().getMode();
            String loginDataContent = loginData.toJSONObject().toJSONString();
            boolean handled = false;
            if (mode == 0) {
                handled = PassportProvider.CPHelper.save(context, "account", loginDataContent);
            }
            // Same store choice as saveAccount, but it writes only through saveLoginData and does
            // not touch updateAppId, the readEx store or the legacy account.
            if (mode != 0 || !handled) {
                SecurityUtil.saveLoginData(context, loginDataContent);
            }
        }
    }

}
