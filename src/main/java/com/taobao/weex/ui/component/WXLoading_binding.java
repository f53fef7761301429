/*
 * Connects a WXLoading component to script calls and attribute updates. The two image-list methods
 * appear both in getMethods and in isRunOnUIThread, so each is flagged for the UI thread, and
 * invoke forwards their first argument as a string. setProperty handles display as a string and
 * zIndex as an int. Unknown keys and methods are ignored, and thrown errors are logged rather than
 * passed to the caller.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXLoading}
 */

public final class WXLoading_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        switch (name) {
            case "releaseImageList":
            case "recoverImageList": return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{ "releaseImageList", "recoverImageList" };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            WXLoading wxLoading = (WXLoading) component;
            switch (method) {
                case "releaseImageList": {
                    // An empty args array is handled by the size check; a null args reference
                    // throws NullPointerException at size(), which the catch logs.
                    wxLoading.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxLoading.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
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
            WXLoading wxLoading = (WXLoading) component;
            switch (key) {
                // display is converted with WXUtils.getString, not to a boolean.
                case "display": {
                    wxLoading.setDisplay(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxLoading.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
