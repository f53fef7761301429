package com.youku.passport.param;

/**
 * Parameters of the membership query: the user is named by the stoken.
 */
public class MemberParam extends Param {
    public String stoken;
}
