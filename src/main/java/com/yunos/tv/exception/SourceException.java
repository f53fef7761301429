package com.yunos.tv.exception;

import com.yunos.tv.error.ErrorCodes;

/**
 * A failed request to a plain content server (not mtop): the app's error code.
 */
public class SourceException extends Exception {

    private final ErrorCodes mErrorCode;

    public SourceException() {
        this(ErrorCodes.SERVERERROR_UNKNOWN);
    }

    public SourceException(ErrorCodes errorCode) {
        super(String.valueOf(errorCode));
        mErrorCode = errorCode;
    }

    public ErrorCodes getErrorCode() {
        return mErrorCode;
    }
}
