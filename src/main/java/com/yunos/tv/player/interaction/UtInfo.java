package com.yunos.tv.player.interaction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The UT values that go with an exposure or click of an interaction stage, by name. */
public class UtInfo {
    private final Map<String, String> utMap = new HashMap<String, String>();

    /** A null object leaves no values. */
    public void parseFromJson(JSONObject json) {
        utMap.clear();
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            utMap.put(key, json.optString(key));
        }
    }

    public Map<String, String> getUtMap() {
        return utMap;
    }
}
