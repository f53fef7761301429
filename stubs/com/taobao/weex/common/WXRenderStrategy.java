/* Stand-in for the Weex SDK's render strategies. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC("APPEND_ASYNC"),
    APPEND_ONCE("APPEND_ONCE");

    private final String mFlag;

    WXRenderStrategy(String flag) {
        mFlag = flag;
    }

    public String getFlag() {
        return mFlag;
    }
}
