package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The offer shown before a monthly renewal is cancelled: its picture and whether the user may or did join the activity.
 */
public class VipCancelMonthBuyInfo implements Serializable {
    private String backgroundImage;
    private boolean satisfyActivityCondition;
    private boolean joinedActivity;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public boolean getSatisfyActivityCondition() {
        return satisfyActivityCondition;
    }

    public boolean getJoinedActivity() {
        return joinedActivity;
    }
}
