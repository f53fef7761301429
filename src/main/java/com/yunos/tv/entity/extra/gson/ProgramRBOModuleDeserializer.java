/*
 * Builds a ProgramRBOModule by hand from a JSON object. It reads the type under either of two keys
 * and keeps the data element unparsed, so the data can be read later by code that knows the type.
 */
package com.yunos.tv.entity.extra.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.yunos.tv.entity.ProgramRBOModule;

import java.lang.reflect.Type;

/**
 * Reads a ProgramRBOModule: its "moduleType" (or "type") and its "data" as it stands.
 */
public class ProgramRBOModuleDeserializer implements JsonDeserializer<ProgramRBOModule> {

    @Override
    public ProgramRBOModule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject obj = json.getAsJsonObject();
        ProgramRBOModule module = new ProgramRBOModule();
        // "moduleType" wins whenever the key is present, even with a JSON null value (giving a
        // null type); "type" is read only when that key is absent.
        JsonElement type = obj.has("moduleType") ? obj.get("moduleType") : obj.get("type");
        module.moduleType = type == null || type.isJsonNull() ? null : type.getAsString();
        module.data = obj.get("data");
        return module;
    }
}
