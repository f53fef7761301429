/*
 * Dispatches calls from Weex JavaScript to WXAccountModule by method name. getMethods lists the
 * names exposed to pages, and isRunOnUIThread picks the thread for each. invoke unpacks the JSON
 * argument array into the Java parameters before calling the module.
 */
package com.yunos.tv.weex.module;

/**
 * The generated adapter for WXAccountModule.
 * The source module is: com.yunos.tv.weex.module.WXAccountModule
 */
public final class WXAccountModule_binding implements com.taobao.weex.common.IWXModuleBinding {

    /**
     * Only logout, login and the two event-listener methods run on the UI thread. Every other
     * name, including unknown ones, reports false, matching the uiThread = false markers on the
     * module's query methods.
     */
    @Override
    public boolean isRunOnUIThread(String method) {
        switch (method) {
            default: return false;
            case "logout": return true;
            case "removeAllEventListeners": return true;
            case "login": return true;
            case "addEventListener": return true;
        }
    }

    /**
     * Twelve names: the ten methods declared on the module plus addEventListener and
     * removeAllEventListeners, which it inherits from WXModule.
     */
    @Override
    public String[] getMethods() {
        return new String[]{
                "getYoukuPStoken",
                "isLogin",
                "logout",
                "bindPhoneAccount",
                "isGuestAccount",
                "genQrCode",
                "qrCodeLogin",
                "isOTTVip",
                "removeAllEventListeners",
                "login",
                "getUserInfo",
                "addEventListener"
        };
    }

    /**
     * Each callback argument arrives as a callback id string, and SimpleJSCallback pairs it with
     * the instance id so a reply reaches the right page. A missing callback argument becomes an
     * empty id. Unknown names return null, and any throwable, such as a failed cast or parse, is
     * logged and also yields null.
     */
    @Override
    public Object invoke(Object ctx, String method, com.alibaba.fastjson.JSONArray args) {
        try {
            WXAccountModule target = (WXAccountModule) ctx;
            
            switch (method) {
                default: {
                    return null;
                }
                case "isGuestAccount": {
                    target.isGuestAccount(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                case "bindPhoneAccount": {
                    target.bindPhoneAccount(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                case "getYoukuPStoken": {
                    target.getYoukuPStoken(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                // The only case that returns a value: the Boolean from isOTTVip goes back to the
                // caller as the call's result.
                case "isOTTVip": {
                    return target.isOTTVip(
                                    );
                }
                case "qrCodeLogin": {
                    // The first argument is read as JSON text and parsed into a map of strings;
                    // the callback id comes from the second argument.
                    target.qrCodeLogin(
                                            com.alibaba.fastjson.JSON.parseObject(args.size() > 0 ? args.getString(0) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, String>>(){}),
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")
                                    ));
                    return null;
                }
                case "getUserInfo": {
                    target.getUserInfo(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                case "genQrCode": {
                    target.genQrCode(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                case "removeAllEventListeners": {
                    target.removeAllEventListeners(
                                    com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                                    );
                    return null;
                }
                case "logout": {
                    target.logout(
                                    );
                    return null;
                }
                case "isLogin": {
                    target.isLogin(
                                    new com.taobao.weex.bridge.SimpleJSCallback(target.getInstanceId(),
                                            com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")
                                    ));
                    return null;
                }
                case "login": {
                    // login takes a message string and an int type in that order; any further
                    // arguments are ignored.
                    target.login(
                                    com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                                    ,    com.taobao.weex.utils.WXUtils.getInt(args.size() > 1 ? args.get(1) : null)
                                    );
                    return null;
                }
                case "addEventListener": {
                    // The first two arguments are passed as strings with a null default, and the
                    // third is parsed from JSON text into a map of objects.
                    target.addEventListener(
                                    com.taobao.weex.utils.WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                                    ,    com.taobao.weex.utils.WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                                    ,    com.alibaba.fastjson.JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new com.alibaba.fastjson.TypeReference<java.util.Map<String, Object>>(){})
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
