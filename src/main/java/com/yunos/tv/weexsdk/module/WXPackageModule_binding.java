/*
 * Routes calls arriving from script by method name to a WXPackageModule and converts the
 * positional JSONArray arguments into typed parameters. All three advertised names are flagged for
 * the UI thread, and invoke returns null on every path, so package data reaches the script only
 * through a callback or a module event.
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

public final class WXPackageModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String methodName) {
        // Every advertised name runs on the UI thread; unknown names return false.
        switch (methodName) {
            case "getPackageInfo":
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
            WXPackageModule jsModule = (WXPackageModule) module;
            switch (methodName) {
                case "getPackageInfo":
                    // The package name defaults to null, while the callback id defaults to "", so
                    // a callback object is always passed and the module's null-callback branch is
                    // never taken from here.
                    jsModule.getPackageInfo(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), new SimpleJSCallback(jsModule.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    return null;
                case "addEventListener":
                    // With type "packageChange" and a non-empty callback id, this call also
                    // registers the module's broadcast receiver.
                    jsModule.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>() {
                    }));
                    return null;
                case "removeAllEventListeners":
                    jsModule.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    return null;
            }
        } catch (Throwable e) {
            // Errors are logged and swallowed, so the script receives no failure signal.
            Log.w("JSMethod", "invoke method " + module + "(" + methodName + ") exception.", e);
        }
        return null;
    }

    @Override
    public String[] getMethods() {
        // destroy is not listed, so scripts can reach only these three methods through this
        // binding.
        return new String[]{"getPackageInfo", "removeAllEventListeners", "addEventListener"};
    }
}
