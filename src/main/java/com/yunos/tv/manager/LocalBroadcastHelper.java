/*
 * Holds one wrapper around the application's LocalBroadcastManager, made on first use. Null
 * receivers, filters and intents are dropped instead of being passed on.
 */
package com.yunos.tv.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.config.BusinessConfig;

/**
 * The app's in-process broadcasts (pay and VIP state, play events) through the support library's
 * LocalBroadcastManager of the application.
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper sInstance;

    private final LocalBroadcastManager mManager;

    private LocalBroadcastHelper(Context context) {
        mManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static LocalBroadcastHelper getInstance() {
        return getInstance(BusinessConfig.getAppContext());
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        // The wrapper is rebuilt only when the context's application maps to a different manager
        // than the one held. The context must not be null, so getInstance() fails when
        // BusinessConfig has no context yet.
        if (sInstance == null || sInstance.mManager != LocalBroadcastManager.getInstance(context.getApplicationContext())) {
            sInstance = new LocalBroadcastHelper(context);
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) {
            mManager.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            mManager.unregisterReceiver(receiver);
        }
    }

    /** Stops the receiver hearing the VIP state. */
    public void removeVipStatusListener(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        // False for a null intent. Otherwise this is the manager's answer, true only when some
        // registered receiver matched the intent.
        return intent != null && mManager.sendBroadcast(intent);
    }
}
