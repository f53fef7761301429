/*
 * Routes calls from the JavaScript side to a WXGlobalEventModule by method name. getMethods lists
 * the three callable names, isRunOnUIThread reports true for exactly those names, and invoke casts
 * the target, pulls positional arguments out of the JSON array and calls the matching module
 * method.
 */
package com.taobao.weex;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * JSMethod binding for {@link WXGlobalEventModule}.
 */
public final class WXGlobalEventModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        boolean result = true;
        // A null method name makes this String switch throw NullPointerException, and any name not
        // listed gives false.
        switch (method) {
            case "removeEventListener":
            case "removeAllEventListeners":
            case "addEventListener":
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public String[] getMethods() {
        return new String[] {
                "removeEventListener"
                ,"removeAllEventListeners"
                ,"addEventListener"
        };
    }

    @Override
    public Object invoke(final Object target, final String method, final JSONArray args) {
        // Every failure, including a target of the wrong type, is caught below and logged, so
        // callers only ever get null back.
        try {
            WXGlobalEventModule module = (WXGlobalEventModule) target;
            switch (method) {
                case "removeEventListener":
                    module.removeEventListener(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "removeAllEventListeners":
                    module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "addEventListener":
                    // Each argument index is checked against the array size, so args ["click"]
                    // yields "click" and a null second argument instead of an
                    // IndexOutOfBoundsException.
                    module.addEventListener(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                    );
                    break;
            }
        } catch (Throwable e) {
            String err = "invoke method " + target + "(" + method + ") exception.";
            Log.w("JSMethod", err, e);
        }
        return null;
    }
}
