package com.youku.passport.param;

/**
 * Request of mtop.alibaba.ucc.bind.qrcode.check.
 */
public class UccQrCheckRequest {
    public String qrToken;
}
