package com.youku.passport.data;

/**
 * Content of a logout answer: the auth code that logs the same user in again.
 */
public class LogoutData {
    public String authCode;
    public long authCodeExpireTime;
}
