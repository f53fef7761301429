/*
 * Dispatches script method calls and a few property keys to a WXAnimator by name. getMethods lists
 * the callable names, and isRunOnUIThread returns true for each of them and false for anything
 * else. invoke converts the JSON argument array into typed parameters before calling the matching
 * component method. Both invoke and setProperty cast the component to WXAnimator, log any
 * exception instead of throwing it, and always return null.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXAnimator_binding implements IWXComponentBinding {
    @Override 
    public String[] getMethods() {
        // These names match the cases in isRunOnUIThread and invoke. A name added here without an
        // invoke case falls through to the default case and does nothing.
        return new String[]{
                "cancel",
                "resume",
                "requestFocus",
                "setAnimator",
                "start",
                "addFocusRule",
                "setKeyListener",
                "reverse",
                "pause",
                "setVisibility",
                "setUnhandledKeyListener",
                "releaseImageList",
                "recoverImageList",
                "end"
                };
    }

    @Override 
    public boolean isRunOnUIThread(String method) { 
        switch(method){
            case "cancel":
            case "resume":
            case "requestFocus":
            case "setAnimator":
            case "start":
            case "addFocusRule":
            case "setKeyListener":
            case "reverse":
            case "pause":
            case "setVisibility":
            case "setUnhandledKeyListener":
            case "releaseImageList":
            case "recoverImageList":
            case "end":
                return true;
        }
        return false; 
    } 

    @Override 
    public Object invoke(Object component, String method, JSONArray _args) { 
        try{
            // A component that is not a WXAnimator throws ClassCastException here, and the catch
            // below logs it.
            final WXAnimator w = (WXAnimator) component; 
            switch(method){
                case "cancel": {
                    w.cancel();
                    break;
                }
                case "resume": {
                    w.resume();
                    break;
                }
                case "requestFocus": {
                    w.requestFocus();
                    break;
                }
                case "setAnimator": {
                    // Each argument is read only if the array is long enough; a missing one
                    // becomes null, so an empty array makes setAnimator receive null.
                    w.setAnimator(WXUtils.getString(_args.size() > 0 ? _args.get(0) : null, null));
                    break;
                }
                case "start": {
                    w.start();
                    break;
                }
                case "addFocusRule": {
                    // Missing arguments are passed as null into the WXUtils converters, so a call
                    // with one argument gives a null rule string.
                    w.addFocusRule(WXUtils.getInt(_args.size() > 0 ? _args.get(0) : null), WXUtils.getString(_args.size() > 1 ? _args.get(1) : null, null));
                    break;
                }
                case "setKeyListener": {
                    // The first argument is read as a string and parsed into a JSONArray. The
                    // second is a callback id wrapped with this instance's id, and it defaults to
                    // the empty string. The third flag defaults to false. For example, the args
                    // ["[19,20]", "7"] give a two-element array, a callback with id 7, and false.
                    w.setKeyListener(JSON.<JSONArray>parseObject(_args.size() > 0 ? _args.getString(0) : null, JSONArray.class), new SimpleJSCallback(w.getInstanceId(), WXUtils.getString(_args.size() > 1 ? _args.get(1) : null, "")), WXUtils.getBoolean(_args.size() > 2 ? _args.get(2) : null, false));
                    break;
                }
                case "reverse": {
                    w.reverse();
                    break;
                }
                case "pause": {
                    w.pause();
                    break;
                }
                case "setVisibility": {
                    w.setVisibility(WXUtils.getString(_args.size() > 0 ? _args.get(0) : null, null));
                    break;
                }
                case "setUnhandledKeyListener": {
                    w.setUnhandledKeyListener(JSON.<JSONArray>parseObject(_args.size() > 0 ? _args.getString(0) : null, JSONArray.class), new SimpleJSCallback(w.getInstanceId(), WXUtils.getString(_args.size() > 1 ? _args.get(1) : null, "")), WXUtils.getBoolean(_args.size() > 2 ? _args.get(2) : null, false));
                    break;
                }
                case "releaseImageList": {
                    w.releaseImageList(WXUtils.getString(_args.size() > 0 ? _args.get(0) : null, null));
                    break;
                }
                case "recoverImageList": {
                    w.recoverImageList(WXUtils.getString(_args.size() > 0 ? _args.get(0) : null, null));
                    break;
                }
                case "end": {
                    w.end();
                    break;
                }
                default: break;
            }
        } catch (Throwable e) { 
            Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", e);
        }
        return null; 
    }

    @Override 
    public Object setProperty(WXComponent component, String key, Object param) { 
        try{
            final WXAnimator w = (WXAnimator) component; 
            // Only these four keys are handled here. Any other key falls to the default case and
            // does nothing, and null is returned either way.
            switch(key){
                case "overflow": {
                    w.setOverflow(WXUtils.getString(param, null));
                    break;
                }
                case "focusOut": {
                    w.setFocusOut(WXUtils.getBoolean(param, false));
                    break;
                }
                case "layer": {
                    w.setLayer(WXUtils.getInt(param));
                    break;
                }
                case "zIndex": {
                    w.setZIndex(WXUtils.getInt(param));
                    break;
                }
                default: break;
            }
        } catch (Throwable e) { 
            Log.w("JSMethod", "invoke setProperty " + component + "(" + key + ", " + param + ") exception.", e);
        }
        return null; 
    }
}
