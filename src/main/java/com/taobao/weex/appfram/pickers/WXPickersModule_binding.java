/*
 * Connects JavaScript calls to a WXPickersModule for five method names, and isRunOnUIThread marks
 * all of them as UI-thread work. invoke reads each call's positional arguments from the JSON
 * array. The three pickers receive an options map and a callback, so results can only travel back
 * through that callback, since invoke always returns null. The listener methods take event names
 * and options instead.
 */
package com.taobao.weex.appfram.pickers;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * JSMethod binding for {@link WXPickersModule}.
 */
public final class WXPickersModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        // True only for the five names listed below. Any other non-null name yields false.
        boolean result = true;
        switch (method) {
            case "pickTime":
            case "pick":
            case "removeAllEventListeners":
            case "pickDate":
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
                "pickTime"
                ,"pick"
                ,"removeAllEventListeners"
                ,"pickDate"
                ,"addEventListener"
        };
    }

    @Override
    public Object invoke(final Object target, final String method, final JSONArray args) {
        try {
            WXPickersModule module = (WXPickersModule) target;
            switch (method) {
                case "pickTime":
                    // Index 0 is read as a string and parsed by fastjson into a Map<String,
                    // Object>. Index 1 supplies the callback id, with "" used when it is absent.
                    module.pickTime(
                            JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new TypeReference<Map<String, Object>>(){})
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "pick":
                    // Same options-then-callback layout as pickTime.
                    module.pick(
                            JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new TypeReference<Map<String, Object>>(){})
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "removeAllEventListeners":
                    // Only the event name is passed here, and it is null when the array is empty.
                    module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "pickDate":
                    // Same layout again. For args of size 0, parseObject receives null and the
                    // callback id falls back to "".
                    module.pickDate(
                            JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new TypeReference<Map<String, Object>>(){})
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "addEventListener":
                    module.addEventListener(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                            ,JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>(){})
                    );
                    break;
            }
        } catch (Throwable e) {
            // Reached for a wrong target type, a parse failure or an exception inside the module.
            // It is logged and not rethrown.
            String err = "invoke method " + target + "(" + method + ") exception.";
            Log.w("JSMethod", err, e);
        }
        return null;
    }
}
