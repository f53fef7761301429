package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * One welfare the user has taken.
 */
public class VipMyWelfareInfo implements Serializable {
    public String name;
    /** Its kind, the tab of the welfare page that lists it: vip, video, pay or sport. */
    public String type;
}
