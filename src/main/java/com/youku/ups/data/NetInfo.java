package com.youku.ups.data;

/**
 * The user as the UPS saw them: id and membership.
 */
public class NetInfo {

    public String uid;
    public boolean vip;
    /** The UPS's note to the user (an expired token, say). */
    public String note;

    public String getUid() {
        return uid;
    }

    public boolean isVip() {
        return vip;
    }
}
