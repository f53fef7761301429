package com.youku.passport.ext.model;

/**
 * A Taobao account that signed in on this device, with the device token of its login.
 */
public class HistoryAccount {
    public String userId;
    public String tokenKey;
    public String nick;
    public String phone;
    public String email;

    public HistoryAccount() {
    }

    public HistoryAccount(String userId, String tokenKey, String nick, String phone, String email) {
        this.userId = userId;
        this.tokenKey = tokenKey;
        this.nick = nick;
        this.phone = phone;
        this.email = email;
    }
}
