/*
 * Receives a dispatched event as type, numeric id, target, event and data.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface EventListener {

    void dispatch(String type, int jsID, Object target, Object ev, Object data);

}
