package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's orders (result), as the order list answers them.
 */
public class UserOrderInfoList implements Serializable {
    public List<UserOrderInfo> result;
}
