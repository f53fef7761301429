/*
 * Picks the RecommendInfo subclass for a Gson JSON object by its exact, case-sensitive "bizType"
 * string, then lets that subclass's org.json constructor fill the fields. To do that, the Gson
 * tree is first rewritten as an org.json object. A missing or unlisted kind still yields a
 * RecommendInfo with the common fields filled.
 */
package com.yunos.tv.entity.extra.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.yunos.tv.entity.extra.RecommendApp;
import com.yunos.tv.entity.extra.RecommendCatalog;
import com.yunos.tv.entity.extra.RecommendInfo;
import com.yunos.tv.entity.extra.RecommendProgram;
import com.yunos.tv.entity.extra.RecommendTopic;
import com.yunos.tv.entity.extra.RecommendUri;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads a RecommendInfo as the kind its "bizType" names (APP, PROGRAM, URI, CATALOG, TOPIC or
 * TOPICS); another kind stays a plain RecommendInfo.
 */
public class RecommendInfoDeserializer implements JsonDeserializer<RecommendInfo> {

    @Override
    public RecommendInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null, array or primitive yields null rather than an error.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject obj = json.getAsJsonObject();
        JSONObject o;
        try {
            // Round-trips through text because the entity constructors take org.json objects; a
            // parse failure surfaces as Gson's JsonParseException.
            o = new JSONObject(obj.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
        // A missing bizType matches no branch below and falls through to the plain RecommendInfo.
        String type = o.optString("bizType");
        if ("APP".equals(type)) {
            return new RecommendApp(o);
        } else if ("PROGRAM".equals(type)) {
            return new RecommendProgram(o);
        } else if ("URI".equals(type)) {
            return new RecommendUri(o);
        } else if ("CATALOG".equals(type)) {
            return new RecommendCatalog(o);
        } else if ("TOPIC".equals(type) || "TOPICS".equals(type)) {
            return new RecommendTopic(o);
        }
        return new RecommendInfo(o);
    }
}
