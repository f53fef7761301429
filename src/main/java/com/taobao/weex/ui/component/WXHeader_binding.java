/*
 * Dispatches named script calls and attribute updates to a WXHeader component. The method list
 * mirrors the names isRunOnUIThread accepts, so releaseImageList and recoverImageList both run on
 * the UI thread. invoke casts the component and passes the optional first argument through
 * WXUtils.getString. zIndex is the only property handled, converted with WXUtils.getInt.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXHeader}
 */

public final class WXHeader_binding implements IWXComponentBinding {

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
            // A component of another type fails this cast; the ClassCastException is caught below
            // and logged, so the call has no effect and returns null.
            WXHeader wxHeader = (WXHeader) component;
            switch (method) {
                case "releaseImageList": {
                    wxHeader.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxHeader.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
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
            WXHeader wxHeader = (WXHeader) component;
            // Every key other than zIndex is ignored without a log entry.
            switch (key) {
                case "zIndex": {
                    wxHeader.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
