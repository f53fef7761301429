package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * The texts of the open-VIP tip shown on the player bar and the detail page's buy hint.
 */
public class OpenBuyTips implements Serializable {
    public String longPlayerBarDesc;
    public String shortPlayerBarDesc;
    public String buttonDesc;
    public String tabDesc;
    public String imgUrl;
    public String buyDesc;
}
