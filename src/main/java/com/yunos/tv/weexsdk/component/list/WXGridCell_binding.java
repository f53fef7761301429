/*
 * Bridges script calls and property updates to a WXGridCell. getMethods names the callable
 * methods, and isRunOnUIThread marks each of them for the UI thread. invoke pulls positional
 * values out of the JSON argument array and dispatches by method name. setProperty converts one
 * attribute value and calls the matching setter. Both dispatchers catch any Throwable, log it
 * under the JSMethod tag and return null, and a name matching no case is ignored.
 */
package com.yunos.tv.weexsdk.component.list;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXGridCell_binding implements IWXComponentBinding {

    @Override
    public String[] getMethods() {
        // These names have to stay in step with the cases in isRunOnUIThread and invoke; a name
        // listed here but missing there is accepted and then silently does nothing.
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
                "releaseImageList", "recoverImageList", "end"};
    }

    @Override
    public boolean isRunOnUIThread(String method) {

        // Every exposed method returns true; any other name returns false.
        switch (method) {
            case "cancel":
            case "resume":
            case "setActivated":
            case "requestFocus":
            case "setAnimator":
            case "setSelected":
            case "start":
            case "addFocusRule":
            case "setKeyListener":
            case "reverse":
            case "pause":
            case "setVisibility":
            case "setUnhandledKeyListener":
            case "releaseImageList":
            case "recoverImageList":
            case "end":
                return true;
            default:
                return false;
        }
    }

    @Override
    public Object invoke(Object obj, String method, JSONArray args) {

        try {
            // A wrong component type throws ClassCastException here, which the catch below logs.
            WXGridCell component = (WXGridCell) obj;
            switch (method) {
                case "cancel": {
                    component.cancel();
                    break;
                }
                case "resume": {
                    component.resume();
                    break;
                }
                case "setActivated": {
                    // A missing first argument is passed as null, so the default false applies.
                    boolean activated = WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false);
                    component.setActivated(activated);
                    break;
                }
                case "requestFocus": {
                    component.requestFocus();
                    break;
                }
                case "setAnimator": {
                    // With no argument the animator is set to null.
                    String anim = WXUtils.getString(args.size() > 0 ? args.get(0) : null, null);
                    component.setAnimator(anim);
                    break;
                }
                case "setSelected": {
                    boolean selected = WXUtils.getBoolean(args.size() > 0 ? args.get(0) : null, false);
                    component.setSelected(selected);
                    break;
                }
                case "start": {
                    component.start();
                    break;
                }
                case "addFocusRule": {
                    // The direction is read from the first argument and the rule reference from
                    // the second, which is null when absent.
                    int direction = WXUtils.getInt(args.size() > 0 ? args.get(0) : null);
                    String ruleRef = WXUtils.getString(args.size() > 1 ? args.get(1) : null, null);
                    component.addFocusRule(direction, ruleRef);
                    break;
                }
                case "setKeyListener": {
                    // The first argument is read as a string and parsed as a JSON array of keys to
                    // filter.
                    com.alibaba.fastjson.JSONArray filter = JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class);
                    // The second argument is the callback id, with an empty string when absent,
                    // bound to this component's instance id.
                    JSCallback callback = new SimpleJSCallback(component.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""));
                    // A missing third argument leaves handleDefault false.
                    boolean handleDefault = WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false);
                    component.setKeyListener(filter, callback, handleDefault);
                    break;
                }
                case "reverse": {
                    component.reverse();
                    break;
                }
                case "pause": {
                    component.pause();
                    break;
                }
                case "setVisibility": {
                    String visibility = WXUtils.getString(args.size() > 0 ? args.get(0) : null, null);
                    component.setVisibility(visibility);
                    break;
                }
                case "setUnhandledKeyListener": {
                    com.alibaba.fastjson.JSONArray filter = JSON.parseObject(args.size() > 0 ? args.getString(0) : null, com.alibaba.fastjson.JSONArray.class);
                    JSCallback callback = new SimpleJSCallback(component.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""));
                    // The third argument is the clear flag, false when absent.
                    boolean clear = WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false);
                    component.setUnhandledKeyListener(filter, callback, clear);
                    break;
                }
                case "releaseImageList": {
                    // The reason is the first argument, or null when there is none.
                    String reason = WXUtils.getString(args.size() > 0 ? args.get(0) : null, null);
                    component.releaseImageList(reason);
                    break;
                }
                case "recoverImageList": {
                    String reason = WXUtils.getString(args.size() > 0 ? args.get(0) : null, null);
                    component.recoverImageList(reason);
                    break;
                }
                case "end": {
                    component.end();
                    break;
                }
            }
        } catch (Throwable ex) {
            // Failures from casting, parsing or the component call are logged and swallowed, so
            // the script side sees no error.
            android.util.Log.w("JSMethod", "invoke method " + obj + "(" + method + ") exception.", ex);
        }
        // Each call returns null, so no value goes back to the script.
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String name, Object object) {

        try {
            // Each attribute converts its raw value with a default: booleans fall back to false,
            // strings to null, and ints and floats use WXUtils parsing.
            WXGridCell view = (WXGridCell) component;
            switch (name) {
                case "overflow": {
                    view.setOverflow(WXUtils.getString(object, null));
                    break;
                }
                case "shadowFocusV": {
                    // Vertical and horizontal shadow focus are separate flags, each set from its
                    // own attribute.
                    view.setShadowFocusV(WXUtils.getBoolean(object, false));
                    break;
                }
                case "shadowFocusH": {
                    view.setShadowFocusH(WXUtils.getBoolean(object, false));
                    break;
                }
                case "layer": {
                    view.setLayer(WXUtils.getInt(object));
                    break;
                }
                case "focusable": {
                    view.setFocusable(WXUtils.getBoolean(object, false));
                    break;
                }
                case "focusOut": {
                    view.setFocusOut(WXUtils.getBoolean(object, false));
                    break;
                }
                case "pivotX": {
                    // The pivot values are passed as floats, without unit conversion here.
                    view.setPivotX(WXUtils.getFloat(object));
                    break;
                }
                case "pivotY": {
                    view.setPivotY(WXUtils.getFloat(object));
                    break;
                }
                case "zIndex": {
                    view.setZIndex(WXUtils.getInt(object));
                    break;
                }
            }
        } catch (Throwable ex) {
            // The component, name and raw value are logged together, so the value that failed to
            // convert or apply shows in the log.
            android.util.Log.w("JSMethod", "invoke setProperty " + component + "(" + name + ", " + object + ") exception.", ex);
        }
        return null;
    }
}
