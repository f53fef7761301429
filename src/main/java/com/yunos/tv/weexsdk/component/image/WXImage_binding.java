/*
 * Routes Weex method calls and property updates, given by name, to a WXImage component. getMethods
 * lists the two callable methods, and isRunOnUIThread marks both of them as UI-thread work.
 * setProperty and invoke cast the component and convert the raw values with WXUtils. Both catch
 * and log any failure and always return null.
 */
package com.yunos.tv.weexsdk.component.image;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXImage_binding implements IWXComponentBinding{

        @Override
        public boolean isRunOnUIThread(String methodName) {
        boolean result = false;
        switch(methodName) {
        case "setSrc":
        case "setVisibility":
        // Only setSrc and setVisibility run on the UI thread; any other name returns false.
        result = true;
        break;
default:
        break;
        }
        return result;
        }

        @Override
        public String[] getMethods() {
        String[] result = {"setSrc", "setVisibility"};
        return result;
        }

        @Override
        public Object setProperty(final WXComponent component, final String methodName, final Object value) {
        Object result = null;
        try{
        // A component that is not a WXImage fails this cast, and the failure is logged below
        // instead of thrown.
        WXImage impl = (WXImage) component;
        switch(methodName) {
        case "pivotY":
        impl.setPivotY(WXUtils.getFloat(value));
        break;
        case "resizeMode":
        impl.setResizeMode(WXUtils.getString(value, null));
        break;
        case "resize":
        impl.setResize(WXUtils.getString(value, null));
        break;
        case "layer":
        impl.setLayer(WXUtils.getInt(value));
        break;
        case "zIndex":
        impl.setZIndex(WXUtils.getInt(value));
        break;
        case "pivotX":
        impl.setPivotX(WXUtils.getFloat(value));
        break;
// Unknown property names are silently ignored.
default:
        break;
        }
        }catch(Throwable t){
            Log.w("JSMethod", "invoke setProperty " + component + "(" + methodName + ", " + value + ") exception.", t);
        }
        return result;
        }

        @Override
        public Object invoke(final Object component, final String methodName, final JSONArray args) {
        Object result = null;
        try{
        WXImage impl = (WXImage) component;
        switch(methodName) {
        case "setSrc":
        // Uses the first argument, or null when none is given; setVisibility then treats null as
        // visible.
        impl.setSrc(WXUtils.getString(args.size()>0 ? args.get(0) : null, null));
        break;
        case "setVisibility":
        impl.setVisibility(WXUtils.getString(args.size()>0 ? args.get(0) : null, null));
        break;
default:
        break;
        }
        }catch(Throwable t){
            Log.w("JSMethod", "invoke method " + component + "(" + methodName + ") exception.", t);
        }
        return result;
        }

        }
