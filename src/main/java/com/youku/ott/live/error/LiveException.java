package com.youku.ott.live.error;

/**
 * A failed live request: code 230000001 for the live's information, 230000002 for its play
 * control; extra the server's status, or 1 (no answer or an unexpected error) or 2 (no data).
 */
public class LiveException extends Exception {
    private final int code;
    private final int extra;

    public LiveException(int code, int extra, String message) {
        super(message);
        this.code = code;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    public int getExtra() {
        return extra;
    }
}
