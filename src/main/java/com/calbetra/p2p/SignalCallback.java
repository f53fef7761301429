package com.calbetra.p2p;

import org.json.JSONObject;

/**
 * Receives the signalling transport's events and messages.
 */
public interface SignalCallback {

    void onConnected();

    void onDisconnected(int code);

    /**
     * A message could not be sent; first tells whether it was the first of the queue.
     */
    void onSignalError(boolean first, int code);

    void onMessage(JSONObject message);
}
