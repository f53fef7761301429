/*
 * Dispatches Weex JS method calls and the zIndex property to a WXSquares instance by name, logging
 * and swallowing any exception instead of passing it to the caller.
 */
package com.yunos.tv.weexsdk.component.squares;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXSquares_binding implements IWXComponentBinding {

    @Override
    public boolean isRunOnUIThread(String method) {
        // Both exposed methods run on the UI thread; any other name returns false.
        switch (method) {
            case "startPlay":
            case "reset":
                return true;
        }
        return false;
    }

    @Override
    public String[] getMethods() {
        return new String[]{"startPlay", "reset"};
    }

    @Override
    public Object invoke(Object component, String method, JSONArray params) {
        try {
            WXSquares squares = (WXSquares) component;
            switch (method) {
                case "startPlay":
                    // Argument 0 is the config JSON and argument 1 the callback id; a missing
                    // config becomes null, which startPlay ignores, and a missing id becomes an
                    // empty string.
                    squares.startPlay(WXUtils.getString(params.size() > 0 ? params.get(0) : null, null), new SimpleJSCallback(squares.getInstanceId(), WXUtils.getString(params.size() > 1 ? params.get(1) : null, "")));
                    break;
                case "reset":
                    squares.reset();
                    break;
            }
        } catch (java.lang.Throwable e) {
            Log.w("JSMethod", "invoke method " + component +
                    "(" + method + ") exception.", e);
        }
        // Neither method returns a value to JS, so the result is always null.
        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object value) {
        try {
            WXSquares squares = (WXSquares) component;
            switch (property) {
                case "zIndex":
                    // Only zIndex is handled here; other property names do nothing and null is
                    // returned.
                    squares.setZIndex(WXUtils.getInt(value));
                    break;
            }
        } catch (java.lang.Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + component +
                    "(" + property + ", " + value + ") exception.", e);
        }
        return null;
    }
}
