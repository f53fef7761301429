/*
 * Routes Weex JavaScript method calls and property updates to WXImageFrame by name. startBlink and
 * stopBlink are the only invocable methods, and both are flagged for the UI thread. Properties are
 * converted through WXUtils before the setter runs.
 */
package com.yunos.tv.weexsdk.component.blink;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXImageFrame_binding implements IWXComponentBinding {

    private static final String TAG = "JSMethod";

    @Override
    public boolean isRunOnUIThread(String name) {
        // Every case assigns this variable, so the initial true is never returned as it stands.
        boolean runUiThread = true;
        switch (name) {
            case "startBlink":
                runUiThread = true;
                break;
            case "stopBlink":
                runUiThread = true;
                break;
            default:
                runUiThread = false;
                break;
        }
        return runUiThread;
    }

    @Override
    public String[] getMethods() {
        // These names must match the cases in invoke and isRunOnUIThread.
        return new String[] {"startBlink", "stopBlink"};
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        // The call arguments are unused. A cast failure or an exception from the component is
        // logged and swallowed.
        try {
            WXImageFrame target = (WXImageFrame) component;
            switch (method) {
                case "startBlink":
                    target.startBlink();
                    break;
                case "stopBlink":
                    target.stopBlink();
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            Log.w(TAG, "invoke method " + component + "(" + method + ") exception.", e);
        }
        // Always null, because neither method produces a result.
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String prop, Object value) {
        try {
            WXImageFrame target = (WXImageFrame) component;
            switch (prop) {
                case "images":
                    // When its value cannot be read, images becomes null, and loop and autoPlay
                    // become false.
                    target.setImages(WXUtils.getString(value, null));
                    break;
                case "loop":
                    target.setLoop(WXUtils.getBoolean(value, false));
                    break;
                case "interval":
                    // WXImageFrame itself drops a converted interval of zero or less.
                    target.setInterval(WXUtils.getInt(value));
                    break;
                case "autoPlay":
                    target.setAutoPlay(WXUtils.getBoolean(value, false));
                    break;
                case "zIndex":
                    // zIndex is handled by the inherited setter. Any other property name falls
                    // through and does nothing.
                    target.setZIndex(WXUtils.getInt(value));
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            Log.w(TAG, "invoke setProperty " + component + "(" + prop + ", " + value + ") exception.", e);
        }
        return null;
    }
}
