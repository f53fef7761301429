/*
 * Each constant pairs a fixed number with a message, and ErrorMsgProvider turns a number back into
 * that message by scanning these constants. Codes from 1001 to 1005 cover the player's own
 * start-up and loading failures, and codes from 2001 to 2011 cover the MTOP answers.
 */
package com.yunos.tv.player.error;

/**
 * The player's own error codes, each with its number and message. The DNA_UPS codes are the
 * numbers that the play service answers, the others the player's own failures.
 */
public enum ErrorCodes {
    /**
     * Two constants carry 90000103. ErrorMsgProvider.getErrorMsg walks values() in declaration
     * order and returns the first match, so 90000103 yields this constant's message. Moving this
     * constant below DNA_UPS_ERR_90000103 would change the message for that number.
     */
    DNA_MERGE_URL_ERR_90000103(90000103, "merging the play url failed 90000103"),
    DNA_UPS_ERR_200000401(200000401, "the play service answered an error 200000401"),
    DNA_UPS_ERR_200000404(200000404, "the play service answered an error 200000404"),
    DNA_UPS_ERR_200020101(200020101, "the play service answered an error 200020101"),
    DNA_UPS_ERR_200026003(200026003, "the play service answered an error 200026003"),
    DNA_UPS_ERR_200029912(200029912, "the play service answered an error 200029912"),
    DNA_UPS_ERR_200100001(200100001, "the play service answered an error 200100001"),
    DNA_UPS_ERR_201001004(201001004, "the play service answered an error 201001004"),
    DNA_UPS_ERR_201002002(201002002, "the play service answered an error 201002002"),
    DNA_UPS_ERR_201002003(201002003, "the play service answered an error 201002003"),
    DNA_UPS_ERR_201002004(201002004, "the play service answered an error 201002004"),
    DNA_UPS_ERR_201003001(201003001, "the play service answered an error 201003001"),
    DNA_UPS_ERR_201003003(201003003, "the play service answered an error 201003003"),
    DNA_UPS_ERR_201003006(201003006, "the play service answered an error 201003006"),
    DNA_UPS_ERR_201003007(201003007, "the play service answered an error 201003007"),
    DNA_UPS_ERR_90000103(90000103, "the play service answered an error 90000103"),
    /**
     * The numbers from here on are small, so they cannot collide with the nine-digit play service
     * numbers above.
     */
    NETWORK_UNAVAILABLE(1001, "network unavailable"),
    NO_VIDEO(1002, "no video to play"),
    LOAD_URL_ERR_RETRY(1003, "loading the play url failed, retry"),
    INIT_PLAYER_ERROR(1004, "the player failed to initialise"),
    PLAYER_INIT_ERROR(1005, "the player is not initialised"),
    MTOP_HTTP_ERROR(2001, "http error"),
    MTOP_SEVER_ERROR(2002, "server error"),
    MTOP_MESSAGE_FAIL(2003, "the server answered a failure"),
    MTOP_MESSAGE_NO_AUTHORITY(2004, "no authority to play"),
    MTOP_GETURL_FAIL(2005, "getting the play url failed"),
    MTOP_VideoNotExist(2006, "the video does not exist"),
    MTOP_VideoOffline(2007, "the video is offline"),
    MTOP_NoOnlineResource(2008, "no online resource"),
    MTOP_NoSupportedResource(2009, "no supported resource"),
    MTOP_NoSupportedNormalResource(2010, "no supported normal resource"),
    MTOP_NoSupportedTrialResource(2011, "no supported trial resource");

    private final int mCode;
    private final String mMessage;

    /**
     * Both fields are final and set only here, so a constant's number and message never change at
     * run time.
     */
    ErrorCodes(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * ErrorMsgProvider compares this value with the number it is given.
     */
    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
