/*
 * A process-wide singleton that starts and stops the network and time monitors together. init
 * registers both of their receivers, and deinit unregisters both.
 */
package com.yunos.tv.weexsdk.event;

import android.content.Context;

public class WXGlobalEventMonitor {
    private static final WXGlobalEventMonitor INSTANCE = new WXGlobalEventMonitor();

    private WXGlobalEventMonitor() {
    }

    public static WXGlobalEventMonitor instance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        WXNetworkMonitor.instance().init(context);
        WXTimeMonitor.instance().init(context);
    }

    public void deinit() {
        WXNetworkMonitor.instance().deinit();
        WXTimeMonitor.instance().deinit();
    }
}
