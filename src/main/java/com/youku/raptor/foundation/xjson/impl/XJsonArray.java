/*
 * Holds a JSON array's elements in a list after wrapping each with XJsonObject.wrap, so nested
 * objects and arrays become XJsonObject and XJsonArray and JSON null becomes Java null;
 * toJSONArray reverses this with unwrap.
 */
package com.youku.raptor.foundation.xjson.impl;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A JSON array of plain values, nested objects and arrays (see XJsonObject).
 */
public class XJsonArray implements Serializable {

    private final ArrayList<Object> values = new ArrayList<>();

    public XJsonArray() {
    }

    public XJsonArray(String json) throws JSONException {
        this(new JSONArray(json));
    }

    public XJsonArray(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            values.add(XJsonObject.wrap(json.opt(i)));
        }
    }

    public int length() {
        return values.size();
    }

    /**
     * Unlike the opt readers, an out-of-range index throws IndexOutOfBoundsException from the
     * list.
     */
    public Object get(int index) {
        return values.get(index);
    }

    public XJsonObject optJSONObject(int index) {
        // Out-of-range indexes give null instead of throwing, as do elements that are not objects.
        Object value = index >= 0 && index < values.size() ? values.get(index) : null;
        return value instanceof XJsonObject ? (XJsonObject) value : null;
    }

    public String optString(int index) {
        Object value = index >= 0 && index < values.size() ? values.get(index) : null;
        // Missing or null elements read as an empty string, and others as their String.valueOf
        // text, so 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public XJsonArray put(Object value) {
        values.add(XJsonObject.wrap(value));
        return this;
    }

    public JSONArray toJSONArray() {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(XJsonObject.unwrap(value));
        }
        return json;
    }

    public String toJsonString() {
        return toJSONArray().toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
