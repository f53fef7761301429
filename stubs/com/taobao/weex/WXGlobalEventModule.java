/* Stand-in for the Weex SDK's globalEvent module: a page's listeners of global events. */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * Each listener change is also passed to the page's instance, whose lists fireGlobalEventCallback
 * answers.
 */
public class WXGlobalEventModule extends WXModule {

    @Override
    public void addEventListener(String eventName, String callback, Map<String, Object> options) {
        super.addEventListener(eventName, callback, options);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.addEventListener(eventName, callback);
        }
    }

    public void addEventListener(String eventName, String callback) {
        addEventListener(eventName, callback, null);
    }

    public void removeEventListener(String eventName) {
        super.removeAllEventListeners(eventName);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.removeEventListener(eventName);
        }
    }

    @Override
    public void removeAllEventListeners(String eventName) {
        removeEventListener(eventName);
    }
}
