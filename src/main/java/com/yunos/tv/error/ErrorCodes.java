/*
 * Maps each error name to a number and a short message. Names shared with the player copy both
 * from the player's enum, and the rest give literal values. get turns a number back into its
 * constant, and MTopException falls back to getMessage when no message is supplied.
 */
package com.yunos.tv.error;

/**
 * The app's error codes of data requests and play failures, each with its number. Names that the
 * player's own codes (com.yunos.tv.player.error.ErrorCodes) also hold take the player's numbers,
 * since the screens compare the codes that the player reports with these.
 */
public enum ErrorCodes {
    /**
     * These constants are built when this enum initialises, by reading the player's constant of
     * the same name, so a change to a player number or message carries over here without edits.
     */
    MTOP_MESSAGE_FAIL(com.yunos.tv.player.error.ErrorCodes.MTOP_MESSAGE_FAIL),
    MTOP_MESSAGE_NO_AUTHORITY(com.yunos.tv.player.error.ErrorCodes.MTOP_MESSAGE_NO_AUTHORITY),
    MTOP_GETURL_FAIL(com.yunos.tv.player.error.ErrorCodes.MTOP_GETURL_FAIL),
    MTOP_VideoNotExist(com.yunos.tv.player.error.ErrorCodes.MTOP_VideoNotExist),
    MTOP_VideoOffline(com.yunos.tv.player.error.ErrorCodes.MTOP_VideoOffline),
    MTOP_NoOnlineResource(com.yunos.tv.player.error.ErrorCodes.MTOP_NoOnlineResource),
    MTOP_NoSupportedResource(com.yunos.tv.player.error.ErrorCodes.MTOP_NoSupportedResource),
    MTOP_NoSupportedNormalResource(com.yunos.tv.player.error.ErrorCodes.MTOP_NoSupportedNormalResource),
    MTOP_NoSupportedTrialResource(com.yunos.tv.player.error.ErrorCodes.MTOP_NoSupportedTrialResource),
    MTOP_HTTP_ERROR(com.yunos.tv.player.error.ErrorCodes.MTOP_HTTP_ERROR),
    DNA_UPS_ERR_201003001(com.yunos.tv.player.error.ErrorCodes.DNA_UPS_ERR_201003001),
    DNA_UPS_ERR_201003007(com.yunos.tv.player.error.ErrorCodes.DNA_UPS_ERR_201003007),
    /**
     * From here on, numbers and messages are fixed in this enum; these two entries carry the
     * number that their names spell out.
     */
    DNA_UPS_ERR_201004001(201004001, "the play service answered an error 201004001"),
    DNA_UPS_ERR_201004002(201004002, "the play service answered an error 201004002"),
    /**
     * get returns the first entry in declaration order that has a number, so a reused number would
     * hide any later entry that carries it.
     */
    MTOP_SERVER_FAIL(2012, "the server failed"),
    MTOP_NETWORK_ERROR(2013, "network error"),
    MTOP_DATA_ERROR(2014, "the answer's data is wrong"),
    MTOP_NODATA(2015, "no data"),
    MTOP_FILEID_INVALID(2016, "the file id is invalid"),
    MTOP_FROM_INVALID(2017, "the source is invalid"),
    MTOP_INTERFACE_TIMEOUT(2018, "the request timed out"),
    MTOP_INTRNEL_ERROR(2019, "internal error"),
    MTOP_CREATEORDER_FAIL(2020, "creating the order failed"),
    MTOP_UPLOAD_DATA_FAIL_BIZ(2021, "uploading the data failed"),
    MTOP_UPLOAD_DATA_FAIL_BIZ_TOKEN_ERROR(2022, "uploading the data failed: token error"),
    MTOP_YOUKU_YKTYK_FAIL(2023, "the account token is invalid"),
    MTOP_PLAY_ERROR_E(2024, "play error"),
    MTOP_OTHER_ERROR_E(2025, "other error"),
    NEED_GUIDE_TO_PHONE(2026, "watch on the phone"),
    MTOP_COUPON_FAIL(2027, "using the coupon failed"),
    RES_NOT_EXIST(3001, "the resource does not exist"),
    SERVERERROR_UNKNOWN(3002, "unknown server error"),
    SERVERERROR_DATA_NULL(3003, "the server answered no data"),
    SERVERERROR_FAIL(3004, "the server failed"),
    SERVERERROR_ACCESS_FROBIDDEN(3005, "access forbidden"),
    SERVERERROR_NO_API(3006, "no such api"),
    SERVERERROR_UNSUPPORTREQUESTMETHOD(3007, "unsupported request method"),
    SERVERERROR_REQUEST_FREQUENTLY(3008, "requests too frequent"),
    SERVERERROR_CACHE_OVER_EXPIRE(3009, "the cache expired"),
    SERVERERROR_VERSION_FAIL(3010, "wrong version"),
    SERVERERROR_INVALID_PARAMS(3011, "invalid parameters"),
    SERVERERROR_TIMESTAMP_FORMAT_ERROR(3012, "wrong timestamp format"),
    SERVERERROR_TIMESTAMP_OVER_TIME(3013, "the timestamp is out of date"),
    SERVERERROR_NO_ERRORCODE(3014, "the server answered no error code");

    private final int mCode;
    private final String mMessage;

    ErrorCodes(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * Used by the entries that mirror the player: it delegates to the main constructor with the
     * player constant's code and message, so both enums agree on them.
     */
    ErrorCodes(com.yunos.tv.player.error.ErrorCodes playerCode) {
        this(playerCode.getCode(), playerCode.getMessage());
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /** The code of the given number, or null for a number that no code has. */
    public static ErrorCodes get(int code) {
        // A linear scan over values(), which allocates a fresh array on each call, costing at most
        // 44 comparisons; for example, get(2015) returns MTOP_NODATA on its first match.
        for (ErrorCodes value : values()) {
            if (value.mCode == code) {
                return value;
            }
        }
        return null;
    }
}
