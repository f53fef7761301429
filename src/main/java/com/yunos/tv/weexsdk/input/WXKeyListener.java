/*
 * Forwards Android key events to a JS callback, optionally only for a chosen set of key codes. It
 * tells the caller whether the event counts as consumed.
 */
package com.yunos.tv.weexsdk.input;

import android.util.SparseArray;
import android.view.KeyEvent;

import com.taobao.weex.bridge.JSCallback;

import java.util.List;

public class WXKeyListener implements KeyInterceptor.OnKeyListener {

    private JSCallback mCallback;
    private boolean mHandled = false;
    /**
     * Null means no filter. Otherwise it is the set of accepted codes, kept as SparseArray keys
     * with null values.
     */
    private SparseArray<Object> mKeys;

    public WXKeyListener(JSCallback callback) {
        mCallback = callback;
    }

    public WXKeyListener(JSCallback callback, List<?> keys, boolean handled) {
        this(callback);
        mHandled = handled;
        if (keys != null) {
            mKeys = new SparseArray<Object>();
            for (int i = 0; i < keys.size(); i++) {
                int code = WXKeyEvent.getKeyCode(keys.get(i));
                // Drops codes of zero or below, which includes the -1 that getKeyCode returns for
                // bad entries. If every entry is bad the set stays empty and no key passes.
                if (code > 0) {
                    mKeys.put(code, null);
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (mCallback != null) {
            mCallback.destroy();
        }
    }


    @Override
    public boolean onKey(KeyEvent event) {
        if (mCallback == null) {
            return false;
        } else {
            int code = event.getKeyCode();
            if (mKeys != null) {
                // Keys outside the filter are not forwarded and are reported as unconsumed.
                if (mKeys.indexOfKey(code) < 0) {
                    return false;
                }
            }
            WXKeyEvent keyEvent = WXKeyEvent.obtain(event.getDeviceId(), event.getKeyCode(), event.getAction(), event.getRepeatCount());
            // invokeAndKeepAlive keeps the callback usable for the next event instead of consuming
            // it after one call.
            mCallback.invokeAndKeepAlive(keyEvent);
            // The configured handle flag decides consumption only for events that were actually
            // forwarded.
            return mHandled;
        }
    }
}
