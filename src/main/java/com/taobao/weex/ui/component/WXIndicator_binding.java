/*
 * Exposes no script methods for WXIndicator and only maps attribute updates, passing the two color
 * keys as strings and itemSize and zIndex as ints via WXUtils.
 */
package com.taobao.weex.ui.component;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.utils.WXUtils;

/**
 * Binding implementation for {@link com.taobao.weex.ui.component.WXIndicator}
 */

public final class WXIndicator_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String name) {
        // With an empty method list, false is returned for every name.
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{  };
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        
        // Nothing is cast or dispatched, so any component, method name or args value yields null.
        return null;
    }


    @Override
    public Object setProperty(WXComponent component, String key, Object param) {
        try {
            WXIndicator wxIndicator = (WXIndicator) component;
            // Unmatched keys are ignored, and a cast or conversion failure is caught and logged
            // rather than thrown.
            switch (key) {
                case "itemColor": {
                    wxIndicator.setItemColor(WXUtils.getString(param, null));
                    break;
                }
                case "itemSize": {
                    wxIndicator.setItemSize(WXUtils.getInt(param));
                    break;
                }
                case "itemSelectedColor": {
                    wxIndicator.setItemSelectedColor(WXUtils.getString(param, null));
                    break;
                }
                case "zIndex": {
                    wxIndicator.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w("JSMethod", "invoke setProperty "+component+"("+key+", "+param+") exception.", t);
        }
        return null;
    }

}
