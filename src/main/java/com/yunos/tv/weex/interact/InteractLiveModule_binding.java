/*
 * Dispatches calls from Weex JavaScript to `InteractLiveModule` by matching the method name in
 * plain string switches. `getMethods` advertises 17 names, and `isRunOnUIThread` flags 13 of them
 * for the UI thread. `invoke` decodes the positional JSON arguments into typed parameters and
 * calls the matching module method. Map arguments are parsed with fastjson, and callback ids are
 * wrapped in a `SimpleJSCallback` bound to the module's instance id. Adding or renaming a method
 * means editing all three switches and the array together, or a name becomes visible but
 * undispatchable.
 */
package com.yunos.tv.weex.interact;

public final class InteractLiveModule_binding implements com.taobao.weex.common.IWXModuleBinding {

    @Override
    public boolean isRunOnUIThread(String methodName) {
        switch (methodName) {
            case "loseActivityFocus":
            case "restoreActivityFocus":
            case "releaseGlideMemory":
            case "restoreScreenSize":
            case "disableKeyActionUp":
            case "scaleScreenSize":
            case "isShowing":
            case "showDialog":
            case "removeAllEventListeners":
            case "hideDialog":
            case "releaseTextureMemory":
            case "releaseMemory":
            case "addEventListener":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String[] getMethods() {
        return new String[]{"loseActivityFocus", "restoreActivityFocus", "releaseGlideMemory", "restoreScreenSize", "disableKeyActionUp", "setChatRoomListener", "scaleScreenSize", "isShowing", "showDialog", "removeAllEventListeners", "hideDialog", "getPageInfo", "releaseTextureMemory", "getVideoScreenState", "releaseMemory", "addEventListener", "getPropertyInfo"};
    }

    @Override
    public Object invoke(Object target, String methodName, com.alibaba.fastjson.JSONArray args) {
        try {
            // If target is not an `InteractLiveModule`, this cast throws a `ClassCastException`.
            // The catch below only logs it.
            com.yunos.tv.weex.interact.InteractLiveModule module = (com.yunos.tv.weex.interact.InteractLiveModule) target;
            switch (methodName) {
                case "loseActivityFocus":
                    // Argument 0 is a JSON string parsed into a `Map<String, String>`, and
                    // argument 1 is the callback id. For example, args `["{\"k\":\"v\"}", "7"]`
                    // give the map `{k=v}` and a callback with id `"7"`. A missing id becomes `""`
                    // through the `getString` default.
                    module.loseActivityFocus(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                case "restoreActivityFocus":
                    module.restoreActivityFocus(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                case "releaseGlideMemory":
                    // Methods that take only a callback read its id from argument 0, defaulting to
                    // `""` when args is empty.
                    module.releaseGlideMemory(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "restoreScreenSize":
                    module.restoreScreenSize(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "disableKeyActionUp":
                    module.disableKeyActionUp(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "setChatRoomListener":
                    module.setChatRoomListener(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                case "scaleScreenSize":
                    module.scaleScreenSize(com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, String>>(){}), new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")));
                    break;
                case "isShowing":
                    module.isShowing(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "showDialog":
                    module.showDialog(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "removeAllEventListeners":
                    // This method takes a plain string rather than a callback, and it defaults to
                    // null instead of `""` when absent.
                    module.removeAllEventListeners(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "hideDialog":
                    module.hideDialog(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "getPageInfo":
                    module.getPageInfo(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "releaseTextureMemory":
                    module.releaseTextureMemory(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "getVideoScreenState":
                    module.getVideoScreenState(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "releaseMemory":
                    module.releaseMemory(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                case "addEventListener":
                    // Arguments 0 and 1 are strings defaulting to null. Argument 2 parses into a
                    // `Map` whose values keep their JSON types as `Object`. No callback is created
                    // for this call.
                    module.addEventListener(com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null), com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, null), com.alibaba.fastjson.JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, Object>>(){}));
                    break;
                case "getPropertyInfo":
                    module.getPropertyInfo(new com.taobao.weex.bridge.SimpleJSCallback(module.getInstanceId(), com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
            }
        } catch (Throwable e) {
            // Every `Throwable` is caught here, including bad casts, JSON parse errors and
            // exceptions from the module method. It is only logged under the tag `"JSMethod"`, so
            // the JavaScript side receives no error.
            android.util.Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", e);
        }
        return null;
    }
}
