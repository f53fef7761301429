/*
 * Dispatches Weex calls by method name to WXCacheModule and converts the JSON argument array into
 * typed parameters. isRunOnUIThread returns true only for the two event-listener methods; read,
 * write and unknown names get false.
 */
package com.yunos.tv.weexsdk.cache;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXModuleBinding;

import java.util.Map;

// binding class...
public final class WXCacheModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        boolean rst;
        boolean isSync = false;
        switch (method) {
            case "read":
                break;
            case "write":
                break;
            case "addEventListener":
                isSync = true;
                break;
            case "removeAllEventListeners":
                isSync = true;
                break;
        }
        rst = isSync;
        return rst;

    }
    @Override
    public String[] getMethods() {
        // The order here is independent of the indexes used in invoke.
        return new String[]{"read", "removeAllEventListeners", "write", "addEventListener"};
    }

    @Override
    public Object invoke(final Object module, final String method, final JSONArray args) {
        try {
            Object rst = null;
            // 4 matches no case below, so an unknown method name does nothing and returns null.
            int methodIndex = 4;
            switch (method) {
                case "read":
                    methodIndex = 0;
                    break;
                case "write":
                    methodIndex = 1;
                    break;
                case "addEventListener":
                    methodIndex = 2;
                    break;
                case "removeAllEventListeners":
                    methodIndex = 3;
                    break;
            }

            switch (methodIndex) {
                // Argument 0 is the key. Argument 1 is the callback id, defaulting to an empty
                // string, and is wrapped together with the module's instance id.
                case 0:
                    ((WXCacheModule) module).read(
                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null),
                            new com.taobao.weex.bridge.SimpleJSCallback(((WXCacheModule) module).getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                // A missing second argument passes a null object to write.
                case 1:
                    ((WXCacheModule) module).write(
                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null),
                            args.size() > 1 ? args.getJSONObject(1) : null);
                    break;
                // Arguments 0 and 1 are strings, and argument 2 arrives as a JSON string that is
                // parsed into a map. Absent arguments become null. Both listener methods are
                // inherited from WXModule.
                case 2:
                    ((WXCacheModule) module).addEventListener(
                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null),
                            com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, null),
                            com.alibaba.fastjson.JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<Map<String, Object>>() {
                            }));
                    break;
                case 3:
                    ((WXCacheModule) module).removeAllEventListeners(
                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
            }

            // No case assigns rst, so every call returns null.
            return rst;
        } catch (Throwable e) {
            // Any failure, including a module of the wrong type, is logged and reported as null.
            Log.w("JSMethod", "invoke method " + module + "(" + method + ") exception.", e);
            return null;
        }
    }
}
