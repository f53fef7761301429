/*
 * from and stoken are sent by name; a null field is omitted.
 */
package com.youku.passport.param;

/**
 * Parameters of mtop.youku.passport.ottservice.logout.
 */
public class LogoutParam extends Param {
    public String from;
    public String stoken;
}
