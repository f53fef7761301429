package com.youku.passport.param;

/**
 * The bind code whose state QrBindTask polls.
 */
public class QrBindParam extends Param {
    public String token;
}
