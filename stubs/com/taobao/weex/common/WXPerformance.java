/* Stand-in for the Weex SDK's performance record of one page load. */
package com.taobao.weex.common;

public class WXPerformance {
    public String args = "";
    public String errCode = "";
    public long networkTime;
    public long actualNetworkTime;
    public long pureNetworkTime;
    public String connectionType = "";
    public long packageSpendTime;
    public long syncTaskTime;
    public String requestType = "";
    private final StringBuilder mErrMsg = new StringBuilder();

    public void appendErrMsg(CharSequence msg) {
        mErrMsg.append(msg);
    }

    public String getErrMsg() {
        return mErrMsg.toString();
    }
}
