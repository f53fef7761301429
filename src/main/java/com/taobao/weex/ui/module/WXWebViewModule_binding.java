/*
 * Routes script calls to a WXWebViewModule by name. isRunOnUIThread reports true for all five
 * names in getMethods and false for any other. goBack, reload and goForward each receive the
 * string at position 0, or null when it is absent. Failures are logged under the JSMethod tag, and
 * invoke returns null.
 */
package com.taobao.weex.ui.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXWebViewModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // Every exposed name is listed here, so all of this module's calls are flagged for the UI
        // thread.
        boolean isUi = true;
        switch (member) {
            case "goBack":
            case "reload":
            case "removeAllEventListeners":
            case "goForward":
            case "addEventListener":
                isUi = true;
                break;
            default:
                isUi = false;
                break;
        }
        return isUi;
    }

    @Override
    public String[] getMethods() {
        return new String[] {"goBack", "reload", "removeAllEventListeners", "goForward", "addEventListener"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXWebViewModule wxModule;
            wxModule = (WXWebViewModule) target;
            switch (method) {
                case "goBack": {
                    // The size check passes null instead of throwing when the array is empty;
                    // getString then gets null with a null fallback.
                    wxModule.goBack(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "reload": {
                    wxModule.reload(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "removeAllEventListeners": {
                    wxModule.removeAllEventListeners(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "goForward": {
                    wxModule.goForward(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "addEventListener": {
                    // Parses position 2 into a String-to-Object map via the TypeReference, after
                    // reading two strings from positions 0 and 1.
                    wxModule.addEventListener(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null), WXUtils.getString((args.size() > 1 ? args.get(1) : null), null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Catches and logs any Throwable, including a failed cast, without rethrowing it.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

}
