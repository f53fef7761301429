package com.calbetra.p2p;

import android.content.Context;

import org.json.JSONObject;

/**
 * What a signalling transport offers: readiness, registration, sending, and the listeners that
 * get what arrives.
 */
public interface SignalConnectorApi {

    boolean isReady();

    boolean register(Context context);

    boolean sendMessage(byte[] msg);

    void addListener(SignalCallback listener);

    void removeListener(SignalCallback listener);

    void dispatchSignal(JSONObject signal);
}
