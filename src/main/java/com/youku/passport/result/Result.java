package com.youku.passport.result;

/**
 * Outcome of a passport request: resultCode 0 is success.
 */
public class Result {
    public static final int SUCCESS = 0;
    /** No answer could be read (network error or an unreadable body). */
    public static final int NETWORK_ERROR = -102;

    private int mResultCode = NETWORK_ERROR;
    private String mResultMsg;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }
}
