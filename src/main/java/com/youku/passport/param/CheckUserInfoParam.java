package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.checkUserInfoQrCode: the code being waited on.
 */
public class CheckUserInfoParam extends Param {
    public String qrCode;
}
