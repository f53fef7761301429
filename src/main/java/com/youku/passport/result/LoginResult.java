package com.youku.passport.result;

/**
 * Result of a login; on success it names the user that is now signed in.
 */
public class LoginResult extends Result {
    public String ytid;
    public String nickname;
}
