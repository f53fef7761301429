/*
 * Singleton that forwards init and deinit to AccountUtil, so starting it starts account-change
 * tracking for weex global events.
 */
package com.yunos.tv.weex.event;

import android.content.Context;

public class GlobalEventMonitor {
    private static final String TAG = "GlobalEventMonitor";

    private static final GlobalEventMonitor INSTANCE = new GlobalEventMonitor();

    private GlobalEventMonitor(){}

    public static GlobalEventMonitor instance(){
        return INSTANCE;
    }

    public void init(Context context){
        AccountUtil.instance().init(context);
    }

    public void deinit(){
        AccountUtil.instance().deinit();
    }
}
