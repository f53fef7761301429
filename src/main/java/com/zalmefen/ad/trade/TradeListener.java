package com.zalmefen.ad.trade;

/**
 * 加购流程回调接口
 */
public interface TradeListener {
}
