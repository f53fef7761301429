/*
 * Routes two script calls and one property to a WidgetContainer by name. isRunOnUIThread marks
 * releaseImageList and recoverImageList as UI-thread work and reports false for every other name.
 * invoke and setProperty cast the target, convert the first argument or value through WXUtils and
 * log any Throwable instead of throwing. Both return null.
 */
package com.taobao.weex.ui.flat;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WidgetContainer_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String member) {
        // Only the two image-list names return true; all other names, including zIndex, return
        // false.
        boolean isUi = true;
        switch (member) {
            case "releaseImageList":
            case "recoverImageList":
                isUi = true;
                break;
            default:
                isUi = false;
                break;
        }
        return isUi;
    }

    @Override
    public String[] getMethods() {
        return new String[] {"releaseImageList", "recoverImageList"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            WidgetContainer wxComponent;
            // A non-WidgetContainer target fails this cast, and the catch logs it.
            wxComponent = (WidgetContainer) target;
            switch (method) {
                case "releaseImageList": {
                    // A missing element 0 becomes null before reaching getString, so an empty args
                    // array does not throw an index exception.
                    wxComponent.releaseImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
                case "recoverImageList": {
                    wxComponent.recoverImageList(WXUtils.getString((args.size() > 0 ? args.get(0) : null), null));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", t);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent target, String propName, Object propValue) {
        try {
            WidgetContainer wxComponent;
            wxComponent = (WidgetContainer) target;
            // zIndex is the only handled property; any other name passes through the switch
            // unchanged.
            switch (propName) {
                case "zIndex": {
                    wxComponent.setZIndex(WXUtils.getInt(propValue)
                    );
                    break;
                }
            }
        } catch (Throwable t) {
            // The log line includes the property value, and the method returns null on both
            // success and failure.
            Log.w("JSMethod", "invoke setProperty " + target + "(" + propName + ", " + propValue + ") exception.", t);
        }
        return null;
    }

}
