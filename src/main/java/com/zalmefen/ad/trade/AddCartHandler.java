/*
 * Adds goods to a cart and reports progress through a TradeListener.
 */
package com.zalmefen.ad.trade;

import android.content.Context;

import com.alimm.xadsdk.base.model.detail.GoodsInfo;

/**
 * 加购处理
 */
public interface AddCartHandler {
    void addToCart(Context context,String landingUrl,GoodsInfo goodsInfo,TradeListener tradeListener);
}
