package com.taobao.wireless.trade.mbuy.sdk.engine;

/**
 * How a change of a component reaches the order: REFRESH is redrawn locally, REQUEST (the
 * components named in the props "request" array) asks the server to adjust the order.
 */
public enum LinkageType {
    REFRESH,
    REQUEST
}
