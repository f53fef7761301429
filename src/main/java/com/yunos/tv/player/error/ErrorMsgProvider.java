package com.yunos.tv.player.error;

/** The message of a play error, by the player's own error codes. */
public class ErrorMsgProvider {
    /** The message of the code in {@link ErrorCodes}, null for a code it doesn't hold. */
    public static String getErrorMsg(int code, int extra) {
        for (ErrorCodes errorCode : ErrorCodes.values()) {
            if (errorCode.getCode() == code) {
                return errorCode.getMessage();
            }
        }
        return null;
    }
}
