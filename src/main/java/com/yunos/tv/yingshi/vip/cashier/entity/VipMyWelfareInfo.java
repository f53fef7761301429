package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * One welfare the user has taken.
 */
public class VipMyWelfareInfo implements Serializable {
}
