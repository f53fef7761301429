package com.youku.android.mws.provider.mtop;

/**
 * An mtop request that failed: its error code and message.
 */
public class MTopException extends Exception {
    private final int code;

    public MTopException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
