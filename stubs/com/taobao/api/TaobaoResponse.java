/* Stand-in for the Taobao Open Platform (TOP) SDK: the answer of a TOP API method, its body and,
 * when it failed, the error_response's codes and messages. */
package com.taobao.api;

public abstract class TaobaoResponse {
    private String body;
    private String errorCode;
    private String msg;
    private String subCode;
    private String subMsg;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public boolean isSuccess() {
        return errorCode == null && subCode == null;
    }
}
