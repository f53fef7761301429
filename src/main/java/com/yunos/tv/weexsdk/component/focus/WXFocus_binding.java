/*
 * Maps script method and property names onto calls on a WXFocus component, following the same
 * two-step index dispatch as the focus-parent binding. Compared with that binding, it has no
 * cacheFocus method and no rememberFocus or cacheFocusState properties. Its index numbers
 * therefore shift: setUnhandledKeyListener is 12 and end is 15. The framework queries getMethods
 * and isRunOnUIThread first, then routes each call through invoke or setProperty. Those two
 * methods swallow every Throwable and return null.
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
 * Has no state, so sharing one instance across WXFocus components is harmless.
 */
public final class WXFocus_binding implements IWXComponentBinding {

    public WXFocus_binding() {
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        // The 16 names here are exactly those returned by getMethods, so every exposed method runs
        // on the UI thread. cacheFocus is absent and therefore reports false.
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
        // The entries run in the same order as the indices in invoke, from cancel at 0 to end at
        // 15. Adding a method needs an entry here, a case in isRunOnUIThread, and both switches in
        // invoke.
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
            "setUnhandledKeyListener",
            "releaseImageList",
            "recoverImageList",
            "end"
        };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            // The cast sits inside the try, so a component of the wrong type produces only a
            // warning log.
            final WXFocus c = (WXFocus) component;
            // -1 marks an unrecognised name. No case in the second switch matches it, so the call
            // is dropped without error.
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
                case "setUnhandledKeyListener": {
                    which = 12;
                    break;
                }
                case "releaseImageList": {
                    which = 13;
                    break;
                }
                case "recoverImageList": {
                    which = 14;
                    break;
                }
                case "end": {
                    which = 15;
                    break;
                }
            }

            // Methods with no arguments ignore args entirely. The other cases guard each index
            // with args.size(), so a short array yields defaults instead of an index error.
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
                    // Given an empty argument array, this passes null with the default false, so
                    // the component is deactivated.
                    c.setActivated(WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false));
                    break;
                }
                case 3: {
                    c.requestFocus();
                    break;
                }
                case 4: {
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
                    // Given only one argument, the rule name becomes null while the integer is
                    // still converted from the first element.
                    c.addFocusRule(
                        WXUtils.getInt(args.size() > 0 ? args.get(0) : null),
                        WXUtils.getString(args.size() > 1 ? args.get(1) : null, null)
                    );

                    break;
                }
                case 8: {
                    // The key list arrives as a string, is parsed into a JSONArray, and is paired
                    // with a callback bound to this component's instance id. A missing callback id
                    // becomes empty and a missing flag becomes false.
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
                    // Builds its callback and defaults exactly as setKeyListener does.
                    c.setUnhandledKeyListener(
                        JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class),
                        new SimpleJSCallback(c.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, "")),
                        WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false)
                    );

                    break;
                }
                case 13: {
                    c.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 14: {
                    c.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case 15: {
                    c.end();
                    break;
                }
            }
        } catch (Throwable e) {
            // Any failure, including the cast or JSON parsing, ends here as a warning naming the
            // component and the method.
            Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", e);
        }

        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object value) {
        try {
            // Properties use the same cast-inside-try pattern, so a component of another type
            // leaves the view untouched.
            final WXFocus c = (WXFocus) component;
            int which = -1;
            // Only these nine names are recognised; focus-memory properties are not handled by
            // this binding and fall through as unknown.
            switch (property) {
                case "shadowFocusV": {
                    which = 0;
                    break;
                }
                case "overflow": {
                    which = 1;
                    break;
                }
                case "focusOut": {
                    which = 2;
                    break;
                }
                case "pivotY": {
                    which = 3;
                    break;
                }
                case "pivotX": {
                    which = 4;
                    break;
                }
                case "focusable": {
                    which = 5;
                    break;
                }
                case "shadowFocusH": {
                    which = 6;
                    break;
                }
                case "layer": {
                    which = 7;
                    break;
                }
                case "zIndex": {
                    which = 8;
                    break;
                }
            }

            switch (which) {
                case 0: {
                    // The shadow-focus flags and the other boolean properties fall back to false
                    // when the value is null.
                    c.setShadowFocusV(WXUtils.getBoolean(value, false));
                    break;
                }
                case 1: {
                    c.setOverflow(WXUtils.getString(value, null));
                    break;
                }
                case 2: {
                    c.setFocusOut(WXUtils.getBoolean(value, false));
                    break;
                }
                case 3: {
                    // The pivot values are converted by getFloat with no default supplied.
                    c.setPivotY(WXUtils.getFloat(value));
                    break;
                }
                case 4: {
                    c.setPivotX(WXUtils.getFloat(value));
                    break;
                }
                case 5: {
                    c.setFocusable(WXUtils.getBoolean(value, false));
                    break;
                }
                case 6: {
                    c.setShadowFocusH(WXUtils.getBoolean(value, false));
                    break;
                }
                case 7: {
                    // layer and zIndex are converted by getInt with no default supplied.
                    c.setLayer(WXUtils.getInt(value));
                    break;
                }
                case 8: {
                    c.setZIndex(WXUtils.getInt(value));
                    break;
                }
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + value + ") exception.", e);
        }

        return null;
    }
}
