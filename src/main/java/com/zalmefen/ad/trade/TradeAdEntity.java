package com.zalmefen.ad.trade;

/**
 * The trade (add-to-cart) ad a popup shows; a click opens its navigation url.
 */
public class TradeAdEntity {
    public String navigationUrl;
}
