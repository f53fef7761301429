/*
 * Returns a random id made on the first call and stored in the "p2p" preferences, so later calls
 * return the same value.
 */
package com.calbetra.p2p;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device's P2P id: made once and kept in preferences.
 */
public class DeviceIdentity {

    /**
     * Synchronized so that two first calls can't each store a different id.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("p2p", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
