/*
 * Wraps one Gson instance configured with a factory for two kinds of type. XJsonObject is read
 * from and written as raw JSON object text. Every EUnknown subtype is read by Gson's normal field
 * binding and also keeps a parsed XJsonObject copy of its whole source object; on writing, an
 * EUnknown holding that copy is emitted from the copy. toJsonString shortcuts XJsonObject and
 * XJsonArray and sends everything else through the same Gson.
 */
package com.youku.raptor.foundation.xjson.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.youku.raptor.framework.model.entity.EUnknown;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Turns JSON text into the node entities and back, on Gson. An EUnknown (extra, report) keeps the
 * whole JSON object it was read from as its XJsonObject; an XJsonObject field reads its object.
 */
public class JsonConverter {

    private static final JsonConverter instance = new JsonConverter();

    private final Gson gson;

    private JsonConverter() {
        // Registering the factory here gives every fromJson and toJson call of this class, and any
        // caller of getGson, the XJsonObject and EUnknown handling.
        gson = new GsonBuilder().registerTypeAdapterFactory(new XJsonAdapterFactory()).create();
    }

    public static JsonConverter getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJsonString(Object value) {
        if (value instanceof XJsonObject) {
            return ((XJsonObject) value).toJsonString();
        }
        if (value instanceof XJsonArray) {
            return ((XJsonArray) value).toJsonString();
        }
        return gson.toJson(value);
    }

    public String toJson(Object value) {
        return toJsonString(value);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, TypeReference<T> typeReference) {
        return gson.fromJson(json, typeReference.getType());
    }

    private static class XJsonAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            final Class<? super T> raw = type.getRawType();
            // Exact class match: subclasses of XJsonObject fall through to Gson's other adapters.
            if (raw == XJsonObject.class) {
                return (TypeAdapter<T>) new TypeAdapter<XJsonObject>() {
                    @Override
                    public void write(JsonWriter out, XJsonObject value) throws IOException {
                        if (value == null) {
                            out.nullValue();
                        } else {
                            out.jsonValue(value.toJsonString());
                        }
                    }

                    @Override
                    public XJsonObject read(JsonReader in) throws IOException {
                        JsonElement element = JsonParser.parseReader(in);
                        // The value is consumed from the stream first; an array, primitive or JSON
                        // null yields null instead of failing.
                        return element.isJsonObject() ? parse(element.toString()) : null;
                    }
                };
            }
            if (EUnknown.class.isAssignableFrom(raw)) {
                // The delegate is the adapter Gson would use without this factory, so reading
                // fields through it does not loop back here.
                final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        // While a kept copy exists it is written instead of the fields, so field
                        // changes made after reading do not appear in the output.
                        if (value != null && ((EUnknown) value).xJsonObject != null) {
                            out.jsonValue(((EUnknown) value).xJsonObject.toJsonString());
                        } else {
                            delegate.write(out, value);
                        }
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        JsonElement element = JsonParser.parseReader(in);
                        if (!element.isJsonObject()) {
                            return null;
                        }
                        // The object is parsed from the stream once into a tree, which serves both
                        // the field binding and the kept copy.
                        T value = delegate.fromJsonTree(element);
                        if (value != null) {
                            ((EUnknown) value).xJsonObject = parse(element.toString());
                        }
                        return value;
                    }
                };
            }
            // Null tells Gson this factory does not handle the type.
            return null;
        }

        private static XJsonObject parse(String json) {
            try {
                return new XJsonObject(json);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
