/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): an error of a core call. */
package com.youku.aliplayercore.exception;

public class AliPlayerCoreException extends Exception {

    public enum AndroidPlayerErrorCode {
        AndroidPlayer_UnSupport_Operation(1),
        AndroidPlayer_State_Error(2);

        private final int code;

        AndroidPlayerErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final AndroidPlayerErrorCode errorCode;

    public AliPlayerCoreException(AndroidPlayerErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
        this.errorCode = errorCode;
    }

    public AndroidPlayerErrorCode getExceptionErrorCode() {
        return errorCode;
    }

    public int getErrorCode() {
        return errorCode.getCode();
    }
}
