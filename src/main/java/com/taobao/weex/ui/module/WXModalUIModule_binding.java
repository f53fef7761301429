/*
 * Routes script calls to a WXModalUIModule by name. isRunOnUIThread reports true for all six
 * listed names. confirm, alert and prompt take a JSONObject from position 0 plus a
 * SimpleJSCallback whose id comes from position 1. toast takes only the object. Failures are
 * caught and logged under the JSMethod tag, and invoke returns null.
 */
package com.taobao.weex.ui.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXModalUIModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // Each of the six names in getMethods appears here, so every exposed call is flagged for
        // the UI thread. Only unknown names return false.
        boolean isUi = true;
        switch (member) {
            case "confirm":
            case "toast":
            case "alert":
            case "removeAllEventListeners":
            case "prompt":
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
        return new String[] {"confirm", "toast", "alert", "removeAllEventListeners", "prompt", "addEventListener"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXModalUIModule wxModule;
            wxModule = (WXModalUIModule) target;
            switch (method) {
                case "confirm": {
                    // For example, args [{"message":"ok"}, "7"] calls confirm with that object and
                    // a callback for id "7". If position 1 is missing, the id falls back to an
                    // empty string.
                    wxModule.confirm((args.size() > 0 ? args.getJSONObject(0) : null), new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), "")));
                    break;
                }
                case "toast": {
                    // toast has no callback argument, so only position 0 is read.
                    wxModule.toast((args.size() > 0 ? args.getJSONObject(0) : null)
                    );
                    break;
                }
                case "alert": {
                    wxModule.alert((args.size() > 0 ? args.getJSONObject(0) : null), new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), "")));
                    break;
                }
                case "removeAllEventListeners": {
                    wxModule.removeAllEventListeners(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "prompt": {
                    // Uses the same layout as confirm and alert: the options object at 0 and the
                    // callback id at 1.
                    wxModule.prompt((args.size() > 0 ? args.getJSONObject(0) : null), new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 1 ? args.get(1) : null), "")));
                    break;
                }
                case "addEventListener": {
                    // The map at position 2 is parsed through a TypeReference, which keeps the
                    // generic Map<String,Object> type.
                    wxModule.addEventListener(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null), WXUtils.getString((args.size() > 1 ? args.get(1) : null), null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Swallows the failure after logging it, including a ClassCastException from a wrong
            // target type.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

}
