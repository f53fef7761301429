/*
 * Maps script-side method calls and attribute updates onto a WXEmbed component by name. getMethods
 * and isRunOnUIThread list the same two names, releaseImageList and recoverImageList, so both are
 * flagged as UI-thread calls. invoke casts the component and forwards the optional first argument
 * as a string. setProperty converts each supported value with WXUtils before calling the matching
 * setter. Both entry points log any Throwable under the "JSMethod" tag and return null.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXEmbed}
 */

public final class WXEmbed_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        // These names must match getMethods; a name listed there but missing here is reported as
        // not needing the UI thread.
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
            WXEmbed wxEmbed = (WXEmbed) component;
            switch (method) {
                case "releaseImageList": {
                    // The size check avoids an index error on an empty args array, so the missing
                    // argument reaches WXUtils.getString as null.
                    wxEmbed.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    wxEmbed.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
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
            WXEmbed wxEmbed = (WXEmbed) component;
            // Keys not listed here fall through with no effect and no log.
            switch (key) {
                case "src": {
                    wxEmbed.setSrc(WXUtils.getString(param, null));
                    break;
                }
                case "priority": {
                    wxEmbed.setPriority(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxEmbed.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
