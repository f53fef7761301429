/*
 * ImageView that drives a passport QR-code login. onStart asks QrLoginHelper for a code when the
 * user is logged out and the network is up; a failed request is retried once and then abandoned.
 * On success it starts a QR login for that code and posts the code's URL to QrcodeUrlCallback.
 * Login results arrive through this view's own ICallback methods and are posted to the main thread
 * through mHandler, which exists only between attach and detach, so results that arrive while
 * detached are dropped. isQrCodeActive keeps onStart from requesting another code while one is
 * waiting for login.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.TResult;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.Helper.QrLoginHelper;
import com.yunos.tv.yingshi.vip.qrlogin.LoginQrCodePresenter;
import com.yunos.tv.yingshi.vip.util.VipUtils;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 会员的二维码登陆
 */
@SuppressLint("AppCompatCustomView")
public class YoukuQrcodeImage extends ImageView implements ICallback<LoginResult> {

    /**
     * log tag
     */
    final private static String TAG = "YoukuQrcodeImage";

    /**
     * 记录qrcode
     **/
    private String qrcode = "";
    /**
     * qrcode 链接
     **/
    private String qrcodeUrl = "";

    /**
     * qrcode 状态
     **/
    private boolean isQrCodeActive = false;
    /**
     * qrcode 助手
     **/
    QrLoginHelper qrCodeHelper = new QrLoginHelper();
    /**
     * 在主线程执行
     **/
    Handler mHandler = null;


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach, so posts from the helper callbacks only happen while the view is in a
        // window.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending posts and nulls the handler so late results are skipped, then cancels both
        // helper requests and clears the result callback.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (qrCodeHelper != null) {
            qrCodeHelper.cancelQrCode();
            qrCodeHelper.cancelLogin();
        }

        setCallbacks(null);
    }

    private int mWidth;
    private ResultCallback mCallbacks;

    // 获取qrcode回调，失败时重试一次
    private ICallback<TResult<QrCodeData>> get_qrcode = new ICallback<TResult<QrCodeData>>() {
        @Override
        public void onSuccess(@NonNull TResult<QrCodeData> result) {
            onGetQrCodeSuccess(result);
        }

        @Override
        public void onFailure(@NonNull TResult<QrCodeData> result) {
            Logger2.w(TAG, "on Fail get qrcode");
            if (qrCodeHelper != null) {
                // Retries with a freshly built param through retry_qrcode, whose failure only
                // logs, so each start makes at most two attempts.
                qrCodeHelper.genQrCode(generateQrCodeParam(), retry_qrcode);
            }
        }
    };

    // 获取qrcode成功，更新图片
    private void onGetQrCodeSuccess(@NonNull TResult<QrCodeData> result) {
        // Marked active as soon as a code arrives, so onStart will not request a new one while
        // this code awaits login.
        isQrCodeActive = true;
        qrcode = result.data.qrCode;
        qrcodeUrl = result.data.qrCodeUrl;
        QrLoginParam param = new QrLoginParam();
        param.qrCode = qrcode;
        if (qrCodeHelper != null) {
            // This view is the login callback, so its onSuccess and onFailure receive the outcome.
            qrCodeHelper.qrCodeLogin(param, this);
        }
        // The URL is delivered on the main thread, and not at all if the view has been detached.
        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mUpdateQrcodeCallback != null) {
                        mUpdateQrcodeCallback.onQrcodeUrl(qrcodeUrl);
                    }
                }
            });
        }
    }

    // 重试获取qrcode回调
    private ICallback<TResult<QrCodeData>> retry_qrcode = new ICallback<TResult<QrCodeData>>() {
        @Override
        public void onSuccess(@NonNull TResult<QrCodeData> result) {
            onGetQrCodeSuccess(result);
        }

        @Override
        public void onFailure(@NonNull TResult<QrCodeData> result) {
            Logger2.w(TAG, "on Fail retry qrcode, Give up");
        }
    };

    public YoukuQrcodeImage(Context context) {
        this(context, null);
    }

    public YoukuQrcodeImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YoukuQrcodeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Logger2.d(TAG, "init YoukuQrcodeImage");
        // When no width has been set, the default comes from the yingshi_dp_388 dimension.
        if (mWidth == 0) {
            mWidth = (int) getResources().getDimension(R.dimen.yingshi_dp_388);
        }
        setQrcodeViewWidth(mWidth);
    }

    public void setQrcodeViewWidth(int width) {
        this.mWidth = width;
    }
	/**
     * qrcode 登录成功
     **/
    @Override
    public void onSuccess(@NonNull final LoginResult result) {
        // Cleared so a later onStart can request a new code.
        isQrCodeActive = false;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mCallbacks != null) {
                            mCallbacks.onResultCode(result.getResultCode());
                        }
                        // The broadcast follows the result callback; any exception is logged so it
                        // does not escape the posted runnable.
                        LoginQrCodePresenter.sendLoginBroadcast(getContext(), "com.yunos.tv.yingshi.boutique", "QRcode");
                    } catch (Exception e) {
                        Logger2.d("Unexpected", "", e);
                    }
                }

            });
        }
    }
	/**
     * qrcode 登录失败
     **/
    @Override
    public void onFailure(@NonNull final LoginResult result) {
        isQrCodeActive = false;
        // A null result is ignored and no callback fires.
        if (mHandler != null && result != null) {
            Logger2.d(TAG, "onQRCodeLoginResult call on activity: errorcode = " + result.getResultCode() + "msg"
                    + result.getResultMsg());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallbacks != null) {
                        mCallbacks.onResultCode(result.getResultCode());
                    }
                    int code = result.getResultCode();
                    // 二维码失效时提示并重新获取
                    if ((code == 575) || (code == 608)) {
                        VipUtils.showToastIfNotEmpty(getContext(), getContext().getResources().getString(R.string.account_qrcode_invalid));
                        onStart();
                    }
                }
            });
        }
    }

    /**
     * Requests a code only when none is active, the user is logged out and the network is
     * available; otherwise it does nothing.
     */
    public void onStart() {
        if (!isQrCodeActive) {
            boolean status = PassportManager.getInstance().isLogin();
            Logger2.d(TAG, "onStart youkuLoginStatus is " + status);
            if (!status && NetworkMonitor.isNetworkAvailable(getContext())) {
                if (qrCodeHelper != null) {
                    qrCodeHelper.genQrCode(generateQrCodeParam(), get_qrcode);
                }
            }
        }
    }

    /**
     * With isNeedUpdate set, a new code is requested whether or not one is active and whatever the
     * login state, but only when the network is up.
     */
    public void onStart(boolean isNeedUpdate) {
        if (isNeedUpdate) {
            if (NetworkMonitor.isNetworkAvailable(getContext())) {
                isQrCodeActive = false;
                if (qrCodeHelper != null) {
                    qrCodeHelper.genQrCode(generateQrCodeParam(), get_qrcode);
                }
            }
        } else {
            onStart();
        }
    }

    /**
     * Only clears the flag and marks the QR code not visible; helper requests already in flight
     * are cancelled only on detach.
     */
    public void onStop() {
        Logger2.d(TAG, "============== onStop ===============");
        if (isQrCodeActive) {
            isQrCodeActive = false;
        }
        PassportManager.getInstance().setQrCodeVisible(false);
    }

    @NonNull
    private QrCodeParam generateQrCodeParam() {
        // The param carries the OTT license, asks for a full URL rather than a short one, and adds
        // ytid only when user info exists.
        QrCodeParam param = new QrCodeParam();
        param.ottLicense = DeviceInfo.getOttLicense();
        param.genShortUrl = false;
        UserInfo account = PassportManager.getInstance().getUserInfo();
        if (account != null) {
            param.ytid = account.ytid;
        }
        return param;
    }


    public void setCallbacks(ResultCallback callbacks) {
        this.mCallbacks = callbacks;
    }

    public interface ResultCallback {
        void onResultCode(int status);
    }


    private String mFromApk = BusinessConfig.getApplication().getPackageName();
    private String mFromPage = "";
    private QrcodeUrlCallback mUpdateQrcodeCallback;

    public void setUpdateQrcodeCallback(QrcodeUrlCallback callback) {
        mUpdateQrcodeCallback = callback;
    }

    public void setFromPage(String page) {
        mFromPage = page;
    }


    public interface QrcodeUrlCallback {
        public void onQrcodeUrl(String url);
    }

}
