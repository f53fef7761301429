package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.genQrcode.
 */
public class QrCodeParam extends Param {
    public String ottLicense;
    public boolean genShortUrl;
    /** The user the code is meant for, when one is known. */
    public String ytid;
}
