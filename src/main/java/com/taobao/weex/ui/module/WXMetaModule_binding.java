/*
 * Routes script calls to a WXMetaModule by name. isRunOnUIThread reports true only for
 * removeAllEventListeners, openLog and addEventListener. invoke casts the target and pulls
 * positional arguments with a size check, so missing ones become null. getPageInfo is the one
 * method given a SimpleJSCallback. Every Throwable is logged under the JSMethod tag, and invoke
 * returns null.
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

public final class WXMetaModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // getPageInfo and setViewport are not listed, so they report false, like any unknown name.
        boolean isUi = true;
        switch (member) {
            case "removeAllEventListeners":
            case "openLog":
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
        return new String[] {"removeAllEventListeners", "getPageInfo", "setViewport", "openLog", "addEventListener"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXMetaModule wxModule;
            wxModule = (WXMetaModule) target;
            switch (method) {
                case "removeAllEventListeners": {
                    wxModule.removeAllEventListeners(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "getPageInfo": {
                    // The callback id comes from position 0 with an empty-string fallback, and the
                    // callback is built with this module's instance id.
                    wxModule.getPageInfo(new SimpleJSCallback(wxModule.getInstanceId(), WXUtils.getString((args.size() > 0 ? args.get(0) : null), "")));
                    break;
                }
                case "setViewport": {
                    // Passes the raw string at position 0, or null when the array is empty; no
                    // JSON parsing happens here.
                    wxModule.setViewport(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "openLog": {
                    wxModule.openLog(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "addEventListener": {
                    // Reads two strings and then parses position 2 into a String-to-Object map. A
                    // two-element array gives parseObject null text for the map.
                    wxModule.addEventListener(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null), WXUtils.getString((args.size() > 1 ? args.get(1) : null), null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Logs the target and method name along with the throwable; nothing is rethrown.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

}
