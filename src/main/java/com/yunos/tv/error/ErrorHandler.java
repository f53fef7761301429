package com.yunos.tv.error;

/**
 * Told of each failed mtop request (BusinessMTopDao.setErrorHandler); returns true when it
 * handled the error.
 */
public interface ErrorHandler {
    boolean onError(String errCode, String errMsg);
}
