/*
 * Routes Weex calls to WXActionModule by name. All four exposed methods run on the UI thread, and
 * invoke maps the JSON arguments onto each method's parameters. Unknown names and any throwable
 * return null.
 */
package com.yunos.tv.weex.module;

/**
 * The generated adapter for WXActionModule.
 * The source module is: com.yunos.tv.weex.module.WXActionModule
 */
public final class WXActionModule_binding implements com.taobao.weex.common.IWXModuleBinding {

    /**
     * Every listed method answers true; only unknown names get false.
     */
    @Override
    public boolean isRunOnUIThread(String method) {
        switch (method) {
            default: return false;
            case "addEventListener": return true;
            case "removeAllEventListeners": return true;
            case "open": return true;
            case "back": return true;
        }
    }

    @Override
    public String[] getMethods() {
        return new String[]{
                "removeAllEventListeners",
                "back",
                "open",
                "addEventListener"
        };
    }

    /**
     * open receives the first argument as a JSONObject, or null when none is passed, and takes its
     * callback id from the second argument. back takes no arguments.
     */
    @Override
    public Object invoke(Object ctx, String method, com.alibaba.fastjson.JSONArray args) {
        try {
            WXActionModule target = (WXActionModule) ctx;
            
            switch (method) {
                default: {
                    return null;
                }
                case "addEventListener": {
                    target.addEventListener(
                                    com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                                    ,    com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                                    ,    com.alibaba.fastjson.JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, Object>>(){})
                                    );
                    return null;
                }
                case "removeAllEventListeners": {
                    target.removeAllEventListeners(
                                    com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                                    );
                    return null;
                }
                case "open": {
                    target.open(
                                            args.size() > 0 ? args.getJSONObject(0) : null, 
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")
                                    ));
                    return null;
                }
                case "back": {
                    target.back(
                                    );
                    return null;
                }
            }
        } catch (Throwable e) {
            android.util.Log.w("JSMethod", "invoke method " + ctx + "(" + method + ") exception.", e);
            return null;
        }
    }

}
