/*
 * Dispatches script method calls and property updates to a WXInfiniteLinearScroller by name, using
 * fixed switch tables. Each name is first mapped to an index, and the index then selects the call.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

final public class WXInfiniteLinearScroller_binding implements IWXComponentBinding {

    /**
     * Only the four listed methods report true, so Weex runs them on the UI thread; any other name
     * returns false.
     */
    public boolean isRunOnUIThread(String method)  {
        switch (method) {
            default:
                return false;
            case "releaseImageList":
            case "recoverImageList":
            case "enableRender":
            case "setExpectedChildCount":
                return true;
        }
    }

    public String[] getMethods()  {
        return  new String[]{
              "releaseImageList",
              "recoverImageList",
              "enableRender",
              "setExpectedChildCount",
        };
    }

    /**
     * An unknown name leaves the index at -1, so nothing is called. A missing first argument is
     * passed as null for conversion.
     */
    public Object invoke(Object target, String methodName, JSONArray args)  {
        try {
            WXInfiniteLinearScroller com = (WXInfiniteLinearScroller)target;
            int index = -1;
            switch (methodName) {
                case "releaseImageList":
                    index = 0;
                    break;
                case "recoverImageList":
                    index = 1;
                    break;
                case "enableRender":
                    index = 2;
                    break;
                case "setExpectedChildCount":
                    index = 3;
                    break;
            }

            switch (index) {
                case 0:
                    com.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case 1:
                    com.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case 2:
                    com.enableRender();
                    break;
                case 3:
                    com.setExpectedChildCount(WXUtils.getInt(args.size() > 0 ? args.get(0) : null));
                    break;
                }
            } catch (Throwable t) {
                Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", t);
            }
        return null;
    }

    public Object setProperty(WXComponent component, String property, Object value)  {
        try {
            WXInfiniteLinearScroller com = (WXInfiniteLinearScroller)component;
            int index = -1;
            // Only "zIndex" is handled; every other property is a silent no-op that returns null.
            switch (property) {
                case "zIndex":
                    index = 0;
                    break;
            }

            switch (index) {
                case 0:
                    com.setZIndex(WXUtils.getInt(value));
                    break;
                }
            } catch (Throwable t) {
                Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + value + ") exception.", t);
            }
        return null;
    }

	
}
