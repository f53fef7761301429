package com.youku.tv.common.helper;

import android.text.TextUtils;

import com.yunos.tv.exception.MTopException;

/**
 * The message a screen shows for a failed load: a gateway failure's message (the server's, else
 * its error code's), else the error's own message; "" when there is none.
 */
public class ErrorMessageHelper {

    public static String getMessage(Throwable error) {
        String message = null;
        if (error instanceof MTopException) {
            message = ((MTopException) error).getErrorMessage();
        }
        if (TextUtils.isEmpty(message) && error != null) {
            message = error.getMessage();
        }
        return message != null ? message : "";
    }
}
