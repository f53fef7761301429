package com.youku.passport.ext.model;

/**
 * A Taobao login answer: the account (data) with what the device keeps of the login.
 */
public class LoginReturnData extends com.youku.passport.data.LoginReturnData {
    public DeviceToken deviceToken;
    public int site;
    public String showLoginId;
    public String taobaoNick;

    public static class DeviceToken {
        public String key;
        public String salt;
    }
}
