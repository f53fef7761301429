package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * A welfare package that can be taken.
 */
public class VipGetWelfareInfo implements Serializable {
}
