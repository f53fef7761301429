package com.yunos.tv.yingshi.boutique.bundle.appstore;

import android.util.Log;

/**
 * Sets up the app store bundle of the custom builds once. The app store is the device's own app
 * here: there is nothing of it in this app to start.
 */
public class AppStoreInit {
    private static final AppStoreInit inst = new AppStoreInit();
    private boolean inited;

    public static AppStoreInit getInst() {
        return inst;
    }

    public synchronized void init() {
        if (!inited) {
            inited = true;
            Log.i("AppStoreInit", "app store bundle ready");
        }
    }
}
