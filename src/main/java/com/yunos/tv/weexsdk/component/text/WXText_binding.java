/*
 * Sends script calls and property writes to a WXText component by their string names. getMethods
 * lists the three callable names, and isRunOnUIThread marks those same three for the UI thread.
 * invoke maps a name to an index and calls the matching method with arguments read from the JSON
 * array. Both invoke and setProperty catch any Throwable, log it and return null, so a bad cast or
 * bad argument never reaches the caller.
 */
package com.yunos.tv.weexsdk.component.text;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXText_binding implements IWXComponentBinding {
    @Override
    public boolean isRunOnUIThread(String methodName) {
        switch (methodName) {
        case "measureText":
            return true;
        case "setVisibility":
            return true;
        case "setText":
            return true;
        default:
            return false;
        }
    }

    @Override
    public String[] getMethods() {
        return new String[] {"measureText", "setVisibility", "setText"};
    }

    @Override
    public Object invoke(Object target, String methodName, JSONArray args) {
        try {
            WXText component = (WXText)target;
            int index = -1;
            switch (methodName) {
            case "measureText":
                index = 0;
                break;
            case "setVisibility":
                index = 1;
                break;
            case "setText":
                index = 2;
                break;
            default:
                // Unknown method names return null and call nothing.
                return null;
            }
            switch (index) {
            case 0:
                // A missing first argument becomes null. The second goes into SimpleJSCallback
                // with the component's instance id and defaults to "" when absent.
                component.measureText(WXUtils.getString((args.size() > 0) ? args.get(0) : null, null), new SimpleJSCallback(component.getInstanceId(), WXUtils.getString((args.size() > 1) ? args.get(1) : null, "")));
                break;
            case 1:
                component.setVisibility(WXUtils.getString((args.size() > 0) ? args.get(0) : null, null));
                break;
            case 2:
                component.setText(WXUtils.getString((args.size() > 0) ? args.get(0) : null, null));
                break;
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", e);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent target, String propertyName, Object val) {
        try {
            WXText component = (WXText)target;
            // Only these four names are handled; any other property is ignored and null is still
            // returned.
            switch (propertyName) {
            case "pivotY":
                component.setPivotY(WXUtils.getFloat(val));
                break;
            case "pivotX":
                component.setPivotX(WXUtils.getFloat(val));
                break;
            case "layer":
                component.setLayer(WXUtils.getInt(val));
                break;
            case "zIndex":
                component.setZIndex(WXUtils.getInt(val));
                break;
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + target + "(" + propertyName + ", " + val + ") exception.", e);
        }
        return null;
    }
}
