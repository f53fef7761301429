/*
 * Dispatches storage calls arriving from JavaScript by name to a WXStorageModule. It unpacks a
 * JSON argument array by position into strings, callback wrappers or a map. isRunOnUIThread and
 * getMethods describe the eight exposed names, while invoke makes the call itself on the current
 * thread. Each call that reports back receives a SimpleJSCallback built from the module's instance
 * id and the callback id found at the expected position.
 */
package com.taobao.weex.appfram.storage;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXStorageModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        // Only the two listener methods are flagged for the UI thread; every storage operation and
        // any unrecognised name report false.
        switch (method) {
            case "removeItem":
            case "setItemPersistent":
            case "getAllKeys":
                return false;
            case "removeAllEventListeners":
            case "addEventListener":
                return true;
            case "getItem":
            case "setItem":
            case "length":
                return false;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        // A fresh array is built on each call, listing the same eight names that invoke handles.
        return new String[] { "removeItem", "setItemPersistent", "getAllKeys", "removeAllEventListeners", "length", "getItem", "setItem", "addEventListener" };
    }

    @Override
    public Object invoke(Object target, String method, JSONArray params) {
        try {
            // A target of another type throws ClassCastException here, which the catch below logs
            // before the method returns null.
            WXStorageModule targetCasted = (WXStorageModule) target;
            switch (method) {
                case "removeItem":
                    // Arguments are read by index with a size check, so a short array yields null
                    // for that position; for example, a one-element array passes its key and a
                    // callback built with the fallback id "".
                    targetCasted.removeItem(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 1 ? params.get(1) : null, "")));
                    break;
                case "setItemPersistent":
                    targetCasted.setItemPersistent(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 2 ? params.get(2) : null, "")));
                    break;
                case "getAllKeys":
                    targetCasted.getAllKeys(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "removeAllEventListeners":
                    targetCasted.removeAllEventListeners(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                case "length":
                    targetCasted.length(new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 0 ? params.get(0) : null, "")));
                    break;
                case "getItem":
                    targetCasted.getItem(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 1 ? params.get(1) : null, "")));
                    break;
                case "setItem":
                    targetCasted.setItem(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), new SimpleJSCallback(targetCasted.getInstanceId(), WXUtils.getString(params.size() > 2 ? params.get(2) : null, "")));
                    break;
                case "addEventListener":
                    // The third argument is turned back into text and reparsed as a string-keyed
                    // map; with fewer than three arguments, null is handed to the parser.
                    targetCasted.addEventListener(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), JSON.parseObject(params.size() > 2 ? params.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    break;
            }
        } catch (Throwable t) {
            // Failures are logged, not rethrown, so the JavaScript side sees no error from this
            // dispatcher.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        // Storage results travel through the callbacks, so the return value is always null, also
        // for an unknown method name, which matches no case.
        return null;
    }
}
