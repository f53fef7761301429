/*
 * Each exception carries one step code from the enum and a text, and the message joins the
 * constant's name with that text, for example "AliPlayer_SetDataSource_Error: bad url". When the
 * cause is a core exception, its code is kept as the sub code; every other case leaves the sub
 * code at -1.
 */
package com.youku.aliplayer.exception;

/**
 * An error of the player SDK. The code tells the failed step; a wrapped core exception gives its
 * own code as the sub code.
 */
public class AliPlayerException extends Exception {

    /**
     * Each constant maps to a fixed number, for example AliPlayer_Set_Parameter_Error to 10009.
     */
    public enum ErrorCode {
        AliPlayer_Load_Library_Error(10001),
        AliPlayer_SetDataSource_Error(10002),
        AliPlayer_SetDataSource_State_Error(10003),
        AliPlayer_PreLoadDateSource_State_Error(10004),
        AliPlayer_ChangeDateSource_State_Error(10005),
        AliPlayer_Resume_State_Error(10006),
        AliPlayer_UnSupport_Operation_Error(10007),
        AliPlayer_Get_Parcel_Parameter_Error(10008),
        AliPlayer_Set_Parameter_Error(10009),
        AliPlayerP2p_Param_Error(20001),
        AliPlayerMergeUrl_Param_Error(30001);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorCode errorCode;
    /**
     * -1 means no core exception code was taken.
     */
    private int subErrorCode = -1;
    private final String errorInfo;

    public AliPlayerException(ErrorCode errorCode, String errorInfo) {
        super(errorCode + ": " + errorInfo);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public AliPlayerException(Throwable cause, ErrorCode errorCode, String errorInfo) {
        super(errorCode + ": " + errorInfo, cause);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        // Only core exceptions give a sub code; any other cause, or a null one, leaves -1.
        if (cause instanceof com.youku.aliplayercore.exception.AliPlayerCoreException) {
            this.subErrorCode = ((com.youku.aliplayercore.exception.AliPlayerCoreException) cause).getErrorCode();
        }
    }

    public int getErrorCode() {
        // Returns the number, not the constant, for example 10002 for
        // AliPlayer_SetDataSource_Error.
        return errorCode.getCode();
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
