/*
 * Dispatches calls and property writes from the script side to a WXSwitcher component. getMethods
 * publishes five method names, and isRunOnUIThread marks each of them as run on the UI thread.
 * invoke reads at most the first JSON argument, converts it to an int or a string and forwards it.
 * setProperty converts a value and forwards it the same way. Any failure, including a wrong
 * component type, is logged and both entry points return null.
 */
package com.yunos.tv.weexsdk.component.switcher;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXSwitcher_binding implements IWXComponentBinding {
    @Override
    public String[] getMethods() {
        // Keep this list in step with the switch statements in isRunOnUIThread and invoke. A name
        // listed here but absent there would be reported as callable and then do nothing.
        return new String[] {"releaseImageList", "setIndex", "recoverImageList", "removeKeep", "setVisibility"};
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        // Any name not listed returns false, so an unknown method would run off the UI thread.
        switch(method) {
            case "removeKeep":
            case "setIndex":
            case "recoverImageList":
            case "releaseImageList":
            case "setVisibility":
                return true;
            default:
                return false;
        }
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        // Catching Throwable covers a ClassCastException from the cast below as well as errors
        // thrown by the component. Each is logged under the "JSMethod" tag and null is returned.
        try {
            WXSwitcher instance = (WXSwitcher)component;
            switch(method) {
                case "removeKeep":
                {
                    // With an empty args array, null goes to WXUtils.getInt. Extra arguments
                    // beyond the first are ignored.
                    instance.removeKeep(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                }
                return null;
                case "setIndex":
                {
                    instance.setIndex(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                }
                return null;
                case "recoverImageList":
                {
                    // The explicit null default means a missing argument reaches the component as
                    // null.
                    instance.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                }
                return null;
                case "releaseImageList":
                {
                    instance.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                }
                return null;
                case "setVisibility":
                {
                    instance.setVisibility(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                }
                return null;
                default:
                    // Unknown method names are ignored silently, with no log entry.
                    return null;
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke method " + component +
                "(" + method + ") exception.", t);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object value) {
        try {
            WXSwitcher instance = (WXSwitcher)component;
            switch(property) {
                // zIndex is the only property handled here. All other keys fall through and return
                // null.
                case "zIndex":
                {
                    instance.setZIndex(WXUtils.getInt(value));
                }
                return null;
                default:
                    return null;
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty " + component +
                "(" + property + ", " + value + ") exception.", t);
        }
        return null;
    }
}
