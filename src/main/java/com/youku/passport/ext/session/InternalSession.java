package com.youku.passport.ext.session;

/**
 * A Taobao session: its id, user, and expiry in seconds.
 */
public class InternalSession {
    public String sid;
    public String userId;
    public String nick;
    public long sessionExpiredTime;
}
