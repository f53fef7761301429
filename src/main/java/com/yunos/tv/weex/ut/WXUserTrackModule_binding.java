/*
 * Bridges JavaScript calls on the Weex user-tracking module to WXUserTrackModule by name.
 * isRunOnUIThread picks the thread, getMethods lists the callable names, and invoke maps a name to
 * an index. It then unpacks the JSON argument array by position into the module method's typed
 * parameters. Names in getMethods and the cases of invoke's first switch must stay in step, since
 * an unmatched name calls nothing.
 */
package com.yunos.tv.weex.ut;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.common.IWXModuleBinding;
import com.taobao.weex.utils.WXUtils;

import java.util.Map;

public final class WXUserTrackModule_binding implements IWXModuleBinding {

    /**
     * Only the listener methods return true; the tracking methods run off the UI thread, matching
     * uiThread = false on their annotations.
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
                "pageAppear",
                "exposure",
                "removeAllEventListeners",
                "sendEvent",
                "pageDisAppear",
                "click",
                "addEventListener"
        };
    }

    /**
     * Unknown names leave methodIdx at -1, so nothing is called. Every path returns null, so
     * JavaScript never receives a result value.
     */
    @Override
    public Object invoke(Object target, String method, JSONArray args) {
        try {
            int methodIdx = -1;
            WXUserTrackModule self = (WXUserTrackModule) target;
            switch (method) {
                case "pageAppear":
                    methodIdx = 0;
                    break;
                case "exposure":
                    methodIdx = 1;
                    break;
                case "removeAllEventListeners":
                    methodIdx = 2;
                    break;
                case "sendEvent":
                    methodIdx = 3;
                    break;
                case "pageDisAppear":
                    methodIdx = 4;
                    break;
                case "click":
                    methodIdx = 5;
                    break;
                case "addEventListener":
                    methodIdx = 6;
                    break;
                default:
                    break;
            }
            switch (methodIdx) {
                case 0:
                    // Positions 0 and 1 are strings and position 2 is the workflow object. Each
                    // missing position becomes null, and a null workflow adds no extra properties.
                    self.pageAppear(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
                        (args.size() > 2 ? args.getJSONObject(2) : null)
                    );
                    break;
                case 1:
                    self.exposure(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
                        WXUtils.getInt(args.size() > 2 ? args.get(2) : null),
                        (args.size() > 3 ? args.getJSONObject(3) : null)
                    );
                    break;
                case 2:
                    self.removeAllEventListeners(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null)
                    );
                    break;
                case 3:
                    // sendEvent takes the same layout as exposure and click: two strings, an int,
                    // then an object.
                    self.sendEvent(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
                        WXUtils.getInt(args.size() > 2 ? args.get(2) : null),
                        (args.size() > 3 ? args.getJSONObject(3) : null)
                    );
                    break;
                case 4:
                    // pageDisAppear takes only the page name and, at position 1, the workflow
                    // object.
                    self.pageDisAppear(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        (args.size() > 1 ? args.getJSONObject(1) : null)
                    );
                    break;
                case 5:
                    self.click(
                        WXUtils.getString((args.size() > 0 ? args.get(0) : null), null),
                        WXUtils.getString((args.size() > 1 ? args.get(1) : null), null),
                        WXUtils.getInt(args.size() > 2 ? args.get(2) : null),
                        (args.size() > 3 ? args.getJSONObject(3) : null)
                    );
                    break;
                case 6:
                    // The third argument is read as a string and parsed into a Map, so it is
                    // expected to be a JSON object string.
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
