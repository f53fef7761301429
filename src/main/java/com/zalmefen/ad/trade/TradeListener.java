/*
 * All methods default to doing nothing, so implementers override only the events they need.
 */
package com.zalmefen.ad.trade;

/**
 * 加购流程回调接口
 */
public interface TradeListener {
    default void onPopupShow() {
    }

    default void onPopupHide() {
    }

    default void onPopupClick(TradeAdEntity entity, String action, int navType, long duration) {
    }

    default void onPopupClose(TradeAdEntity entity, long duration) {
    }
}
