package com.yunos.tv.player.ut.vpm;

import org.json.JSONObject;

/** Values of a play kept by key in a JSON object, which the readers read back with defaults. */
public class JsonInfoBase {
    private final JSONObject json = new JSONObject();

    public JSONObject getJson() {
        return json;
    }

    /** A null key is dropped; a null value removes the key. */
    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            // org.json refuses a null key and non-finite numbers
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }
}
