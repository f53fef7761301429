/*
 * Dispatches Weex script method calls and prop updates for WXAnimView by name through string
 * switches, logging and swallowing any Throwable.
 */
package com.yunos.tv.weex.component.anim;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.common.IWXComponentBinding;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

public final class WXAnimView_binding implements IWXComponentBinding {

    public WXAnimView_binding() {
    }

    @Override
    public boolean isRunOnUIThread(String method) {
        // Each of the three exported methods is reported as UI-thread work; any other name gets
        // false.
        boolean isRunOnUIThread = false;
        switch(method) {
            case "pauseAnim":
                isRunOnUIThread = true;
                break;
            case "stopAnim":
                isRunOnUIThread = true;
                break;
            case "startAnim":
                isRunOnUIThread = true;
        }

        return isRunOnUIThread;
    }

    @Override
    public String[] getMethods() {
        // Lists exactly the names the invoke switch handles.
        return new String[]{"pauseAnim", "stopAnim", "startAnim"};
    }

    @Override
    public Object invoke(Object component, String method, JSONArray args) {
        try {
            // A component that is not a WXAnimView makes the cast throw, which is logged; the
            // result is always null because none of the animation methods returns a value.
            WXAnimView _component = (WXAnimView)component;
            switch(method) {
                case "pauseAnim":
                    _component.pauseAnim();
                    break;
                case "stopAnim":
                    _component.stopAnim();
                    break;
                case "startAnim":
                    _component.startAnim();
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke method " + component + "(" + method + ") exception.", e);
        }

        return null;
    }

    @Override
    public Object setProperty(WXComponent component, String property, Object params) {
        try {
            WXAnimView _component = (WXAnimView)component;
            switch(property) {
                case "source":
                    // The param is turned back into text with toString and parsed as a JSONObject,
                    // so a value that is not a JSON object fails and is logged.
                    _component.setImage(JSON.parseObject(params.toString(), JSONObject.class));
                    break;
                case "loopTimes":
                    _component.setLoopTimes(WXUtils.getInt(params));
                    break;
                case "autoPlay":
                    _component.setAutoPlay(WXUtils.getBoolean(params, false));
                    break;
                // Unknown property names fall through the switch and are ignored; the result is
                // always null.
                case "zIndex":
                    _component.setZIndex(WXUtils.getInt(params));
            }
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke setProperty " + component + "(" + property + ", " + params + ") exception.", e);
        }

        return null;
    }
}
