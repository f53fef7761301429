package com.youku.passport.model;

import com.youku.passport.param.MemberRequestBase;

/**
 * Token info of the QR code and token logins.
 */
public class TokenLoginRequest extends MemberRequestBase {
    public String token;
    public String scene;
}
