package com.yunos.tv.player.ut.vpm;

import org.json.JSONObject;

/** What was preloaded for a play scene (ad and video conditions), by key. */
public class PreloadScene {
    private final JSONObject values = new JSONObject();

    public synchronized void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (Exception e) {
            // a null key is dropped
        }
    }

    public synchronized boolean isEmpty() {
        return values.length() == 0;
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
