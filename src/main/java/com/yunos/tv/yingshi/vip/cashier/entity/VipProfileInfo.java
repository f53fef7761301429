package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The member's profile: the identity (e.g. "Diamond") decides what is offered.
 */
public class VipProfileInfo implements Serializable {
    private String memberIdentity;

    public String getMemberIdentity() {
        return memberIdentity;
    }
}
