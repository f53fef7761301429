package com.youku.passport.task;

import com.youku.passport.HavanaComponent;
import com.youku.passport.callback.ICallback;
import com.youku.passport.data.BindQrCheckData;
import com.youku.passport.result.LoginResult;
import com.youku.passport.result.Result;

/**
 * Waits for a bind QR code: each check answers a ScanBindListener status. 100 and 101 go on
 * polling, 103 (bound) succeeds, any other ends with that status as the failure's code; an
 * expired code fails with 102.
 */
public class QrBindTask extends CheckQrCodeTask {
    private static final int STATUS_EXPIRED = 102;
    private static final int STATUS_BOUND = 103;

    private final String mToken;
    private final ICallback<LoginResult> mCallback;

    public QrBindTask(String token, long interval, ICallback<LoginResult> callback) {
        super(interval);
        mToken = token;
        mCallback = callback;
    }

    @Override
    protected Runnable check() {
        BindQrCheckData data = HavanaComponent.qrcodeBindCheck(mToken);
        if (data == null || data.returnValue == null || data.returnValue == 100 || data.returnValue == 101) {
            return null;
        }
        LoginResult result = new LoginResult();
        result.setResultCode(data.returnValue == STATUS_BOUND ? Result.SUCCESS : data.returnValue);
        result.setResultMsg(data.message);
        return report(mCallback, result);
    }

    @Override
    protected void onExpired() {
        LoginResult result = new LoginResult();
        result.setResultCode(STATUS_EXPIRED);
        mCallback.onFailure(result);
    }
}
