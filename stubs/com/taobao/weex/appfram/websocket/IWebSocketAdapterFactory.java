/* Stand-in for the Weex SDK's WebSocket adapter maker contract. */
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
}
