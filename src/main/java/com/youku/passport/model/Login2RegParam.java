package com.youku.passport.model;

/**
 * Turns a login answer that asks for registration into a registration request.
 */
public class Login2RegParam {
    public String h5Url;
    public boolean needAlert;
    public boolean needTaobao;
    public String token;
    public String tips;
}
