/*
 * Routes WebSocket calls from JavaScript by name to a WebSocketModule, converting each positional
 * argument from the JSON array to a string, a SimpleJSCallback or a map. getMethods lists the nine
 * names, isRunOnUIThread flags only the listener methods, and invoke runs the matching method on
 * the calling thread and always returns null. WebSocket takes two strings, send takes one and
 * close takes two, and the four on-handlers each receive one callback.
 */
package com.taobao.weex.appfram.websocket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WebSocketModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        // Connection, sending and handler methods run off the UI thread; unknown names also fall
        // through to false.
        switch (method) {
            case "onmessage":
            case "onerror":
            case "onopen":
            case "onclose":
            case "send":
            case "close":
            case "WebSocket":
                return false;
            case "removeAllEventListeners":
            case "addEventListener":
                return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[] { "onmessage", "onerror", "onopen", "removeAllEventListeners", "onclose", "send", "close", "addEventListener", "WebSocket" };
    }

    @Override
    public Object invoke(Object target, String method, JSONArray params) {
        try {
            WebSocketModule targetCasted = (WebSocketModule) target;
            switch (method) {
                case "onmessage":
                    // Each handler callback pairs the module's instance id with the id at position
                    // 0, falling back to "" when the array is empty.
                    targetCasted.onmessage(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "onerror":
                    targetCasted.onerror(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "onopen":
                    targetCasted.onopen(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "removeAllEventListeners":
                    targetCasted.removeAllEventListeners(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                case "onclose":
                    targetCasted.onclose(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "send":
                    targetCasted.send(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                case "close":
                    // A missing position is handed to WXUtils.getString as null with a null
                    // fallback, for instance both arguments of close when the array is empty.
                    targetCasted.close(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null));
                    break;
                case "addEventListener":
                    // Position 2 is serialized with getString and parsed into a Map<String,
                    // Object> that carries the listener options.
                    targetCasted.addEventListener(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), JSON.parseObject(params.size() > 2 ? params.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    break;
                case "WebSocket":
                    targetCasted.WebSocket(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null));
                    break;
            }
        } catch (Throwable t) {
            // Any Throwable, including one caused by a wrong target type, is logged under the
            // JSMethod tag and swallowed.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }
}
