package com.yunos.tv.yingshi.vip.cashier.entity;

import java.io.Serializable;

/**
 * The page where an activation card is used.
 */
public class VipActivationCardUrlInfo implements Serializable {
}
