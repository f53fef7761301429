package com.yunos.tv.common.network;

import android.content.Context;

/**
 * A request that failed for want of a network. Listener is told when the network is found down.
 */
public class NoNetworkException extends Exception {
    public interface Listener {
        /** Returns true when it handled it (e.g. showed a hint). */
        boolean onNoNetwork(Context context);
    }

    public NoNetworkException() {
        super("no network");
    }
}
