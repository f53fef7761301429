/*
 * Dispatch table for the director's JS methods and props. It lists the method names and marks
 * every listed method to run on the UI thread. It converts JSON arguments by position before
 * calling the component, and missing arguments become null or a default. Any Throwable is logged
 * as a warning rather than thrown, and both invoke and setProperty return null.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXFocusDirector_binding implements IWXComponentBinding {

    @Override
    public String[] getMethods() {
        return new String[]{"requestFocus", "setUnhandledKeyListener", "releaseImageList", "recoverImageList", "addFocusRule", "setKeyListener", "setVisibility"};
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        switch (method) {
            case "requestFocus":
            case "setUnhandledKeyListener":
            case "releaseImageList":
            case "recoverImageList":
            case "addFocusRule":
            case "setKeyListener":
            case "setVisibility":
                return true;
            default:
                return false;
        }
    }

    @Override
    public Object invoke(Object currentRef, String method, JSONArray args) {
        try {
            // A currentRef that is not a director fails this cast, and the catch block logs it.
            WXFocusDirector fd01   = (WXFocusDirector) currentRef;
            switch(method){
                case "requestFocus":
                    fd01.requestFocus();
                    break;
                case "setUnhandledKeyListener":
                    // Key codes arrive as a JSON string at index 0 and are parsed into an array.
                    // The callback id at index 1 is always wrapped in a SimpleJSCallback for this
                    // instance, so the component's null-callback branch is never reached from
                    // here. consume at index 2 defaults to false.
                    JSONArray keyCodesArray01 = JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class);
                    JSCallback callback01 = new SimpleJSCallback(fd01.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""));
                    boolean consume01 = WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false);

                    fd01.setUnhandledKeyListener(keyCodesArray01, callback01, consume01);
                    break;
                case "releaseImageList":
                    fd01.releaseImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "recoverImageList":
                    fd01.recoverImageList(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
                case "addFocusRule":
                    // pointAt must be one of the director's codes 1 to 4; a missing id passes
                    // null, which clears that direction's rule.
                    int pointAt = WXUtils.getInt(args.size() > 0 ? args.get(0) : null);
                    String nextFocusId = WXUtils.getString(args.size() > 1 ? args.get(1) : null, null);
                    fd01.addFocusRule(pointAt, nextFocusId);
                    break;
                case "setKeyListener":
                    JSONArray keyCodesArray02 = JSON.parseObject(args.size() > 0 ? args.getString(0) : null, JSONArray.class);
                    JSCallback callback02 = new SimpleJSCallback(fd01.getInstanceId(), WXUtils.getString(args.size() > 1 ? args.get(1) : null, ""));
                    boolean consume02 = WXUtils.getBoolean(args.size() > 2 ? args.get(2) : null, false);
                    fd01.setKeyListener(keyCodesArray02, callback02, consume02);
                    break;
                case "setVisibility":
                    fd01.setVisibility(WXUtils.getString(args.size() > 0 ? args.get(0) : null, null));
                    break;
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke method " + currentRef + "(" + method + ") exception.", e);
        }
        return null;
    }

    /**
     * Covers the three annotated director props plus zIndex; unknown names are ignored. A null or
     * unreadable focusOut sets false, which differs from the component's initial true.
     */
    @Override
    public Object setProperty(WXComponent currentRef, String property, Object value) {
        try {
            WXFocusDirector fd01   = (WXFocusDirector) currentRef;
            switch(property){
                case "overflow":
                    fd01.setOverflow(WXUtils.getString(value, null));
                    break;
                case "focusOut":
                    fd01.setFocusOut(WXUtils.getBoolean(value, false));
                    break;
                case "layer":
                    fd01.setLayer(WXUtils.getInt(value));
                    break;
                case "zIndex":
                    fd01.setZIndex(WXUtils.getInt(value));
                    break;
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + currentRef + "(" + property + ", " + value + ") exception.", e);
        }
        return null;
    }

}
