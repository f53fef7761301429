/*
 * Runs a QR-code login flow on top of the QR rendering presenter. When the user is logged out and
 * the network is up, it asks QrLoginHelper for a code, stores its code and URL, hands the code to
 * qrCodeLogin with this presenter as callback, and posts a forced refresh. Login results are
 * posted to a main-looper handler: success sends a login broadcast and refreshes, and a failure
 * with one of two result codes shows a toast and requests a new code. transformLink wraps each
 * link into the QR URL while logged out. The static qrRequesting flag and qrCodeShowing stop
 * duplicate requests, and LoginManager account changes re-request or stop the code.
 */
package com.yunos.tv.yingshi.vip.qrlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.passport.result.TResult;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.yingshi.vip.Helper.QrLoginHelper;
import com.yunos.tv.yingshi.vip.util.VipUtils;
import com.yunos.tv.yingshi.vip.util.codec.CryptoUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class LoginQrCodePresenter extends QrCodePresenter implements ICallback, LoginManager.OnLoginChangedListener {

    public static final String LOGIN_YOUKU_ACCOUNT_ACTION = "com.yunos.account.action.LOGIN_BROADCAST";

    /**
     * Casts the untyped results to TResult<QrCodeData>. Both paths clear qrRequesting so that a
     * later requestQrCode can send again.
     */
    private ICallback<TResult<QrCodeData>> qrCodeCallback = new ICallback() {

        @Override
        public void onSuccess(@NonNull Result result) {
            TResult<QrCodeData> tResult = (TResult<QrCodeData>) result;
            onQrCodeSuccess(tResult);
        }

        @Override
        public void onFailure(@NonNull Result result) {
            TResult<QrCodeData> tResult = (TResult<QrCodeData>) result;
            onQrCodeFailure(tResult);
        }

        public void onQrCodeSuccess(@NonNull TResult<QrCodeData> info) {
            Log.i("lanwq","getqrcode"+Thread.currentThread().getId());
            handleQrCodeSuccess(info);
            // Cleared only after handleQrCodeSuccess has set qrCodeShowing, so requestQrCode stays
            // blocked throughout.
            qrRequesting.compareAndSet(true, false);
        }

        public void onQrCodeFailure(@NonNull TResult<QrCodeData> info) {
            Logger2.error("LoginQrCodePresenter", "on Fail get qrcode");
            VipUtils.showToastIfNotEmpty(context, "GetQrCode faild");
            qrRequesting.compareAndSet(true, false);
        }
    };
    private String qrCode;
    private String qrCodeUrl;
    private boolean qrCodeShowing = false;
    /**
     * Static, so it is shared by every instance in the process: a request in flight from one
     * presenter blocks requests from another.
     */
    private static final AtomicBoolean qrRequesting = new AtomicBoolean(false);
    /**
     * Message 0 refreshes after a new code, 1 handles login success and 2 handles login failure
     * with the LoginResult in obj. super.dispatchMessage runs first.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://qrcode
                    refresh();
                    break;
                case 1://login success
                    sendLoginBroadcast(context, "com.yunos.tv.yingshi.boutique", "QRcode");
                    refresh();
                    break;
                case 2://login failed
                    int resultCode = ((LoginResult) msg.obj).getResultCode();
                    // Only these two result codes fetch a new code. Other failures only leave
                    // qrCodeShowing false, which onLoginFailure already set.
                    if (resultCode == 608 || resultCode == 575) {
                        VipUtils.showToastIfNotEmpty(context, context.getResources().getString(R.string.account_qrcode_invalid));
                        requestQrCode();
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private QrLoginHelper loginHelper;

    /**
     * The listener is registered before onStart, so a logged-out user gets a code request at once
     * and later account changes are heard.
     */
    public LoginQrCodePresenter(@NonNull QrCodeContract.QrCodeView qrCodeView, @NonNull Context context) {
        super(qrCodeView, context, false);
        loginHelper = new QrLoginHelper();
        LoginManager.instance().registerLoginChangedListener(this);
        onStart();
    }

    /**
     * Stores the code and URL that transformLink reads, then posts message 0 so refresh rebuilds
     * the links and bitmap with the new qrCodeUrl.
     */
    private synchronized void handleQrCodeSuccess(@NonNull TResult<QrCodeData> info) {
        Log.i("lanwq","onGetQrCodeSuccess");
        qrCodeShowing = true;
        if (isDestroyed()) return;
        qrCode = info.data.qrCode;
        qrCodeUrl = info.data.qrCodeUrl;
        QrLoginParam param = new QrLoginParam();
        param.qrCode = qrCode;
        if (loginHelper != null)
            loginHelper.qrCodeLogin(param, this);
        handler.sendEmptyMessage(0);
    }

    private void requestQrCode() {
        Log.i("LoginQrCodePresenter","start");
        // Returns early while a request is in flight or a code is shown. A request is sent only
        // when logged out with network available, and nothing here retries if the network is down.
        if (qrRequesting.get() || qrCodeShowing) {
            return;
        }
        boolean youkuLoginStatus = LoginManager.instance().isLogin();
        Logger2.debug("LoginQrCodePresenter", "onStart youkuLoginStatus is " + youkuLoginStatus);
        if (!youkuLoginStatus && NetworkMonitor.isNetworkAvailable(context) && loginHelper != null) {
            qrRequesting.compareAndSet(false, true);
            loginHelper.genQrCode(qrCodeCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!LoginManager.instance().isLogin()) {
            requestQrCode();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        LoginManager.instance().unregisterLoginChangedListener(this);
        stopQrCode();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing qrCodeShowing lets the next requestQrCode, from onStart or an account change, fetch
     * a fresh code.
     */
    public void pause() {
        Logger2.debug("LoginQrCodePresenter", "============== onStop ===============");
        if (qrCodeShowing) {
            qrCodeShowing = false;
        }
    }

    @Override
    public void onAccountStateChanged() {
        if (!LoginManager.instance().isLogin()) {
            requestQrCode();
        } else {
            stopQrCode();
        }
    }

    private void stopQrCode() {
        Logger2.debug("LoginQrCodePresenter", "============== onStop ===============");
        Log.i("LoginQrCodePresenter","stop qrcode");
        if (qrCodeShowing) {
            qrCodeShowing = false;
        }
    }


    @Override
    public void onSuccess(@NonNull Result result) {
        onLoginSuccess((LoginResult) result);
    }

    @Override
    public void onFailure(@NonNull Result result) {
        onLoginFailure((LoginResult) result);
    }
     /**
      * Clears qrCodeShowing so a later logout can request again. Nulling qrCodeUrl makes
      * transformLink return links unchanged from then on.
      */
     public void onLoginSuccess(@NonNull LoginResult info) {
        if (isDestroyed()) return;
        qrCodeShowing = false;
        handler.sendEmptyMessage(1);
        qrCode = null;
        qrCodeUrl = null ;
    }

    public void onLoginFailure(@NonNull LoginResult info) {
        if (isDestroyed()) return;
        qrCodeShowing = false;
        Logger2.debug("LoginQrCodePresenter", "onQRCodeLoginResult call on activity: errorcode = " + info.getResultCode()
                + "msg" + info.getResultMsg());
        // The message comes from the pool already targeted at handler, and obj carries the result
        // for case 2.
        Message msg = Message.obtain(handler);
        msg.what = 2;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * Any exception while building or sending the intent is printed and swallowed.
     */
    public static void sendLoginBroadcast(Context mContext, String from, String fromPage) {
        try {
            Intent intent = new Intent(LOGIN_YOUKU_ACCOUNT_ACTION);
            intent.putExtra("aliyun_account_login_success", true);
            intent.putExtra("from", from);
            intent.putExtra("fromPage", fromPage);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Embeds the encoded link as callback in the qr login url
    @Override
    protected String transformLink(String link) {
        // Returns the link unchanged when it is empty, when no QR URL has arrived yet, or when the
        // user is logged in.
        if(TextUtils.isEmpty(link) || TextUtils.isEmpty(qrCodeUrl) || LoginManager.instance().isLogin()) return link;
        try {
            // The link is URL-encoded, its bytes are encoded by CryptoUtils and set as "callback"
            // in a JSON object, and that JSON is URL-encoded and appended as qrCodeUrl + "&exp=" +
            // encoded.
            String base64 = new String(CryptoUtils.encode(VipUtils.urlEncode(link).getBytes()));
            JSONObject json = new JSONObject();
            json.put("callback", base64);
            return qrCodeUrl + "&exp=" + VipUtils.urlEncode(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, and falls back to the base identity transform.
        return super.transformLink(link);
    }

}
