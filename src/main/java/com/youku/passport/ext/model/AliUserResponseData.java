package com.youku.passport.ext.model;

/**
 * The Taobao account of a login answer (LoginReturnData.data); times in seconds.
 */
public class AliUserResponseData {
    public String sid;
    public String userId;
    public String nick;
    public String phone;
    public String email;
    public long loginTime;
    public long expires;
}
