/*
 * Weex method binding that dispatches script calls by name to a WXChatList and reports which of
 * them run on the UI thread. invoke takes the first element of the params array as the argument,
 * or null when the array is empty, and always returns null. Any exception in a call is logged with
 * the method name and swallowed. setProperty handles only zIndex.
 */
package com.youku.livesdk2.weex.component;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXChatList_binding implements IWXComponentBinding {
    @Override
    public boolean isRunOnUIThread(String methodName) {
        // The four names listed by getMethods run on the UI thread, and any other name does not.
        switch (methodName) {
            case "setList":
            case "recoverImageList":
            case "releaseImageList":
            case "sendMyChat":
            return true;
            default:
            return false;
        }
    }

    @Override
    public String[] getMethods() {
        return new String[]{
            "sendMyChat",
            "releaseImageList",
            "recoverImageList",
            "setList",
        };
    }

    @Override
    public Object invoke(Object target, String methodName, JSONArray params) {
        Object invokeResult = null;
        try {
            WXChatList component = (WXChatList) target;
            switch (methodName) {
                case "sendMyChat": {
                    component.sendMyChat((params.size() > 0 ? params.getJSONObject(0) : null));
                    break;
                }
                case "releaseImageList": {
                    // The first parameter is converted to a string, or null when absent.
                    component.releaseImageList(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    component.recoverImageList(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null));
                    break;
                }
                case "setList": {
                    // The first parameter is read as a string and parsed by fastjson into a
                    // JSONArray.
                    component.setList(JSON.parseObject((params.size() > 0 ? params.getString(0) : null), JSONArray.class));
                    break;
                }
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke method " + target + "(" + methodName + ") exception.", e);
        }
        return invokeResult;
    }

    @Override
    public Object setProperty(WXComponent target, String propertyName, Object param) {
        // Always returns null, and an unknown property name does nothing.
        Object invokeResult = null;
        try {
            WXChatList component = (WXChatList) target;
            switch (propertyName) {
                case "zIndex": {
                    component.setZIndex(WXUtils.getInt(param));
                    break;
                }
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + target + "(" + propertyName + ", " + param + ") exception.", e);
        }
        return invokeResult;
    }

}
