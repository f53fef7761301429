/*
 * Maps script-side method and property names onto direct calls on a WXFocusParent component,
 * without reflection. The framework reads getMethods to learn the callable names and asks
 * isRunOnUIThread which thread each one needs. It then calls invoke with the raw JSON arguments,
 * or setProperty with a single value. Both dispatchers first turn the name into an index, then
 * switch on that index to convert arguments through WXUtils and call the matching component
 * method. Unknown names fall through both switches, failures are caught and logged, and both
 * dispatchers return null on every path.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

/**
 * Holds no fields, so one instance can serve any number of WXFocusParent components.
 */
public final class WXFocusParent_binding implements IWXComponentBinding {

    public WXFocusParent_binding() {
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        // All 17 names returned by getMethods are listed here, so every exposed method of this
        // binding is reported as UI-thread work. Any other name, including property names, yields
        // false.
        boolean ret;
        switch (method) {
            case "addFocusRule":
            case "setAnimator":
            case "start":
            case "end":
            case "pause":
            case "resume":
            case "reverse":
            case "cancel":
            case "setActivated":
            case "setSelected":
            case "requestFocus":
            case "setKeyListener":
            case "setUnhandledKeyListener":
            case "cacheFocus":
            case "releaseImageList":
            case "recoverImageList":
            case "setVisibility": {
                ret = true;
                break;
            }
            default: {
                ret = false;
                break;
            }
        }

        return ret;
    }

    @Override
    public String[] getMethods() {
        // A new array is built on each call. Its order matches the indices used inside invoke
        // (cancel is 0, end is 16), but invoke matches by name, so reordering this array alone
        // does not change dispatch.
        return new String[] {
            "cancel",
            "resume",
            "setActivated",
            "requestFocus",
            "setAnimator",
            "setSelected",
            "start",
            "addFocusRule",
            "setKeyListener",
            "reverse",
            "pause",
            "setVisibility",
            "cacheFocus",
            "setUnhandledKeyListener",
            "releaseImageList",
            "recoverImageList",
            "end"
        };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            // A component of another type throws ClassCastException here, which the catch below
            // logs, so nothing is called.
            final WXFocusParent c = (WXFocusParent) component;
            // The value stays -1 for a name that is not listed. No case in the second switch
            // matches -1, so such a call does nothing and raises no error.
            int which = -1;
            switch (method) {
                case "cancel": {
                    which = 0;
                    break;
                }
                case "resume": {
                    which = 1;
                    break;
                }
                case "setActivated": {
                    which = 2;
                    break;
                }
                case "requestFocus": {
                    which = 3;
                    break;
                }
                case "setAnimator": {
                    which = 4;
                    break;
                }
                case "setSelected": {
                    which = 5;
                    break;
                }
                case "start": {
                    which = 6;
                    break;
                }
                case "addFocusRule": {
                    which = 7;
                    break;
                }
                case "setKeyListener": {
                    which = 8;
                    break;
                }
                case "reverse": {
                    which = 9;
                    break;
                }
                case "pause": {
                    which = 10;
                    break;
                }
                case "setVisibility": {
                    which = 11;
                    break;
                }
                case "cacheFocus": {
                    which = 12;
                    break;
                }
                case "setUnhandledKeyListener": {
                    which = 13;
                    break;
                }
                case "releaseImageList": {
                    which = 14;
                    break;
                }
                case "recoverImageList": {
                    which = 15;
                    break;
                }
                case "end": {
                    which = 16;
                    break;
                }
            }

            switch (which) {
                case 0: {
                    c.cancel();
                    break;
                }
                case 1: {
                    c.resume();
                    break;
                }
                case 2: {
                    // A missing first argument is passed as null with the default false, so
                    // setActivated() called with no arguments asks for the deactivated state.
                    c.setActivated(WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
                    break;
                }
                case 3: {
                    c.requestFocus();
                    break;
                }
                case 4: {
                    // Without an argument the component receives a null animator name rather than
                    // an empty string.
                    c.setAnimator(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 5: {
                    c.setSelected(WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
                    break;
                }
                case 6: {
                    c.start();
                    break;
                }
                case 7: {
                    // Each argument is read only when the array is long enough. The integer is
                    // converted without an explicit default, while the string falls back to null.
                    c.addFocusRule(
                        WXUtils.getInt(args.size() > 0 ? args.get(0) : null),
                        WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                    );

                    break;
                }
                case 8: {
                    // The first argument is read as a string and parsed by fastjson into a
                    // JSONArray. The second becomes a SimpleJSCallback bound to this component's
                    // instance id, with an empty callback id when missing. The third flag defaults
                    // to false.
                    c.setKeyListener(
                        JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class),
                        new SimpleJSCallback(c.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")),
                        WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false)
                    );

                    break;
                }
                case 9: {
                    c.reverse();
                    break;
                }
                case 10: {
                    c.pause();
                    break;
                }
                case 11: {
                    c.setVisibility(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 12: {
                    c.cacheFocus(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 13: {
                    // Uses the same three-argument layout and defaults as setKeyListener, so
                    // scripts can call both with identical shapes.
                    c.setUnhandledKeyListener(
                        JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class),
                        new SimpleJSCallback(c.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")),
                        WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false)
                    );

                    break;
                }
                case 14: {
                    c.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 15: {
                    c.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 16: {
                    c.end();
                    break;
                }
            }
        } catch (Throwable e) {
            // The exception is logged at warning level with the component and the method name. It
            // is not rethrown, so a script call never fails at this layer.
            Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", e);
        }

        // None of these methods hands a value back to the script.
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object value) {
        try {
            // The same cast check as in invoke applies: a component of the wrong type is only
            // logged.
            final WXFocusParent c = (WXFocusParent) component;
            int which = -1;
            // Property names form a separate set from method names; an unlisted property leaves
            // the index at -1 and is ignored.
            switch (property) {
                case "rememberFocus": {
                    which = 0;
                    break;
                }
                case "overflow": {
                    which = 1;
                    break;
                }
                case "cacheFocusState": {
                    which = 2;
                    break;
                }
                case "shadowFocusV": {
                    which = 3;
                    break;
                }
                case "focusOut": {
                    which = 4;
                    break;
                }
                case "pivotY": {
                    which = 5;
                    break;
                }
                case "pivotX": {
                    which = 6;
                    break;
                }
                case "focusable": {
                    which = 7;
                    break;
                }
                case "shadowFocusH": {
                    which = 8;
                    break;
                }
                case "layer": {
                    which = 9;
                    break;
                }
                case "zIndex": {
                    which = 10;
                    break;
                }
            }

            switch (which) {
                case 0: {
                    // A null value turns the flag off through the false default, so clearing the
                    // attribute disables focus memory.
                    c.setRememberFocus(WXUtils.getBoolean(value, false));
                    break;
                }
                case 1: {
                    // The overflow value is passed on as a string, or as null when absent.
                    // Interpreting it is left to the component.
                    c.setOverflow(WXUtils.getString(value, null));
                    break;
                }
                case 2: {
                    c.setCacheFocusState(WXUtils.getBoolean(value, false));
                    break;
                }
                case 3: {
                    c.setShadowFocusV(WXUtils.getBoolean(value, false));
                    break;
                }
                case 4: {
                    c.setFocusOut(WXUtils.getBoolean(value, false));
                    break;
                }
                case 5: {
                    // Pivot coordinates are converted with getFloat, which has no explicit default
                    // here, unlike the boolean properties.
                    c.setPivotY(WXUtils.getFloat(value));
                    break;
                }
                case 6: {
                    c.setPivotX(WXUtils.getFloat(value));
                    break;
                }
                case 7: {
                    c.setFocusable(WXUtils.getBoolean(value, false));
                    break;
                }
                case 8: {
                    c.setShadowFocusH(WXUtils.getBoolean(value, false));
                    break;
                }
                case 9: {
                    // Both layer and zIndex go through getInt without a default, mirroring the
                    // integer argument of addFocusRule.
                    c.setLayer(WXUtils.getInt(value));
                    break;
                }
                case 10: {
                    c.setZIndex(WXUtils.getInt(value));
                    break;
                }
            }
        } catch (Throwable e) {
            // The log line includes both the property name and the raw value, so a bad conversion
            // can be traced to its input.
            Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + value + ") exception.", e);
        }

        return null;
    }
}
