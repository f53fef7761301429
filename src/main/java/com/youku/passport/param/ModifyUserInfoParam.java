package com.youku.passport.param;

/**
 * What a user info change asks for, and where its answer goes.
 */
public class ModifyUserInfoParam extends Param {
    public String from;
    public String userInfoType;
    public String callback;
}
