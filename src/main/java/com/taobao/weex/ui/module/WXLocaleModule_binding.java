/*
 * Routes script calls to a WXLocaleModule by name. getLanguage and getLanguages receive a
 * SimpleJSCallback built from the module's instance id and the callback id at position 0. The two
 * listener methods take plain strings and an options map. isRunOnUIThread reports true only for
 * the listener methods. Failures are logged under the JSMethod tag, and invoke always returns
 * null.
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

public final class WXLocaleModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // getLanguage and getLanguages fall to the default and report false, so only the two
        // listener methods are flagged for the UI thread.
        boolean isUi = true;
        switch (member) {
            case "removeAllEventListeners":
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
        return new String[] {"getLanguage", "removeAllEventListeners", "getLanguages", "addEventListener"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXLocaleModule wxModule;
            wxModule = (WXLocaleModule) target;
            switch (method) {
                case "getLanguage": {
                    // The callback id falls back to an empty string rather than null when no
                    // argument is given. The callback is tied to this module's instance id.
                    wxModule.getLanguage(new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 0 ? args.get(0) : null), "")));
                    break;
                }
                case "removeAllEventListeners": {
                    wxModule.removeAllEventListeners(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "getLanguages": {
                    wxModule.getLanguages(new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 0 ? args.get(0) : null), "")));
                    break;
                }
                case "addEventListener": {
                    // Positions 0 and 1 are read as strings, and position 2 is parsed into a
                    // String-to-Object map through the TypeReference. For example, args ["change",
                    // "3", {...}] passes "change", "3" and the parsed map.
                    wxModule.addEventListener(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null), WXUtils.getString((args.size() > 1 ? args.get(1) : null), null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Catches everything, including a failed cast or a null args array, and logs it
            // instead of throwing.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

}
