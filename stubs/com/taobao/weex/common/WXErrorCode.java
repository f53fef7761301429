/* Stand-in for the Weex SDK's error codes that the app reports. */
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_SUCCESS("0", "successful"),
    WX_ERR_JSBUNDLE_DOWNLOAD("-2001", "|JS bundle download error");

    private final String mErrorCode;
    private final String mErrorMsg;

    WXErrorCode(String errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
