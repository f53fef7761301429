/*
 * Dispatches JS calls by method name to WXActionModule. It lists the callable names, declares that
 * each one runs on the UI thread, and converts the JSON argument array into Java parameters. A
 * missing argument becomes null, or "" for a callback id.
 */
package com.yunos.tv.weexsdk.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXActionModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String methodName) {
        // All four listed methods answer true, so open and back both run on the UI thread.
        if("back".equals(methodName))
            return true;
        if("open".equals(methodName))
            return true;
        if("addEventListener".equals(methodName))
            return true;
        if("removeAllEventListeners".equals(methodName))
            return true;

        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{"removeAllEventListeners","back","open","addEventListener"};
    }

    @Override
    public Object invoke(Object module, String methodName, JSONArray arguments) {
        try {
            WXActionModule moduleImpl = (WXActionModule) module;
            switch (methodName) {
                case "back":
                    moduleImpl.back();
                    return null;

                case "open":
                    // The first argument is the action object. The second is the JS callback id,
                    // which is empty when absent.
                    moduleImpl.open(arguments.size() > 0 ? arguments.getJSONObject(0) : null, new SimpleJSCallback(moduleImpl.getInstanceId(), WXUtils.getString(arguments.size() > 1 ? arguments.get(1) : null, "")));
                    return null;

                case "addEventListener":
                    // The third argument arrives as a JSON string and is parsed into an options
                    // map.
                    moduleImpl.addEventListener(WXUtils.getString(arguments.size() > 0 ? arguments.get(0) : null, null),WXUtils.getString(arguments.size() > 1 ? arguments.get(1) : null, null), JSON.parseObject(arguments.size() > 2 ? arguments.getString(2) : null, new TypeReference<Map<String, Object>>() {}));
                    return null;

                case "removeAllEventListeners":
                    moduleImpl.removeAllEventListeners(WXUtils.getString(arguments.size() > 0 ? arguments.get(0) : null, null));
                    return null;

                
            }
        }catch (Throwable t){
            // Any failure, including a bad cast or a wrong argument type, is logged rather than
            // thrown. invoke returns null in every case, and unknown names fall through to that
            // same return.
            Log.w("JSMethod","invoke method "+ module +"("+methodName+") exception.",t);
        }
        return null;
    }
}
