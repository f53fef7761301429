/*
 * Dispatches JavaScript calls by name to WXJSTraceModule, reports which methods run on the UI
 * thread, and turns the JSON argument array into typed Java arguments. The two event listener
 * methods come from the WXModule base class, and beginTrace and endTrace belong to the module
 * itself.
 */
package com.yunos.tv.weexsdk.trace;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXJSTraceModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(final String method) {
        boolean result = true;
        final String methodName = method;
        // Only the two event listener methods ask for the UI thread. The trace methods and any
        // unknown name run off it.
        switch (methodName) {
            case "removeAllEventListeners":
                result = true;
                break;
            case "addEventListener":
                result = true;
                break;
            case "beginTrace":
                result = false;
                break;
            case "endTrace":
                result = false;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public String[] getMethods() {
        String[] methods = new String[]{"beginTrace", "removeAllEventListeners", "endTrace", "addEventListener"};
        return methods;
    }

    @Override
    public Object invoke(final Object target, final String method, final JSONArray args) {
        try {
            WXJSTraceModule module = ((WXJSTraceModule)target);
            final String methodName = method;
            // The name is first mapped to a numeric id. An unrecognised name keeps -1 and passes
            // through both switches without calling anything.
            int _methodId = -1;
            switch (methodName) {
                case "removeAllEventListeners":
                    _methodId = 1;
                    break;
                case "addEventListener":
                    _methodId = 3;
                    break;
                case "beginTrace":
                    _methodId = 0;
                    break;
                case "endTrace":
                    _methodId = 2;
                    break;
                default:
                    // do nothing;
            }
            switch (_methodId) {
                case 0:
                	// A missing first argument is passed as null rather than raising an index
                	// error.
                	module.beginTrace(
									WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)										);
                    break;
                case 1:
                	module.removeAllEventListeners(
									WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)										);
                    break;
                case 2:
                    module.endTrace(
                    				);
                    break;
                case 3:
                	module.addEventListener(
									WXUtils.getString(args.size() > 0 ? args.get(0) : null, null),WXUtils.getString(args.size() > 1 ? args.get(1) : null, null),JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>() {})										);
                    break;
                default:
                    // do nothing;
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed, including a target of the wrong type or an
            // exception from the module. invoke returns null in every case.
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }
}
