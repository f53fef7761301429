/*
 * Maps fourteen JavaScript-callable navigator methods onto a WXNavigatorModule. getMethods and
 * isRunOnUIThread share the same fourteen names, and each one is reported as needing the UI
 * thread. invoke selects the module method by name and builds its arguments from the JSON array by
 * position. Most calls take a string plus one callback, open and close take a JSON object plus two
 * callbacks, and addEventListener takes two strings and an options map. Nothing is returned to the
 * caller, and every exception is logged.
 */
package com.taobao.weex.appfram.navigator;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

/**
 * JSMethod binding for {@link WXNavigatorModule}.
 */
public final class WXNavigatorModule_binding implements IWXModuleBinding {
    @Override
    public boolean isRunOnUIThread(String method) {
        // Starts true and is cleared only in the default branch, so a name must appear in the case
        // list to be treated as UI-thread work.
        boolean result = true;
        switch (method) {
            case "setNavBarRightItem":
            case "setNavBarLeftItem":
            case "setNavBarTitle":
            case "push":
            case "pop":
            case "clearNavBarMoreItem":
            case "setNavBarMoreItem":
            case "removeAllEventListeners":
            case "clearNavBarLeftItem":
            case "close":
            case "clearNavBarRightItem":
            case "open":
            case "addEventListener":
            case "setNavBarHidden":
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public String[] getMethods() {
        // Keep this list and the isRunOnUIThread cases in step. Every name here is one that invoke
        // handles.
        return new String[] {
                "setNavBarRightItem"
                ,"setNavBarLeftItem"
                ,"setNavBarTitle"
                ,"push"
                ,"pop"
                ,"clearNavBarMoreItem"
                ,"setNavBarMoreItem"
                ,"removeAllEventListeners"
                ,"clearNavBarLeftItem"
                ,"close"
                ,"clearNavBarRightItem"
                ,"open"
                ,"addEventListener"
                ,"setNavBarHidden"
        };
    }

    @Override
    public Object invoke(final Object target, final String method, final JSONArray args) {
        try {
            // A target of another type throws ClassCastException here, which the catch below logs,
            // and the switch is then never reached.
            WXNavigatorModule module = (WXNavigatorModule) target;
            // A name with no matching case runs nothing and falls through to return null.
            switch (method) {
                case "setNavBarRightItem":
                    // This pattern is shared by the string-plus-callback methods. Index 0 is the
                    // string, or null if absent. Index 1 is the callback id, which falls back to
                    // "" so that a SimpleJSCallback bound to this module's instance id is still
                    // built.
                    module.setNavBarRightItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "setNavBarLeftItem":
                    module.setNavBarLeftItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "setNavBarTitle":
                    module.setNavBarTitle(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "push":
                    module.push(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "pop":
                    module.pop(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "clearNavBarMoreItem":
                    module.clearNavBarMoreItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "setNavBarMoreItem":
                    module.setNavBarMoreItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "removeAllEventListeners":
                    // Unlike the other navigator calls, this one takes only the event name and no
                    // callback.
                    module.removeAllEventListeners(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "clearNavBarLeftItem":
                    module.clearNavBarLeftItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "close":
                    // Index 0 is taken as a JSONObject directly rather than converted to a string,
                    // and indices 1 and 2 become two separate callbacks. With args of size 1, both
                    // callbacks get an empty id.
                    module.close(
                            args.size() > 0 ? args.getJSONObject(0) : null
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 2 ? args.get(2) : null, ""))
                    );
                    break;
                case "clearNavBarRightItem":
                    module.clearNavBarRightItem(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                    );
                    break;
                case "open":
                    // Same argument layout as close: a JSONObject at index 0 and two callbacks
                    // from indices 1 and 2.
                    module.open(
                            args.size() > 0 ? args.getJSONObject(0) : null
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""))
                            ,new SimpleJSCallback(module.getInstanceId(), WXUtils.getString(args.size() > 2 ? args.get(2) : null, ""))
                    );
                    break;
                case "addEventListener":
                    // Index 2 is turned into a string and parsed into a Map<String, Object>. When
                    // only two arguments arrive, null is handed to parseObject.
                    module.addEventListener(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                            ,JSON.parseObject(args.size() > 2 ? args.getString(2) : null, new TypeReference<Map<String, Object>>(){})
                    );
                    break;
                case "setNavBarHidden":
                    // Both arguments are read as strings, including index 1, with null passed when
                    // either is missing. No callback is created.
                    module.setNavBarHidden(
                            WXUtils.getString(args.size() > 0 ? args.get(0) : null, null)
                            ,WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                    );
                    break;
            }
        } catch (Throwable e) {
            // Logged as a warning with the target's toString and the method name. The failed call
            // still returns null.
            String err = "invoke method " + target + "(" + method + ") exception.";
            Log.w("JSMethod", err, e);
        }
        return null;
    }
}
