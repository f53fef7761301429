/*
 * Routes the script method save and four attribute keys to a WXImage component. isRunOnUIThread
 * returns false for every name, so save is not flagged for the UI thread. Each setter receives its
 * value converted by WXUtils. Any Throwable, including a failed cast, is logged under "JSMethod",
 * and the result is always null.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXImage}
 */

public final class WXImage_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{ "save" };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            WXImage wxImage = (WXImage) component;
            switch (method) {
                case "save": {
                    // The first argument, read through WXUtils.getString, is wrapped in a
                    // SimpleJSCallback tied to this component's instance id, so save receives a
                    // callback rather than a plain string; unlike the image-list methods
                    // elsewhere, the second argument here is "" instead of null.
                    wxImage.save(new SimpleJSCallback(wxImage.getInstanceId(), WXUtils.getString(args.size() > 0 ? args.get(0) : null, "")));
                    break;
                }
                default: break;
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke method "+component+"("+method+") exception.", t);
        }
        return null;
    }


    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            WXImage wxImage = (WXImage) component;
            switch (key) {
                // "src", "resize" and "resizeMode" are each passed on as strings; "resize" and
                // "resizeMode" are separate keys with separate setters.
                case "src": {
                    wxImage.setSrc(WXUtils.getString(param, null));
                    break;
                }
                case "resize": {
                    wxImage.setResize(WXUtils.getString(param, null));
                    break;
                }
                case "resizeMode": {
                    wxImage.setResizeMode(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxImage.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
