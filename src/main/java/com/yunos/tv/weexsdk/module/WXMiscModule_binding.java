/*
 * Routes calls arriving from script by method name to a WXMiscModule instance and converts each
 * positional JSONArray argument into a typed Java parameter. getMethods advertises the four
 * callable names, isRunOnUIThread tells the caller which of them need the UI thread, and invoke
 * performs the call. Every branch returns null, so any result has to travel back through a
 * SimpleJSCallback built from a callback id argument.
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

public final class WXMiscModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String methodName) {
        // Only the two listener-management names are flagged for the UI thread; the other two, and
        // any unknown name, return false.
        switch (methodName) {
            case "addEventListener":
            case "removeAllEventListeners":
                return true;
            default:
                return false;
        }
    }

    @Override
    public Object invoke(Object module, String methodName, JSONArray args) {
        try {
            WXMiscModule jsModule = (WXMiscModule) module;
            switch (methodName) {
                case "getWirelessMacAddress":
                    // A missing first argument becomes null and then the "" default, so the
                    // callback is still created, with an empty id.
                    jsModule.getWirelessMacAddress(new SimpleJSCallback(jsModule.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    return null;
                case "getServerTime":
                    jsModule.getServerTime(new SimpleJSCallback(jsModule.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    return null;
                case "addEventListener":
                    // The third argument arrives as JSON text and is parsed into an options map;
                    // with fewer than three arguments, null text is handed to the parser.
                    jsModule.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    return null;
                case "removeAllEventListeners":
                    jsModule.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    return null;
            }
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, including a ClassCastException when the
            // module is of another type, so invoke still returns null.
            Log.w("JSMethod", "invoke method " + module + "(" + methodName + ") exception.", e);
        }
        return null;
    }

    @Override
    public String[] getMethods() {
        // Each name must match a case label in invoke exactly; a name without a case falls through
        // the switch and does nothing.
        return new String[]{"removeAllEventListeners", "getWirelessMacAddress", "getServerTime", "addEventListener"};
    }
}
