package com.youku.ups.data;

/**
 * The user as the UPS saw them: id and membership.
 */
public class NetInfo {

    public String uid;
    public boolean vip;

    public String getUid() {
        return uid;
    }

    public boolean isVip() {
        return vip;
    }
}
