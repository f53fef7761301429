/*
 * Declares how JS key listeners are registered: a list of key codes, a JS callback and a handle
 * flag go in. The resulting listeners receive key events, return whether each one counts as
 * consumed, and release the callback on destroy.
 */
package com.yunos.tv.weexsdk.input;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.JSCallback;

public interface KeyInterceptor {

    public void setKeyListener(JSONArray keyCodes, JSCallback listener, boolean handle);

    public interface OnKeyListener {
        public boolean onKey(KeyEvent event);
        public void destroy();
    }

    public void setUnhandledKeyListener(JSONArray keyCodes, JSCallback listener, boolean handle);

    public interface OnUnhandledKeyListener {
        public boolean onUnhandledKey(KeyEvent event);
        public void destroy();
    }
}
