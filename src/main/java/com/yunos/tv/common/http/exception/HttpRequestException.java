package com.yunos.tv.common.http.exception;

/**
 * An HTTP request that failed: the status code the server answered (0 when it answered none).
 */
public class HttpRequestException extends Exception {
    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
