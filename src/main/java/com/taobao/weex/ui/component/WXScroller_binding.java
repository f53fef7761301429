/*
 * Dispatches three script methods and four attributes to a WXScroller. resetLoadmore takes no
 * arguments, while the two image-list methods take an optional string from the first argument. All
 * three are listed in isRunOnUIThread, so each is flagged for the UI thread. Properties are
 * converted by type before the setter is called: booleans for showScrollbar and scrollable, ints
 * for offsetAccuracy and zIndex. Failures are logged under "JSMethod", and null is returned in
 * every case.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXScroller}
 */

public final class WXScroller_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        switch (name) {
            case "resetLoadmore":
            case "releaseImageList":
            case "recoverImageList": return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{ "resetLoadmore", "releaseImageList", "recoverImageList" };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            WXScroller wxScroller = (WXScroller) component;
            switch (method) {
                case "resetLoadmore": {
                    // Called with no arguments, so any args sent from script are ignored.
                    wxScroller.resetLoadmore();
                    break;
                }
                case "releaseImageList": {
                    wxScroller.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxScroller.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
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
            WXScroller wxScroller = (WXScroller) component;
            switch (key) {
                case "showScrollbar": {
                    // false is passed as the second argument to WXUtils.getBoolean for both
                    // boolean keys.
                    wxScroller.setShowScrollbar(WXUtils.getBoolean(param, false));
                    break;
                }
                case "offsetAccuracy": {
                    // offsetAccuracy goes through WXUtils.getInt, unlike the float offsetXAccuracy
                    // of the slider binding.
                    wxScroller.setOffsetAccuracy(WXUtils.getInt(param));
                    break;
                }
                case "scrollable": {
                    wxScroller.setScrollable(WXUtils.getBoolean(param, false));
                    break;
                }
                case "zIndex": {
                    wxScroller.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
