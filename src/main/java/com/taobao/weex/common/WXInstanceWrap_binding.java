/*
 * Maps three JavaScript calls onto a WXInstanceWrap: error with three string arguments, plus
 * adding and removing event listeners. All three are flagged for the UI thread, but invoke itself
 * calls the target on the current thread.
 */
package com.taobao.weex.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXInstanceWrap_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        switch (method) {
            case "removeAllEventListeners":
            case "error":
            case "addEventListener":
                return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[] { "removeAllEventListeners", "error", "addEventListener" };
    }

    @Override
    public Object invoke(Object target, String method, JSONArray params) {
        try {
            WXInstanceWrap targetCasted = (WXInstanceWrap) target;
            switch (method) {
                case "removeAllEventListeners":
                    targetCasted.removeAllEventListeners(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                case "error":
                    // Each of the three positions falls back to null when the array is shorter;
                    // for example, a one-element array passes that value and two nulls.
                    targetCasted.error(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), WXUtils.getString(params.size() > 2 ? params.get(2) : null, null));
                    break;
                case "addEventListener":
                    // Listener options come from position 2, reparsed as a Map<String, Object>.
                    targetCasted.addEventListener(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), WXUtils.getString(params.size() > 1 ? params.get(1) : null, null), JSON.parseObject(params.size() > 2 ? params.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    break;
            }
        } catch (Throwable t) {
            // Errors are logged under the JSMethod tag and not rethrown, and the result is null in
            // every case.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }
}
