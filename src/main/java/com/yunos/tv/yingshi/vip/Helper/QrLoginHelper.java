/*
 * Wraps the passport manager's QR-code generation and QR-code login. The caller's callbacks are
 * held only through weak references, and fixed internal callbacks are what get passed to the
 * passport manager. When a result arrives, the internal callback forwards it to the caller's
 * callback if that is still reachable, then drops the reference so each request delivers at most
 * once. Each request stores its callback in a single field per kind, so a new request replaces the
 * previous one's callback.
 */
package com.yunos.tv.yingshi.vip.Helper;

import android.support.annotation.NonNull;

import com.youku.passport.PassportManager;
import com.youku.passport.UserInfo;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.QrCodeData;
import com.youku.passport.param.QrCodeParam;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.TResult;
import com.yunos.tv.util.DeviceInfo;

import java.lang.ref.WeakReference;

/**
 * 扫码登录Helper
 * 包含获取二维码，扫码登录功能
 */
public class QrLoginHelper {
    /** 获取二维码回调 */
    private WeakReference<ICallback<TResult<QrCodeData>>> qrCodeCallback;
    /** 扫码登录回调 */
    private WeakReference<ICallback<LoginResult>> loginCallback;
    /**
     * Taken once when the helper is constructed and used for both kinds of request.
     */
    PassportManager passportManager = PassportManager.getInstance();

    public QrLoginHelper() {

    }

    /**
     * 取消获取二维码
     */
    public void cancelQrCode() {
        // Clearing the weak reference makes the pending result get dropped when it arrives; the
        // passport request itself keeps running.
        if (qrCodeCallback != null) {
            qrCodeCallback.clear();
        }
    }

    /**
     * 取消扫码登录
     */
    public void cancelLogin() {
        if (loginCallback != null) {
            loginCallback.clear();
        }
    }

    /**
     * 获取二维码，使用默认参数
     *
     * @param callback 回调
     */
    public void genQrCode(ICallback<TResult<QrCodeData>> callback) {
        QrCodeParam param = buildQrCodeParam();
        genQrCode(param, callback);
    }

    /**
     * 获取二维码
     *
     * @param param 参数
     * @param callback 结果回调
     */
    public void genQrCode(QrCodeParam param, ICallback<TResult<QrCodeData>> callback) {
        // Only a weak reference is kept, so the caller must hold the callback strongly until the
        // result arrives, or the result may be silently lost.
        qrCodeCallback = new WeakReference<>(callback);
        passportManager.genQrCode(param, qrCodeResultCallback);
    }

    /**
     * 扫码登录
     *
     * @param param 登录参数
     * @param callback 结果回调
     */
    public void qrCodeLogin(QrLoginParam param, ICallback<LoginResult> callback) {
        loginCallback = new WeakReference<>(callback);
        passportManager.qrCodeLogin(param, loginResultCallback);
    }

    /** 获取二维码passport */
    private ICallback<TResult<QrCodeData>> qrCodeResultCallback = new ICallback<TResult<QrCodeData>>() {
        @Override
        public void onFailure(@NonNull TResult<QrCodeData> result) {
            // A cleared or collected reference gives get() null, and the result is then discarded.
            if (qrCodeCallback != null && qrCodeCallback.get() != null) {
                qrCodeCallback.get().onFailure(result);
            }
            // Reset after delivery so that a later call with no new request passes nothing on.
            qrCodeCallback = null;
        }

        @Override
        public void onSuccess(@NonNull TResult<QrCodeData> result) {
            if (qrCodeCallback != null && qrCodeCallback.get() != null) {
                qrCodeCallback.get().onSuccess(result);
            }
            qrCodeCallback = null;
        }
    };

    /** 扫码登陆passport */
    private ICallback<LoginResult> loginResultCallback = new ICallback<LoginResult>() {
        @Override
        public void onFailure(@NonNull LoginResult result) {
            // Same forwarding rule as for the QR code: the result goes only to a callback still
            // reachable, and the reference is then dropped.
            if (loginCallback != null && loginCallback.get() != null) {
                loginCallback.get().onFailure(result);
            }
            loginCallback = null;
        }

        @Override
        public void onSuccess(@NonNull LoginResult result) {
            if (loginCallback != null && loginCallback.get() != null) {
                loginCallback.get().onSuccess(result);
            }
            loginCallback = null;
        }
    };

    @NonNull
    private QrCodeParam buildQrCodeParam() {
        QrCodeParam param = new QrCodeParam();
        param.ottLicense = DeviceInfo.getLicense();
        param.genShortUrl = false;
        UserInfo userInfo = PassportManager.getInstance().getUserInfo();
        if (userInfo != null) {
            param.ytid = userInfo.ytid;
        }
        return param;
    }
}
