/* Stand-in for the outside ad SDK (com.alimm.xadsdk): an HTTP answer handed back to the SDK. */
package com.alimm.xadsdk.base.net;

public class AdNetResponse {
    private final int code;
    private final String message;
    private final byte[] bytes;
    private boolean success;

    public AdNetResponse(int code, String message, int httpCode, byte[] bytes) {
        this.code = code;
        this.message = message;
        this.bytes = bytes;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
