/*
 * Runs as a CheckQrCodeTask at SPHelper's query interval and asks the server once per poll about
 * the given code. A settled answer becomes a Result that holds the server's code and message. On
 * code 0, the content object is parsed into LoginData and merged into the stored account before
 * the callback is reported on the main thread.
 */
package com.youku.passport.task;

import com.alibaba.fastjson.JSONObject;
import com.youku.passport.Account;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.LoginData;
import com.youku.passport.misc.Constants;
import com.youku.passport.param.CheckUserInfoParam;
import com.youku.passport.result.Result;
import com.youku.passport.utils.RequestUtil;
import com.youku.passport.utils.SPHelper;

/**
 * Waits for a user info QR code to be used (the poll answers of QrCodeLoginTask); on success the
 * changed account (content) is merged into the stored one.
 */
public class CheckModifyTask extends CheckQrCodeTask {
    private final CheckUserInfoParam mParam;
    private final ICallback<Result> mCallback;

    public CheckModifyTask(CheckUserInfoParam param, ICallback<Result> callback) {
        super(SPHelper.getInstance().getQrCodeQueryInterval());
        mParam = param;
        mCallback = callback;
    }

    @Override
    protected Runnable check() {
        JSONObject data = RequestUtil.callPassportApiManually(Constants.PassportApi.CHECK_USER_INFO_QR_CODE, mParam);
        int code = codeOf(data);
        if (isPending(code)) {
            // Also taken when data is null or lacks resultCode, because codeOf maps both to
            // NETWORK_ERROR; so past this point data is non-null.
            return null;
        }
        Result result = new Result();
        result.setResultCode(code);
        result.setResultMsg(data.getString("resultMsg"));
        LoginData loginData = code == Result.SUCCESS ? LoginData.parse(data.getJSONObject("content")) : null;
        if (loginData != null) {
            // Runs on the polling thread before the report is posted, so the stored account is
            // updated even if stop() later suppresses the callback.
            Account.AccountUtil.updateLoginData(loginData, false);
        }
        return report(mCallback, result);
    }

    @Override
    protected void onExpired() {
        // No server message comes with an expiry; only the code 575 tells the caller what
        // happened.
        Result result = new Result();
        result.setResultCode(QR_CODE_EXPIRED);
        mCallback.onFailure(result);
    }
}
