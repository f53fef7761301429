/*
 * A singleton that listens to Wi-Fi and connectivity system broadcasts and keeps the latest
 * network snapshot. It sends each change inside the app as a networkChange global event that
 * carries the snapshot. getNetworkInfo returns null until init has run. After deinit, the last
 * snapshot is still returned but is no longer updated.
 */
package com.yunos.tv.weexsdk.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.weexsdk.network.NetworkInfo;

public class WXNetworkMonitor {
    private static final WXNetworkMonitor INSTANCE = new WXNetworkMonitor();
    public static final String EVENT_NAME = "networkChange";

    private Context mContext;
    private BroadcastReceiver mIntentReceiver;
    /**
     * Written by init and by the receiver, and read by getNetworkInfo.
     */
    private NetworkInfo mNetworkInfo;

    private WXNetworkMonitor() {
    }

    public static WXNetworkMonitor instance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        // The application's context, so that a repeated init with another context still
        // unregisters, in deinit, on the context that registered.
        mContext = context.getApplicationContext();
        mNetworkInfo = NetworkInfo.getNetworkInfo(context);
        // A repeated init only refreshes the snapshot, and the receiver is registered once.
        if (null == mIntentReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every matching broadcast refreshes the shared snapshot before it is sent, so
                    // getNetworkInfo and the listeners see the same value.
                    mNetworkInfo = NetworkInfo.getNetworkInfo(context);
                    Intent globalEventIntent = new Intent(WXGlobalEvent.GLOBAL_EVENT_ACTION);
                    globalEventIntent.putExtra(WXGlobalEvent.GLOBAL_EVENT_NAME, EVENT_NAME);
                    Bundle bundle = new Bundle();
                    // Stored under "network" inside the params Bundle, which putSerializable
                    // requires to be Serializable.
                    bundle.putSerializable("network", mNetworkInfo);
                    globalEventIntent.putExtra(WXGlobalEvent.GLOBAL_EVENT_PARAMS, bundle);
                    // LocalBroadcastManager delivers the event only to receivers within this
                    // process.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(globalEventIntent);
                }
            };
            mContext.registerReceiver(mIntentReceiver, filter);
        }
    }

    /**
     * Clearing the receiver lets a later init register again; a repeated deinit, or one before
     * init, does nothing.
     */
    public void deinit() {
        if (null != mIntentReceiver) {
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }

    public NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }
}
