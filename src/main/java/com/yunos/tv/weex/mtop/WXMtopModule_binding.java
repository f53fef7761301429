/*
 * Bridges JavaScript calls on the Weex mtop module to WXMtopModule. It tells the framework which
 * exposed method names run on the UI thread and lists those names. In invoke it turns a method
 * name plus a JSON argument array into a typed call on the module. Arguments are read by position,
 * and an absent position becomes a null string or an empty callback id rather than an index error.
 */
package com.yunos.tv.weex.mtop;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXMtopModule_binding implements IWXModuleBinding {

    /**
     * Only the two listener methods are marked for the UI thread; request and send return false
     * and run off it.
     */
    @Override
    public boolean isRunOnUIThread(String method) {
        switch (method) {
            case "addEventListener":
            case "removeAllEventListeners":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String[] getMethods() {
        return new String[] {
                "request",
                "removeAllEventListeners",
                "send",
                "addEventListener"
        };
    }

    /**
     * Resolves the name to an index first, then dispatches on the index. An unknown name keeps -1,
     * calls nothing and still returns null, as every path here does.
     */
    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            int methodIdx = -1;
            WXMtopModule self = (WXMtopModule) target;
            switch (method) {
                case "request":
                    methodIdx = 0;
                    break;
                case "removeAllEventListeners":
                    methodIdx = 1;
                    break;
                case "send":
                    methodIdx = 2;
                    break;
                case "addEventListener":
                    methodIdx = 3;
                    break;
                default:
                    break;
            }
            switch (methodIdx) {
                case 0:
                    // Positions 1 and 2 become callbacks tied to this module's instance id. A
                    // missing position yields an empty callback id, so args ["p"] gives two
                    // callbacks with id "".
                    self.request(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        new SimpleJSCallback(self.getInstanceId(), (WXUtils.getString((args.size() > 1 ? args.get(1) : null), ""))),
                        new SimpleJSCallback(self.getInstanceId(), (WXUtils.getString((args.size() > 2 ? args.get(2) : null), "")))
                    );
                    break;
                case 1:
                    self.removeAllEventListeners(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null)
                    );
                    break;
                case 2:
                    self.send(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        new SimpleJSCallback(self.getInstanceId(), (WXUtils.getString((args.size() > 1 ? args.get(1) : null), "")))
                    );
                    break;
                case 3:
                    // The third argument is read as a string and parsed into a Map, so a JSON
                    // object string is expected there.
                    self.addEventListener(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
                        (JSON.parseObject((args.size() > 2 ? args.getString(2) : null), new TypeReference<Map<String, Object>>() {}))
                    );
                    break;
                default:
                    break;
            }
            return null;
        } catch (Throwable e) {
            Log.w("JSMethod", "invoke method " + target + "(" + method + ") exception.", e);
            return null;
        }
    }

}
