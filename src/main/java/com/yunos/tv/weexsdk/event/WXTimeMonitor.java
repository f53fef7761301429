/*
 * A singleton that turns system time, date and time-zone change broadcasts into a timeChange
 * global event sent inside the app. Unlike the network event, it adds no params extra, so
 * listeners learn only that the clock changed and must read the new time themselves.
 */
package com.yunos.tv.weexsdk.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class WXTimeMonitor {
    private static final WXTimeMonitor INSTANCE = new WXTimeMonitor();

    private Context mContext;
    private BroadcastReceiver mIntentReceiver;

    private WXTimeMonitor() {
    }

    public static WXTimeMonitor instance() {
        return INSTANCE;
    }

    public void init(final Context context) {
        // The application's context, so that a repeated init with another context still
        // unregisters, in deinit, on the context that registered.
        mContext = context.getApplicationContext();
        // The receiver is registered once.
        if (null == mIntentReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intent globalEventIntent = new Intent(WXGlobalEvent.GLOBAL_EVENT_ACTION);
                    globalEventIntent.putExtra(WXGlobalEvent.GLOBAL_EVENT_NAME, "timeChange");
                    // LocalBroadcastManager keeps the event within this process, and the
                    // application context stored in init is used.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(globalEventIntent);
                }
            };
            mContext.registerReceiver(mIntentReceiver, filter);
        }
    }

    /**
     * Unregisters on the same application context that registered the receiver; a second call, or
     * a call before init, does nothing.
     */
    public void deinit() {
        if (null != mIntentReceiver) {
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }
}
