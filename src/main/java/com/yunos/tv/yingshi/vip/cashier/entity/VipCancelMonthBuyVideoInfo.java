/*
 * A serializable bean with the cancel-renewal dialog's title and its video cards; its two values
 * have the types that CancelMonthBuyDialog's setTitle and setVideoList take.
 */
package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The videos shown in the cancel-renewal dialog, with its title.
 */
public class VipCancelMonthBuyVideoInfo implements Serializable {
    private String title;
    /**
     * The setter stores the list it is given, and the getter returns null until something is set.
     */
    private List<YingshiHomeTipCardInfo> subList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YingshiHomeTipCardInfo> getSubList() {
        return subList;
    }

    public void setSubList(List<YingshiHomeTipCardInfo> subList) {
        this.subList = subList;
    }
}
