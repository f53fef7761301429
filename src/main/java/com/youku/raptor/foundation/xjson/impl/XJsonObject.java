/*
 * Keeps a JSON object as an insertion-ordered map whose values the parsing constructors and put
 * reduce to strings, numbers, booleans, null and nested XJsonObject or XJsonArray. Parsing goes
 * through org.json, with wrap converting each value, and toJSONObject converts back with unwrap.
 * The opt readers coerce stored values to the requested kind and return fallbacks when they
 * cannot.
 */
package com.youku.raptor.foundation.xjson.impl;

import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object kept as a map of plain values (strings, numbers, booleans, nested objects and
 * arrays), so that it is serialised with the node tree into the disk cache.
 */
public class XJsonObject implements IXJsonObject, Serializable {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public XJsonObject() {
    }

    /** Parses JSON text; text that is no JSON object throws JSONException. */
    public XJsonObject(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public XJsonObject(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null is stored as a Java null under its key, so has(key) is true while
            // get(key) returns null.
            values.put(key, wrap(json.opt(key)));
        }
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new XJsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new XJsonArray((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof XJsonObject) {
            return ((XJsonObject) value).toJSONObject();
        }
        if (value instanceof XJsonArray) {
            return ((XJsonArray) value).toJSONArray();
        }
        // Java null goes back to JSONObject.NULL so the key stays in the output as null.
        return value == null ? JSONObject.NULL : value;
    }

    @Override
    public boolean has(String key) {
        return values.containsKey(key);
    }

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    public Object opt(String key) {
        return values.get(key);
    }

    @Override
    public String optString(String key) {
        return optString(key, "");
    }

    @Override
    public String optString(String key, String fallback) {
        Object value = values.get(key);
        // Strings are returned as they are; other values give the text of their unwrapped form, so
        // 3 gives "3" and a nested object gives its JSON text; a missing key or stored null gives
        // the fallback.
        return value == null ? fallback : value instanceof String ? (String) value : String.valueOf(unwrap(value));
    }

    @Override
    public int optInt(String key) {
        return optInt(key, 0);
    }

    @Override
    public int optInt(String key, int fallback) {
        Object value = values.get(key);
        if (value instanceof Number) {
            // intValue narrows, so 3.9 gives 3 and a long beyond int range wraps around.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Numeric text goes through double, so "12.9" gives 12; other text and other kinds
                // give the fallback.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    /** The value as a boolean (true, false, "true", "false"); else the fallback. */
    public boolean optBoolean(String key, boolean fallback) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value != null ? String.valueOf(value) : null;
        // Case is ignored, so "TRUE" gives true, while a number such as 1 gives the fallback.
        return "true".equalsIgnoreCase(text) ? true : ("false".equalsIgnoreCase(text) ? false : fallback);
    }

    public long optLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // There is no fallback here: a missing key, a boolean, or text that is not a number
            // gives 0, and "7.5" gives 7.
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public XJsonObject optJSONObject(String key) {
        Object value = values.get(key);
        if (value instanceof XJsonObject) {
            return (XJsonObject) value;
        }
        // A string holding object text, such as {"a":1}, is parsed into a new XJsonObject on each
        // call and is not stored back.
        if (value instanceof String) {
            try {
                return new XJsonObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public XJsonArray optJSONArray(String key) {
        Object value = values.get(key);
        // Unlike optJSONObject, a string value is not parsed here.
        return value instanceof XJsonArray ? (XJsonArray) value : null;
    }

    /** Values of other kinds than JSON's own are stored as their text. */
    @Override
    public XJsonObject put(String key, Object value) {
        // A null key is ignored and the object is returned unchanged.
        if (key != null) {
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof XJsonObject || value instanceof XJsonArray) {
                values.put(key, value);
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                values.put(key, wrap(value));
            } else if (value instanceof Map) {
                // A Map is copied through JSONObject into a new nested XJsonObject.
                values.put(key, new XJsonObject(new JSONObject((Map) value)));
            } else {
                // Any other kind is kept as its String.valueOf text, so it reads back as a string,
                // not as its original type.
                values.put(key, String.valueOf(value));
            }
        }
        return this;
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    @Override
    public Set<String> keySet() {
        // This is the map's live key view, so removing keys through it removes their entries.
        return values.keySet();
    }

    public int length() {
        return values.size();
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), unwrap(entry.getValue()));
            } catch (JSONException e) {
                // keys are never null here
            }
        }
        return json;
    }

    @Override
    public String toJsonString() {
        return toJSONObject().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
