/* Stand-in for the Weex SDK's render error codes. */
package com.taobao.weex;

/**
 * Keeps only the create-instance failure, while Weex defines many more codes.
 */
public class WXRenderErrorCode {

    public enum DegradPassivityCode {
        WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1001", "degradeToH5|createInstance fail|");

        private final String mDegradErrorCode;
        private final String mDegradErrorMsg;

        DegradPassivityCode(String code, String msg) {
            mDegradErrorCode = code;
            mDegradErrorMsg = msg;
        }

        public String getDegradErrorCode() {
            return mDegradErrorCode;
        }

        public String getDegradErrorMsg() {
            return mDegradErrorMsg;
        }
    }
}
