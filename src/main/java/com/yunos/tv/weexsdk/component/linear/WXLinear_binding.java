/*
 * Maps method and property names sent from JS to direct calls on a WXLinear. isRunOnUIThread and
 * getMethods list the same three method names. invoke reads at most the first argument and returns
 * null. setProperty handles only zIndex. Any exception in either path is logged under "JSMethod"
 * and swallowed.
 */
package com.yunos.tv.weexsdk.component.linear;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXLinear_binding implements IWXComponentBinding{

    @Override
    public boolean isRunOnUIThread(String method)
    {
        // All three exposed methods run on the UI thread; any other name returns false.
        switch (method) {
			case "releaseImageList": return true;
			case "recoverImageList": return true;
			case "setSelectionPosition": return true;
		}
        return false;
    }

    @Override
    public String[] getMethods() {
       return new String[]{ "releaseImageList", "recoverImageList", "setSelectionPosition"};
    }

    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            // A target that is not a WXLinear throws here; the exception is caught below and the
            // call returns null.
            final WXLinear instance = (WXLinear) target;
            switch (method) {
                case "releaseImageList": {
					// When no argument is given, null is passed to WXUtils.getString, which
					// defaults to null.
					instance.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
					return null;
				}
                case "recoverImageList": {
					instance.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
					return null;
				}
                case "setSelectionPosition": {
					// The first argument is converted with WXUtils.getInt before the range checks
					// in setSelectionPosition.
					instance.setSelectionPosition(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
					return null;
				}
            }
        } catch (final Throwable throwable) {
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", throwable);
        }
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object param) {
        try {
            final WXLinear instance = (WXLinear) component;
            switch (property) {
                case "zIndex": {
					instance.setZIndex(WXUtils.getInt(param));
					break;
				}
            }
        } catch (Throwable throwable) {
            Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + param + ") exception.", throwable);
        }
        return null;
    }
}
