package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.modifyUserInfoQrCode.
 */
public class ModifyQrCodeParam extends Param {
}
