package com.yunos.tv.yingshi.vip.purchase;

/**
 * The purchase page's side: the page that the purchase presenter shows products and results on.
 */
public interface PaymentLifecycle {
}
