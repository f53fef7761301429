/*
 * Dispatches the two listener calls from JavaScript to a WXCompatModule. Both are flagged for the
 * UI thread, and invoke runs them directly on the current thread.
 */
package com.taobao.weex.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXCompatModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        // Any other name, including an unknown one, reports false.
        switch (method) {
            case "removeAllEventListeners":
            case "addEventListener":
                return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[] { "removeAllEventListeners", "addEventListener" };
    }

    @Override
    public Object invoke(Object target, String method, JSONArray params) {
        try {
            WXCompatModule targetCasted = (WXCompatModule) target;
            switch (method) {
                case "removeAllEventListeners":
                    // A missing first argument reaches WXUtils.getString as null with a null
                    // fallback.
                    targetCasted.removeAllEventListeners(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                case "addEventListener":
                    // Options at position 2 are reserialized and parsed as a string-keyed map.
                    targetCasted.addEventListener(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), JSON.parseObject(params.size() > 2 ? params.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    break;
            }
        } catch (Throwable t) {
            // Throwables, including one caused by a wrong target type, are logged and swallowed,
            // and invoke always returns null.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }
}
