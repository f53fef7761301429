/*
 * Routes script calls to a WXTimerModule by name. getMethods lists six names, but isRunOnUIThread
 * reports true only for the two listener methods. The timer calls convert their positional
 * arguments with WXUtils.getInt and getFloat. invoke catches and logs any Throwable under the
 * JSMethod tag and always returns null.
 */
package com.taobao.weex.ui.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXTimerModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // setTimeout, setInterval, clearTimeout and clearInterval fall to the default and report
        // false.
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
        return new String[] {"setTimeout", "setInterval", "removeAllEventListeners", "clearTimeout", "clearInterval", "addEventListener"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WXTimerModule wxModule;
            wxModule = (WXTimerModule) target;
            switch (method) {
                case "setTimeout": {
                    // Position 0 is read as an int and position 1 as a float. For example, args
                    // [12, 300] calls setTimeout(12, 300.0f).
                    wxModule.setTimeout(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), WXUtils.getFloat((args.size() > 1 ? args.get(1) : null))
                    );
                    break;
                }
                case "setInterval": {
                    // Same conversion as setTimeout: the int comes from position 0 and the float
                    // from position 1.
                    wxModule.setInterval(WXUtils.getInt((args.size() > 0 ? args.get(0) : null)), WXUtils.getFloat((args.size() > 1 ? args.get(1) : null))
                    );
                    break;
                }
                case "removeAllEventListeners": {
                    wxModule.removeAllEventListeners(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "clearTimeout": {
                    // Only position 0 is read, converted with getInt; a missing element is passed
                    // to getInt as null.
                    wxModule.clearTimeout(WXUtils.getInt((args.size() > 0 ? args.get(0) : null))
                    );
                    break;
                }
                case "clearInterval": {
                    wxModule.clearInterval(WXUtils.getInt((args.size() > 0 ? args.get(0) : null))
                    );
                    break;
                }
                case "addEventListener": {
                    // Two strings from positions 0 and 1, then a String-to-Object map parsed from
                    // position 2.
                    wxModule.addEventListener(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null), WXUtils.getString((args.size() > 1 ? args.get(1) : null), null), JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String,Object>>() {
                    })
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // Logs the target and method; the caller gets null on both success and failure.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

}
