/* Part of the fastjson stand-in: the hand-over to Gson. Binds classes with Gson (honouring
 * JSONField names and serialize/deserialize flags) and turns Gson's trees into JSONObject,
 * JSONArray, String, Boolean and Integer/Long/BigDecimal values as fastjson gives them. */
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.util.TypeUtils;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

final class GsonBridge {

    private GsonBridge() {
    }

    /**
     * Gson binds fields directly, where fastjson goes through getters and setters, so a private
     * field with no getter is written here and a getter with no field behind it is not. NaN and
     * infinite doubles come out as NaN and Infinity here, where fastjson writes null for them.
     */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            .setFieldNamingStrategy(f -> {
                JSONField field = f.getAnnotation(JSONField.class);
                return field != null && !field.name().isEmpty() ? field.name() : f.getName();
            })
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .registerTypeAdapterFactory(new JsonValuesFactory())
            .create();

    private static final class Skip implements ExclusionStrategy {
        private final boolean serializing;

        Skip(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField field = f.getAnnotation(JSONField.class);
            return field != null && !(serializing ? field.serialize() : field.deserialize());
        }

        /** Framework objects (an Application, a View...) are no JSON data. */
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // fastjson has no such rule: here fields and values whose class name begins with
            // android. are dropped, both when writing and when reading.
            return clazz.getName().startsWith("android.");
        }
    }

    /** JSONObject, JSONArray and maps/lists of plain Objects are read as fastjson values. */
    private static final class JsonValuesFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> token) {
            final Class<? super T> raw = token.getRawType();
            boolean jsonType = JSON.class.isAssignableFrom(raw);
            boolean plainMap = Map.class.isAssignableFrom(raw) && raw.isAssignableFrom(JSONObject.class)
                    && objectArgument(token.getType(), 1);
            boolean plainList = Collection.class.isAssignableFrom(raw) && raw.isAssignableFrom(JSONArray.class)
                    && objectArgument(token.getType(), 0);
            if (!jsonType && !plainMap && !plainList) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    TypeAdapter<Object> any = gson.getAdapter(Object.class);
                    if (value == null) {
                        out.nullValue();
                    } else if (value instanceof Map) {
                        out.beginObject();
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                            out.name(String.valueOf(e.getKey()));
                            any.write(out, e.getValue());
                        }
                        out.endObject();
                    } else {
                        out.beginArray();
                        for (Object item : (Collection<?>) value) {
                            any.write(out, item);
                        }
                        out.endArray();
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public T read(JsonReader in) throws IOException {
                    Object value = toJava(JsonParser.parseReader(in));
                    if (value != null && !raw.isInstance(value)) {
                        throw new JSONException("expected " + raw.getSimpleName() + " but was " + value);
                    }
                    return (T) value;
                }
            };
        }
    }

    /** True for a raw type or when the type argument at the index is Object or a wildcard. */
    private static boolean objectArgument(Type type, int index) {
        if (!(type instanceof ParameterizedType)) {
            return true;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (index >= args.length) {
            index = args.length - 1;
        }
        Type arg = args[index];
        return arg == Object.class || (arg instanceof WildcardType
                && ((WildcardType) arg).getUpperBounds()[0] == Object.class);
    }

    static Object toJava(JsonElement el) {
        if (el == null || el.isJsonNull()) {
            return null;
        }
        if (el.isJsonObject()) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) el).entrySet()) {
                obj.put(e.getKey(), toJava(e.getValue()));
            }
            return obj;
        }
        if (el.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : (JsonArray) el) {
                array.add(toJava(item));
            }
            return array;
        }
        JsonPrimitive p = el.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String s = p.getAsString();
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return new BigDecimal(s);
        }
        BigInteger big = new BigInteger(s);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        return big.bitLength() < 64 ? (Object) big.longValue() : big;
    }

    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return toJava(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T fromJson(String text, Type type) {
        if (type == null || type == Object.class || type == JSON.class) {
            return (T) parse(text);
        }
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return (T) GSON.fromJson(text, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isInstance(value)) {
                return (T) value;
            }
            if (c == String.class) {
                return (T) value.toString();
            }
            if (c == int.class || c == Integer.class) {
                return (T) TypeUtils.castToInt(value);
            }
            if (c == long.class || c == Long.class) {
                return (T) TypeUtils.castToLong(value);
            }
            if (c == boolean.class || c == Boolean.class) {
                return (T) TypeUtils.castToBoolean(value);
            }
            if (c == double.class || c == Double.class) {
                return (T) TypeUtils.castToDouble(value);
            }
        }
        try {
            JsonElement tree = value instanceof String && !(type instanceof Class && ((Class<?>) type).isPrimitive())
                    ? JsonParser.parseString((String) value) : GSON.toJsonTree(value);
            return (T) GSON.fromJson(tree, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static String toJson(Object object) {
        return GSON.toJson(object);
    }

    static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean || javaObject instanceof Character) {
            return javaObject;
        }
        if (javaObject instanceof Map) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) javaObject).entrySet()) {
                obj.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return obj;
        }
        if (javaObject instanceof Collection || javaObject.getClass().isArray()) {
            JSONArray array = new JSONArray();
            if (javaObject instanceof Collection) {
                for (Object item : (Collection<?>) javaObject) {
                    array.add(toJSON(item));
                }
            } else {
                for (int i = 0; i < Array.getLength(javaObject); i++) {
                    array.add(toJSON(Array.get(javaObject, i)));
                }
            }
            return array;
        }
        return toJava(GSON.toJsonTree(javaObject));
    }
}
