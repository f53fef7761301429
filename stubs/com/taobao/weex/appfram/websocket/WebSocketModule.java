/* Stand-in for the Weex SDK's WebSocket module: the app hands in no WebSocket adapter, so a socket
 * fails at once through its error listener. */
package com.taobao.weex.appfram.websocket;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WebSocketModule extends WXModule {
    private JSCallback mOnError;

    public void WebSocket(String url, String protocol) {
        if (mOnError != null) {
            Map<String, Object> error = new HashMap<>();
            error.put("data", "No implementation found for IWebSocketAdapter");
            mOnError.invoke(error);
        }
    }

    public void send(String data) {
    }

    public void close(String code, String reason) {
    }

    public void onopen(JSCallback callback) {
    }

    public void onmessage(JSCallback callback) {
    }

    public void onclose(JSCallback callback) {
    }

    public void onerror(JSCallback callback) {
        mOnError = callback;
    }
}
