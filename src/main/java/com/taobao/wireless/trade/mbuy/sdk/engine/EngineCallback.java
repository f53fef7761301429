/*
 * Declares an empty interface that the engine state stores as callback.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

public interface EngineCallback {
}
