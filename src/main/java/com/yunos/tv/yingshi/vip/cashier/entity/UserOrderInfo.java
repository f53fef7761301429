package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * One order of the user, as the order detail answers it.
 */
public class UserOrderInfo implements Serializable {
    public String orderId;
    public String productName;
    /** The amount paid, as the server writes it (e.g. "19.80"). */
    public String payAmount;
}
