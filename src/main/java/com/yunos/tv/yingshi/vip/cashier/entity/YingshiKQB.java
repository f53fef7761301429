package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's cards and coupons, as the card list answers it.
 */
public class YingshiKQB implements Serializable {
    public List<Coupon> coupons;

    /** A coupon of the user: the order it buys with the coupon, and the products it applies to. */
    public static class Coupon implements Serializable {
        public String name;
        public String orderId;
        public String productKeys;
    }
}
