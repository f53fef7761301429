package com.youku.raptor.foundation.xjson.interfaces;

import java.util.Set;

/**
 * A JSON object of the node data: read by key, written by key, serialised back to JSON text.
 */
public interface IXJsonObject {

    boolean has(String key);

    Object get(String key);

    String optString(String key);

    String optString(String key, String fallback);

    int optInt(String key);

    int optInt(String key, int fallback);

    IXJsonObject optJSONObject(String key);

    IXJsonObject put(String key, Object value);

    Set<String> keySet();

    String toJsonString();
}
