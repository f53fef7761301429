package com.yunos.tv.yingshi.vip.cashier;

/**
 * Handed to the platform with a pay result (VipPlatform.onPayResult), for a platform that
 * answers the cashier later.
 */
public interface CashierListener {
}
