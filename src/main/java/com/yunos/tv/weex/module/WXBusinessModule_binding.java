package com.yunos.tv.weex.module;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * Dispatch table for WXBusinessModule. Weex asks it which JS method names exist, which thread each
 * one runs on, and how to call it with the JSON argument array.
 */
public final class WXBusinessModule_binding implements IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String method) {

        // Must agree with @JSMethod(uiThread = true) on the module. Any name not listed, including
        // unknown names, runs off the UI thread.
        switch (method) {
            case "hideKeyboard":  // js method name
                return true; // Does the method need to run on ui thread

            case "adjustResizeSoftInput":  // js method name
                return true; // Does the method need to run on ui thread

            case "refreshBindState":  // js method name
                return true; // Does the method need to run on ui thread

            case "adjustPanSoftInput":  // js method name
                return true; // Does the method need to run on ui thread

            case "removeAllEventListeners":  // js method name
                return true; // Does the method need to run on ui thread

            case "showOrHideInputKeyboard":  // js method name
                return true; // Does the method need to run on ui thread

            case "showKeyboard":  // js method name
                return true; // Does the method need to run on ui thread

            case "addEventListener":  // js method name
                return true; // Does the method need to run on ui thread

        }
        return false;
    }

    @Override
    public String[] getMethods() {
        // Every name here needs a matching case in invoke. A name without a case falls through the
        // switch and silently returns null.
        return new String[] {
            "hideKeyboard",// js method name
            "adjustResizeSoftInput",// js method name
            "getTotalMemory",// js method name
            "refreshBindState",// js method name
            "isSupportGif",// js method name
            "getTotalMemorySync",// js method name
            "getDeviceCpuABI2",// js method name
            "getDeviceCpuABI",// js method name
            "getUmToken",// js method name
            "adjustPanSoftInput",// js method name
            "getDeviceLevel",// js method name
            "removeAllEventListeners",// js method name
            "showOrHideInputKeyboard",// js method name
            "showKeyboard",// js method name
            "getWifiMacAddress",// js method name
            "getSystemInfo",// js method name
            "addEventListener",// js method name
            "getPropertyInfo",// js method name
        };
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {

    // Exceptions from argument conversion or from the called method are logged and swallowed. The
    // JS side then receives null.
    try {
        WXBusinessModule module = (WXBusinessModule) target;

        switch (method) {
            case "hideKeyboard":{
                module.hideKeyboard();
                return null;
            }
            case "adjustResizeSoftInput":{
                module.adjustResizeSoftInput();
                return null;
            }
            case "getTotalMemory":{
                module.getTotalMemory(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "refreshBindState":{
                module.refreshBindState(WXUtils.getString(args.size() > 0 ? args.get(0):null, null),WXUtils.getString(args.size() > 1 ? args.get(1):null, null),WXUtils.getString(args.size() > 2 ? args.get(2):null, null));
                return null;
            }
            case "isSupportGif":{
                module.isSupportGif(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "getTotalMemorySync":{
                // This is a synchronous method. Its return value is passed straight back to JS as
                // the call result, whereas the callback-style cases return null here.
                return module.getTotalMemorySync(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
            }
            case "getDeviceCpuABI2":{
                module.getDeviceCpuABI2(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "getDeviceCpuABI":{
                module.getDeviceCpuABI(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "getUmToken":{
                module.getUmToken(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "adjustPanSoftInput":{
                module.adjustPanSoftInput();
                return null;
            }
            case "getDeviceLevel":{
                module.getDeviceLevel(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "removeAllEventListeners":{
                module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0):null, null));
                return null;
            }
            case "showOrHideInputKeyboard":{
                module.showOrHideInputKeyboard();
                return null;
            }
            case "showKeyboard":{
                module.showKeyboard();
                return null;
            }
            case "getWifiMacAddress":{
                // The return value goes straight back to JS as the call result.
                return module.getWifiMacAddress();
            }
            case "getSystemInfo":{
                module.getSystemInfo(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
            case "addEventListener":{
                module.addEventListener(WXUtils.getString(args.size() > 0 ? args.get(0):null, null),WXUtils.getString(args.size() > 1 ? args.get(1):null, null),JSON.parseObject(args.size() > 2 ? args.getString(2):null, new TypeReference<Map<String, Object>>() {}));
                return null;
            }
            case "getPropertyInfo":{
                module.getPropertyInfo(new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0):null, "")));
                return null;
            }
        }
    } catch (Throwable t) {
        Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
    }
        return null;
    }
}
