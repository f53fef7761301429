/*
 * Keeps one process-wide view of whether the device has a connected active network. The singleton
 * registers for the system connectivity broadcast. Each broadcast re-reads ConnectivityManager,
 * and onConnectivityChanged tells the listeners only when the connected state flips, then, on a
 * loss, the single no-network handler. The instance getters return the cached state; the static
 * helpers query ConnectivityManager on each call.
 */
package com.yunos.tv.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity of the device and tells the listeners when it goes up or down.
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected, boolean lastConnected);
    }

    public interface OnNetworkChangedListener extends NetworkChangeListener {
    }

    private static NetworkMonitor sInstance;

    /**
     * Built on the first call with BusinessConfig's app context; if that is still null then, the
     * monitor counts as connected and never registers for changes.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkMonitor(BusinessConfig.getAppContext());
        }
        return sInstance;
    }

    /**
     * Copy-on-write, so a listener may remove itself while it is being notified.
     */
    private final CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    private final Context context;
    private volatile boolean connected;
    private NoNetworkException.Listener noNetworkListener;

    private NetworkMonitor(Context context) {
        this.context = context;
        connected = context == null || isNetworkAvailable(context);
        if (context != null) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // onReceive runs on the main thread, so listeners and the no-network handler
                    // are called there.
                    onConnectivityChanged(isNetworkAvailable(c));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    void onConnectivityChanged(boolean now) {
        boolean last = connected;
        connected = now;
        // A repeated broadcast with the same state is dropped. Example: connected and wifi drops,
        // so last is true and now is false; listeners get (false, true), then the handler is told.
        // A second broadcast while still down finds false equal to false and returns.
        if (now == last) return;
        Logger2.i(TAG, "network " + (now ? "connected" : "lost"));
        for (NetworkChangeListener l : listeners) {
            l.onNetworkChanged(now, last);
        }
        if (!now && noNetworkListener != null && context != null) {
            noNetworkListener.onNoNetwork(context);
        }
    }

    public void addListener(NetworkChangeListener l) {
        // Null is ignored, and a listener already present is kept only once.
        if (l != null) listeners.addIfAbsent(l);
    }

    public void register(NetworkChangeListener l) {
        addListener(l);
    }

    public void registerListener(NetworkChangeListener l) {
        addListener(l);
    }

    public void removeListener(NetworkChangeListener l) {
        listeners.remove(l);
    }

    public void unregister(NetworkChangeListener l) {
        removeListener(l);
    }

    /** The handler of a lost network (the start shows a hint through it). */
    public void register(Context context, NoNetworkException.Listener listener) {
        // Replaces any earlier handler; only one is kept.
        noNetworkListener = listener;
    }

    public boolean isConnected() {
        // The value cached from the last broadcast, not a fresh query.
        return connected;
    }

    public boolean isNetworkAvailable() {
        return connected;
    }

    public boolean isNetworkConnected() {
        return connected;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False when there is no context, no ConnectivityManager or no active network; an active
        // network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The type of the active network (ConnectivityManager.TYPE_*: 1 wifi, 9 ethernet), -1 none. */
    public static int getActiveNetworkType(Context context) {
        return getNetworkType(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Uses the same connected test as isNetworkAvailable, so a network that is active but not
        // connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
