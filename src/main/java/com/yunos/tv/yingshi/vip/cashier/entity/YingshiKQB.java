package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The user's cards and coupons, as the card list answers it.
 */
public class YingshiKQB implements Serializable {
}
