/*
 * Carries an app error code and a message, and falls back to the code's own message when none is
 * given.
 */
package com.yunos.tv.exception;

import com.yunos.tv.error.ErrorCodes;

/**
 * A failed mtop request: the app's error code (ErrorCodes) and the server's message, if any.
 */
public class MTopException extends Exception {

    private final ErrorCodes mErrorCode;
    private final String mErrorMessage;

    public MTopException() {
        this(ErrorCodes.MTOP_SERVER_FAIL);
    }

    public MTopException(ErrorCodes errorCode) {
        this(errorCode, null);
    }

    public MTopException(ErrorCodes errorCode, String errorMessage) {
        // The exception text is the constant's name plus any server message; for example,
        // MTOP_NODATA alone gives "MTOP_NODATA", while getErrorMessage still returns "no data".
        super(errorCode + (errorMessage == null ? "" : ": " + errorMessage));
        mErrorCode = errorCode;
        mErrorMessage = errorMessage != null ? errorMessage : errorCode == null ? null : errorCode.getMessage();
    }

    public ErrorCodes getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
