/*
 * stoken is sent by name; Param's default isValid accepts a null one.
 */
package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.verifyCookie.
 */
public class VerifyParam extends Param {
    public String stoken;
}
