/* Stand-in for the Weex SDK's pickers module: a TV page shows no picker, so each pick is cancelled. */
package com.taobao.weex.appfram.pickers;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXPickersModule extends WXModule {

    private static void cancel(JSCallback callback) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("result", "cancel");
            callback.invoke(result);
        }
    }

    public void pick(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }

    public void pickDate(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }

    public void pickTime(Map<String, Object> options, JSCallback callback) {
        cancel(callback);
    }
}
