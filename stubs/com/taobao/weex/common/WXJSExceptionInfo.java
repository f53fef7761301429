/* Stand-in for the Weex SDK's report of a page's script error. */
package com.taobao.weex.common;

import java.util.Map;

public class WXJSExceptionInfo {
    private final String mInstanceId;
    private final String mBundleUrl;
    private final String mErrCode;
    private final String mFunction;
    private final String mException;
    private final Map<String, String> mExtParams;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, String errCode, String function,
                             String exception, Map<String, String> extParams) {
        mInstanceId = instanceId;
        mBundleUrl = bundleUrl;
        mErrCode = errCode;
        mFunction = function;
        mException = exception;
        mExtParams = extParams;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getFunction() {
        return mFunction;
    }

    public String getException() {
        return mException;
    }

    public String getStackTrace() {
        return mException;
    }

    public Map<String, String> getExtParams() {
        return mExtParams;
    }

    public String getWeexVersion() {
        return com.taobao.weex.WXEnvironment.WXSDK_VERSION;
    }

    public String getJsFrameworkVersion() {
        return com.taobao.weex.WXEnvironment.JS_LIB_SDK_VERSION;
    }
}
