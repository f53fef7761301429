/*
 * Keeps the signed-in user's id and token in memory and serves them to the app. init registers one
 * receiver for two broadcasts: the in-process token refresh sets the id and token, and the account
 * logout clears them; startYoukuLogout clears them directly too. Every change goes through
 * setAccount, which posts a notice to each listener on the main thread. The getters answer only
 * while both id and token are non-empty and give empty values otherwise.
 */
package com.yunos.tv.app.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user as the app sees it. The sign-in service (passport) tells it by broadcast:
 * "passport_token_refreshed" (LocalBroadcastManager) brings the user id and token, the account
 * logout broadcast clears them. Listeners hear each change on the main thread. Without a
 * sign-in nobody is signed in.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    public static final String ACTION_TOKEN_REFRESHED = "passport_token_refreshed";
    public static final String ACTION_LOGOUT = "com.yunos.account.action.DELETE_ACCOUNT";
    /** Starts the sign-in screen of the sign-in service. */
    public static final String ACTION_START_LOGIN = "com.yunos.account.LOGIN";

    /**
     * One callback for every listener kind; the three sub-interfaces add nothing, so any of them
     * is registered and called the same way.
     */
    public interface LoginChangedListener {
        void onAccountStateChanged();
    }

    public interface OnAccountStateChangedListener extends LoginChangedListener {
    }

    public interface OnLoginChangedListener extends LoginChangedListener {
    }

    public interface AccountStateListener extends LoginChangedListener {
    }

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager instance() {
        return sInstance;
    }

    /**
     * Copy-on-write, so a listener may register or unregister from inside onAccountStateChanged;
     * the loop in setAccount walks the snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<LoginChangedListener> listeners = new CopyOnWriteArrayList<LoginChangedListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private volatile String youkuId;
    private volatile String stoken;
    private volatile String userName = "";
    private volatile String icon = "";
    private volatile boolean ottVip;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // A missing extra comes back as null, which leaves the user signed out.
            if (ACTION_TOKEN_REFRESHED.equals(action)) {
                setAccount(intent.getStringExtra("passport_ytid"), intent.getStringExtra("passport_stoken"));
            } else if (ACTION_LOGOUT.equals(action)) {
                setAccount(null, null);
            }
        }
    };

    public void init(Context context) {
        // Only the first call with a non-null context takes effect, so repeated calls never
        // register the receiver twice.
        if (this.context != null || context == null) return;
        // The application context lives as long as the process, so the registrations stay valid
        // after the calling activity ends.
        this.context = context.getApplicationContext();
        // The token refresh is heard only through LocalBroadcastManager, that is, only when it is
        // sent inside this process; the logout is a system broadcast.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(ACTION_TOKEN_REFRESHED));
        this.context.registerReceiver(receiver, new IntentFilter(ACTION_LOGOUT));
    }

    private void setAccount(String id, String token) {
        // Read before the fields change, so the check below can tell whether the signed-in state
        // flipped.
        boolean wasLogin = isLogin();
        youkuId = id;
        stoken = token;
        // Only a null id clears the profile fields; a token refresh keeps them.
        if (id == null) {
            userName = "";
            icon = "";
            ottVip = false;
        }
        Logger2.i(TAG, "account changed, login=" + isLogin());
        // Posts on any flip and on every update while signed in, so a refreshed token also reaches
        // listeners. Example: signed out and a second logout arrives, false to false, nothing is
        // posted; signed in and the token is refreshed, true to true, a notice is posted.
        if (wasLogin != isLogin() || isLogin()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (LoginChangedListener l : listeners) {
                        l.onAccountStateChanged();
                    }
                }
            });
        }
    }

    public void registerLoginChangedListener(LoginChangedListener l) {
        // Null is ignored, and a listener already present is not added again, so it is called once
        // per change.
        if (l != null) listeners.addIfAbsent(l);
    }

    public void unregisterLoginChangedListener(LoginChangedListener l) {
        listeners.remove(l);
    }

    public boolean isLogin() {
        // Both the id and the token must be non-empty; a token without an id counts as signed out.
        return !TextUtils.isEmpty(youkuId) && !TextUtils.isEmpty(stoken);
    }

    public boolean isLoginUT() {
        return isLogin();
    }

    public boolean checkYoukuLogin() {
        return isLogin();
    }

    public boolean chenckTaobaoLogin() {
        return isLogin();
    }

    public boolean isOttVip() {
        return isLogin() && ottVip;
    }

    public String getYoukuID() {
        // Each getter re-checks isLogin, so a half-set pair (an id without a token) never leaks
        // out.
        return isLogin() ? youkuId : "";
    }

    public String getLoginID() {
        return getYoukuID();
    }

    public String getYoukuName() {
        return isLogin() ? userName : "";
    }

    public String getUserName() {
        return getYoukuName();
    }

    public String getYoukuIcon() {
        return isLogin() ? icon : "";
    }

    public String getStoken() {
        return isLogin() ? stoken : "";
    }

    public String getLoginToken() {
        return getStoken();
    }

    public Bundle getYoukuLoginInfo() {
        Bundle b = new Bundle();
        if (isLogin()) {
            b.putString("youku_id", youkuId);
            b.putString("stoken", stoken);
            b.putString("user_name", userName);
        }
        return b;
    }

    /** Hands the tokens of the signed-in user to the callback; onFail(-1) when nobody is. */
    public void getYoukuPStoken(PStokenCallback callback) {
        if (callback == null) return;
        if (isLogin()) {
            // Both arguments are the stoken, because getLoginToken returns getStoken.
            callback.onSuccessPStoken(getLoginToken(), getStoken());
        } else if (callback instanceof YoukuTokenCallback) {
            ((YoukuTokenCallback) callback).onFail(-1);
        }
    }

    /** Starts the sign-in screen, telling it which page asked. */
    public void forceLogin(Activity activity, String from) {
        forceLoginUpdate(activity, from, false);
    }

    public void forceLoginUpdate(Activity activity, String from, boolean update) {
        if (activity == null) return;
        Intent intent = new Intent(ACTION_START_LOGIN);
        // Limited to this app's package, so only a sign-in screen declared in this app can open;
        // when none matches, the exception is logged and nothing else happens.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("from", from);
        intent.putExtra("update", update);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.w(TAG, "no sign-in screen", e);
        }
    }

    /** False when signed in; else starts the sign-in screen and answers true (the caller stops). */
    public boolean checkAndJump(Activity activity, String from) {
        if (isLogin()) return false;
        forceLogin(activity, from);
        // Also true when no sign-in screen could be started.
        return true;
    }

    public void startYoukuLogout(Context context) {
        // The sign-in service logs out first; then the logout broadcast goes to this app's
        // package, where the receiver from init also hears it.
        com.youku.passport.PassportManager.getInstance().logout(TAG);
        Context c = context != null ? context : this.context;
        if (c != null) {
            c.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(c.getPackageName()));
        }
        // Cleared at once because the broadcast arrives later; when it does, setAccount finds the
        // user already signed out and posts nothing.
        setAccount(null, null);
    }

    public void utUpdateUserAccount() {
        // Only logs the current id at debug level.
        Logger2.d(TAG, "ut account " + getYoukuID());
    }
}
