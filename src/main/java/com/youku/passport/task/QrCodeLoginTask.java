/*
 * Polls the QR login api with the same parameter each round until the answer leaves the pending
 * states, then builds one LoginResult and hands it with the callback to report. On a success the
 * account in content is stored first, and its ytid and nickname are copied into the result. When
 * the code runs out, onExpired fails the callback with QR_CODE_EXPIRED.
 */
package com.youku.passport.task;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.adapter.LoginAdapter;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.misc.Constants;
import com.youku.passport.param.QrLoginParam;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;
import com.youku.passport.utils.RequestUtil;
import com.youku.passport.utils.SPHelper;

/**
 * Waits for a login QR code to be scanned and confirmed. Each poll of
 * mtop.youku.passport.ottservice.loginByQrcode answers NOT_SCANNED, SCANNED, 0 with the account
 * as content (stored, then onSuccess), or another code (onFailure).
 */
public class QrCodeLoginTask extends CheckQrCodeTask {
    private final QrLoginParam mParam;
    private final ICallback<LoginResult> mCallback;

    public QrCodeLoginTask(QrLoginParam param, ICallback<LoginResult> callback) {
        // The poll interval is read once here, so a later config change does not affect a task
        // that is already built.
        super(SPHelper.getInstance().getQrCodeQueryInterval());
        mParam = param;
        mCallback = callback;
    }

    @Override
    protected Runnable check() {
        JSONObject data = RequestUtil.callPassportApiManually(Constants.PassportApi.LOGIN_BY_QR_CODE, mParam);
        int code = codeOf(data);
        // A pending code returns null, so nothing is reported for this round.
        if (isPending(code)) {
            return null;
        }
        LoginResult result = new LoginResult();
        result.setResultCode(code);
        result.setResultMsg(data.getString("resultMsg"));
        if (code == Result.SUCCESS) {
            try {
                LoginData loginData = LoginAdapter.storeLogin(data.getJSONObject("content"));
                result.ytid = loginData.ytid;
                result.nickname = loginData.nickname;
            } catch (RuntimeException e) {
                result.setResultCode(Result.NETWORK_ERROR);
            }
        }
        return report(mCallback, result);
    }

    @Override
    protected void onExpired() {
        LoginResult result = new LoginResult();
        result.setResultCode(QR_CODE_EXPIRED);
        mCallback.onFailure(result);
    }
}
