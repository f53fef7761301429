package com.yunos.tv.feiben;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the feiben service's answer (the gateway's JSON text) into an EFeiBen from its data.
 */
public class FeiBenParser {

    private static final Gson GSON = new Gson();

    public static EFeiBen parse(String response) {
        try {
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : null;
            return data == null ? null : GSON.fromJson(data, EFeiBen.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
