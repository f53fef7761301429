/* Stand-in for the Weex SDK's DOM thread: the stand-in builds the DOM on the JS thread (the main
 * looper), so its tasks run there. */
package com.taobao.weex.dom;

import android.os.Handler;

import com.taobao.weex.bridge.WXBridgeManager;

public class WXDomManager {
    private final Handler mHandler = new Handler(WXBridgeManager.getInstance().getJSLooper());

    public void post(Runnable task) {
        mHandler.post(task);
    }
}
