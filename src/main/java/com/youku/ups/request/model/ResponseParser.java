package com.youku.ups.request.model;

import com.youku.ups.parser.ParsedResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a UPS answer's envelope: {"cost": seconds, "data": {...}}. An answer without data can't
 * be parsed.
 */
public class ResponseParser {

    public static ParsedResponse parse(String responseBody) throws JSONException {
        JSONObject json = new JSONObject(responseBody);
        ParsedResponse out = new ParsedResponse();
        out.serverCost = (float) json.optDouble("cost", 0);
        out.data = json.getJSONObject("data").toString();
        return out;
    }
}
