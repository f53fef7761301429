/*
 * Applies attribute updates to a WXLoadingIndicator, a string color and an int zIndex. There are
 * no script methods, so invoke and isRunOnUIThread do nothing for any name.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXLoadingIndicator}
 */

public final class WXLoadingIndicator_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{  };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        
        return null;
    }


    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            // The cast sits inside the try, so a component of another type is logged under
            // "JSMethod" instead of propagating to the caller.
            WXLoadingIndicator wxLoadingIndicator = (WXLoadingIndicator) component;
            switch (key) {
                case "color": {
                    wxLoadingIndicator.setColor(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxLoadingIndicator.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
