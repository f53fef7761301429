/* Stand-in for the Weex SDK's DOM thread: the stand-in builds a page's nodes and components on the
 * UI thread, so the DOM tasks run there. */
package com.taobao.weex.dom;

import android.os.Handler;
import android.os.Looper;


public class WXDomManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        mHandler.post(task);
    }
}
