package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * One order of the user, as the order detail answers it.
 */
public class UserOrderInfo implements Serializable {
}
