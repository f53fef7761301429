/*
 * Stores string key-value pairs in this module object's own map. setValue writes a pair, and
 * getValue reports the current value through the callback, or null for an unknown key.
 */
package com.yunos.tv.weexsdk.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXGlobalVariableModule extends WXModule {

    private Map<String, String> mGlobalVariables = new HashMap<String, String>();

    /**
     * Both methods run off the UI thread, which matches what the binding's isRunOnUIThread
     * reports.
     */
    @JSMethod(uiThread = false)
    public void setValue(String key, String value) {
        mGlobalVariables.put(key, value);
    }

    @JSMethod(uiThread = false)
    public void getValue(String key, JSCallback callback) {
        String value = mGlobalVariables.get(key);
        if (callback != null) {
            callback.invoke(value);
        }
    }
}
