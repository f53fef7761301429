package com.yunos.tv.yingshi.vip.cashier.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in user's membership: a member of the app (isVip) and of the OTT service
 * (isOttVip). Missing keys read as false.
 */
public class TboMemberInfo implements Serializable {
    public boolean isVip;
    public boolean isOttVip;

    public static TboMemberInfo parseFromJson(JSONObject json) {
        TboMemberInfo info = new TboMemberInfo();
        info.isVip = json.optBoolean("isVip");
        info.isOttVip = json.optBoolean("isOttVip");
        return info;
    }
}
