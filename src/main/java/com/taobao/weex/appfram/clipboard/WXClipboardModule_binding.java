/*
 * Dispatches JavaScript calls to a WXClipboardModule by name, with the same four names in
 * getMethods and in the true branch of isRunOnUIThread. invoke unpacks the JSON argument array by
 * position and forwards it to the module. getString receives its answer through a callback rather
 * than a return value, because invoke always returns null.
 */
package com.taobao.weex.appfram.clipboard;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * JSMethod binding for {@link WXClipboardModule}.
 */
public final class WXClipboardModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        boolean result = true;
        switch (method) {
            case "setString":
            case "removeAllEventListeners":
            case "getString":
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
                "setString"
                ,"removeAllEventListeners"
                ,"getString"
                ,"addEventListener"
        };
    }

    @Override
    public Object invoke(final Object target, final String method, final JSONArray args) {
        try {
            WXClipboardModule module = (WXClipboardModule) target;
            switch (method) {
                case "setString":
                    module.setString(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "removeAllEventListeners":
                    module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "getString":
                    // The first argument is the callback id. It falls back to "" rather than null,
                    // and the SimpleJSCallback is bound to this module's instance id.
                    module.getString(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "addEventListener":
                    // The third argument is read as a string and parsed by fastjson into a
                    // Map<String, Object>. With only two arguments, null is passed to parseObject.
                    module.addEventListener(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                            ,JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>(){})
                    );
                    break;
            }
        } catch (Throwable e) {
            // Exceptions from the cast, the argument parsing or the module call end up here and
            // are logged under the JSMethod tag instead of propagating.
            String err = "invoke method " + target + "(" + method + ") exception.";
            Log.w("JSMethod", err, e);
        }
        return null;
    }
}
