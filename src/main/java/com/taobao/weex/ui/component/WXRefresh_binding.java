/*
 * Passes script calls and attribute updates to a WXRefresh component. releaseImageList and
 * recoverImageList are the only methods; both are flagged for the UI thread and take an optional
 * string from the first argument. setProperty supports display as a string and zIndex as an int.
 * Errors from the cast, the conversions or the component are logged under "JSMethod", and null is
 * returned either way.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXRefresh}
 */

public final class WXRefresh_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        switch (name) {
            case "releaseImageList":
            // releaseImageList falls through to this return, so both names give true; any name
            // missing from these cases returns false, even if getMethods lists it.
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
            WXRefresh wxRefresh = (WXRefresh) component;
            switch (method) {
                case "releaseImageList": {
                    wxRefresh.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxRefresh.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                default: break;
            }
        } catch (Throwable t) {
            // The log line carries the component's toString and the method name; the caller only
            // ever sees null.
            Log.w("JSMethod", "invoke method "+component+"("+method+") exception.", t);
        }
        return null;
    }


    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            WXRefresh wxRefresh = (WXRefresh) component;
            switch (key) {
                case "display": {
                    wxRefresh.setDisplay(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxRefresh.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
