/*
 * Exposes account operations to Weex JavaScript pages: starting login and logout flows,
 * login-state and profile queries, passport tokens, guest and OTT-VIP checks, phone binding and
 * QR-code login. Login and logout run against the page's Activity. Several queries are posted to
 * the handler from AccountUtil and answer through a JSCallback, so no reply arrives when that
 * handler is absent. Passport calls report through ICallback, and the module turns their success
 * and failure branches into JSON objects, booleans, 0 or null for the page. getUserInfo also
 * refreshes SystemUtil.sCachedAccountInfo as a snapshot of the account.
 */
package com.yunos.tv.weex.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.ModifyUserInfoParam;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.TResult;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.weex.event.AccountUtil;
import com.yunos.tv.weexsdk.common.utils.SystemUtil;

import java.util.Map;

public class WXAccountModule extends WXModule {

    /**
     * Keys of the JSON object that getUserInfo hands to the page and caches; each holds one value
     * from the login bundle or the login token.
     */
    private static final String USERNAME = "name";
    private static final String YOUKU_ID = "id";
    private static final String PHOTO = "photo";
    private static final String LOGIN_TOKEN = "token";
    private static final String YOUKU_TOKEN="yktk";

    /**
     * Starts a forced login through LoginManager, passing message along. It needs an Activity
     * context to launch from; any other context only logs an error. Any throwable from
     * LoginManager is logged and swallowed, so the page gets no result either way.
     */
    @JSMethod
    public void login(String message, int type) {

        Context con = mWXSDKInstance.getContext();
        if (con == null || !(con instanceof Activity)) {
            Log.e("WXAccountModule", "account login Context no is Activity");
            return;
        }
        try {
            LoginManager.instance().forceLogin((Activity) con, message);
        } catch (Throwable e) {
            Log.e("WXAccountModule", "account login failed");
            e.printStackTrace();
        }
    }

    /**
     * Starts the logout flow from the page's Activity. A non-Activity context or any throwable
     * only logs, and nothing is reported back to the page.
     */
    @JSMethod
    public void logout() {
        Context con = mWXSDKInstance.getContext();
        if (con == null || !(con instanceof Activity)) {
            Log.e("WXAccountModule", "account login Context no is Activity");
            return;
        }
        try {
            LoginManager.instance().startYoukuLogout((Activity) con);
        } catch (Throwable e) {
            Log.e("WXAccountModule", "account login failed");
            e.printStackTrace();
        }
    }

    /**
     * Replies with LoginManager's login flag, read on the AccountUtil handler's thread rather than
     * the calling thread. With a null callback or no handler the call does nothing, so the page's
     * callback is never invoked.
     */
    @JSMethod(uiThread = false)
    public void isLogin(JSCallback callback) {
        if (callback == null) {
            return;
        }

        Handler handler = AccountUtil.instance().getHandler();
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(LoginManager.instance().isLogin());
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getUserInfo(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        Handler handler = AccountUtil.instance().getHandler();
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Logged in: copies the id, name, avatar and yktk strings from the login bundle
                // plus the login token, stores the object as the cached account info, then hands
                // the same object to the page.
                if (LoginManager.instance().isLogin()) {
                    Bundle bd = LoginManager.instance().getYoukuLoginInfo();
                    JSONObject obj = new JSONObject();
                    obj.put(YOUKU_ID, bd.getString("ykID"));
                    obj.put(USERNAME, bd.getString("userName"));
                    obj.put(PHOTO, bd.getString("avatarUrl"));
                    obj.put(YOUKU_TOKEN,bd.getString("yktk"));
                    obj.put(LOGIN_TOKEN, LoginManager.instance().getLoginToken());
                    SystemUtil.sCachedAccountInfo = obj;
                    callback.invoke(obj);
                } else {
                    // Logged out: clears the cached account info so no earlier account data
                    // remains, and replies with 0 instead of an object.
                    SystemUtil.sCachedAccountInfo = null;
                    callback.invoke(0);
                }
            }
        });
    }


    /**
     * Replies with an object whose stoken comes from PassportManager and whose ptoken is always
     * empty. A logged-out user and an empty stoken both yield 0, so the page cannot tell these
     * cases apart.
     */
    @JSMethod(uiThread = false)
    public void getYoukuPStoken(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        Handler handler = AccountUtil.instance().getHandler();
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (LoginManager.instance().isLogin()) {
                    String stoken = PassportManager.getInstance().getSToken();
                    if (TextUtils.isEmpty(stoken)) {
                        callback.invoke(0);
                    } else {
                        JSONObject obj = new JSONObject();
                        obj.put("ptoken", "");
                        obj.put("stoken", stoken);
                        callback.invoke(obj);
                    }
                } else {
                    callback.invoke(0);
                }
            }
        });
    }

    /**
     * Asks the passport whether the current account is a guest. Only a success with result code 0
     * forwards the boolean data; any other code, a null result or onFailure answers false. A null
     * callback is checked inside each branch, so the passport request is still made.
     */
    @JSMethod(uiThread = false)
    public void isGuestAccount(final JSCallback callback) {
        PassportManager.getInstance().isGuestAccount(new ICallback<TResult<Boolean>>() {
            @Override
            public void onSuccess(@NonNull TResult<Boolean> result) {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    Log.d("account", "onSuccess->code:" + result.getResultCode());
                    if (result.getResultCode() == 0) {
                        Boolean guestAccount = result.data;
                        Log.d("account", "onSuccess->result:" + guestAccount);
                        callback.invoke(guestAccount);
                    } else {
                        callback.invoke(false);
                    }
                } else {
                    callback.invoke(false);
                }
            }

            @Override
            public void onFailure(@NonNull TResult<Boolean> result) {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    Log.d("account", "onFailure->code:" + result.getResultCode());
                }
                callback.invoke(false);
            }
        });
    }

    /**
     * Opens the passport's user-info modification for the loginType field. The callback's true
     * only means the start call returned without throwing, not that a phone was bound; an
     * exception answers false.
     */
    @JSMethod(uiThread = false)
    public void bindPhoneAccount(JSCallback callback) {
        try {
            ModifyUserInfoParam param = new ModifyUserInfoParam();
            param.userInfoType = "loginType";
            PassportManager.getInstance().startUserInfoModification(param);
            if (callback != null) {
                callback.invoke(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * Requests a new login QR code on the AccountUtil handler's thread. Success with data replies
     * with qrCode, qrCodeUrl and isValid, and failure replies with null. A success without data, a
     * null callback or a missing handler produces no reply at all.
     */
    @JSMethod(uiThread = false)
    public void genQrCode(final JSCallback callback) {
        Handler handler = AccountUtil.instance().getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PassportManager.getInstance().genQrCode(generateQrCodeParam(), new ICallback<TResult<QrCodeData>>() {
                    @Override
                    public void onSuccess(@NonNull TResult<QrCodeData> result) {
                        if (callback == null || result == null || result.data == null) {
                            return;
                        }

                        JSONObject object = new JSONObject();
                        object.put("qrCode", result.data.qrCode);
                        object.put("qrCodeUrl", result.data.qrCodeUrl);
                        object.put("isValid", result.data.isValid());
                        callback.invoke(object);
                    }

                    @Override
                    public void onFailure(@NonNull TResult<QrCodeData> result) {
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the QR request from the device's OTT license, asks for the full URL rather than a
     * short one, and adds the current user's ytid only when the passport already holds user info.
     */
    @NonNull
    private QrCodeParam generateQrCodeParam() {
        QrCodeParam param = new QrCodeParam();
        param.ottLicense = DeviceInfo.getOttLicense();
        param.genShortUrl = false;
        UserInfo info = PassportManager.getInstance().getUserInfo();
        if (info != null) {
            param.ytid = info.ytid;
        }
        return param;
    }

    /**
     * Logs in with a scanned code read from params under the key qrcode. A null map or an empty
     * code replies null at once. Otherwise the passport reply becomes an object with nickname and
     * ytid on success, or null on failure. Unlike the handler-based queries, the request is made
     * directly on the calling thread.
     */
    @JSMethod(uiThread = false)
    public void qrCodeLogin(Map<String, String> params, final JSCallback callback) {
        Log.d("login", "qrCodeLogin");
        if (params != null) {
            String qrcode = params.get("qrcode");
            Log.d("login", "qrcode:" + qrcode);
            if (!TextUtils.isEmpty(qrcode)) {
                QrLoginParam param = new QrLoginParam();
                param.qrCode = qrcode;
                PassportManager.getInstance().qrCodeLogin(param, new ICallback<LoginResult>() {
                    @Override
                    public void onSuccess(@NonNull LoginResult result) {
                        Log.d("login", "success loginResult:" + result);
                        if (callback == null || result == null) {
                            return;
                        }
                        JSONObject object = new JSONObject();
                        object.put("nickname", result.nickname);
                        object.put("ytid", result.ytid);
                        Log.d("login", "callback:" + (object.toString()));
                        callback.invoke(object);
                    }

                    @Override
                    public void onFailure(@NonNull LoginResult result) {
                        Log.d("login", "fail loginResult:" + result);
                        if (callback != null) {
                            callback.invoke(null);
                        }
                    }
                });
            } else {
                Log.d("login", "qrcode is null");
                if (callback != null) {
                    callback.invoke(null);
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    /**
     * Returns its answer directly instead of through a callback, so the binding passes it back as
     * the call's result. No user info counts as not a VIP.
     */
    @JSMethod(uiThread = false)
    public boolean isOTTVip() {
        Log.i("login", "isOTTVip");
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        return userInfo != null ? userInfo.isOttVip : false;
    }
}
