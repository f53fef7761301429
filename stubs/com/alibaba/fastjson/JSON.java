/* Stand-in for fastjson's JSON facade (com.alibaba.fastjson.JSON): parsing and serialising,
 * handed on to Gson. JSON objects come back as JSONObject, arrays as JSONArray. */
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class JSON {

    public static Object parse(String text) {
        return GsonBridge.parse(text);
    }

    /**
     * The features are ignored here, as in each Feature overload of this facade, whereas fastjson
     * applies them to the parse.
     */
    public static Object parse(byte[] input, Feature... features) {
        return input == null ? null : parse(new String(input, StandardCharsets.UTF_8));
    }

    public static JSONObject parseObject(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return GsonBridge.fromJson(text, clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return GsonBridge.fromJson(text, clazz);
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        return GsonBridge.fromJson(text, type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return GsonBridge.fromJson(text, type.getType());
    }

    public static <T> T parseObject(byte[] input, Type type, Feature... features) {
        return input == null ? null : GsonBridge.<T>fromJson(new String(input, StandardCharsets.UTF_8), type);
    }

    public static JSONArray parseArray(String text) {
        Object obj = parse(text);
        if (obj == null || obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    public static String toJSONString(Object object) {
        return GsonBridge.toJson(object);
    }

    public static byte[] toJSONBytes(Object object) {
        return toJSONString(object).getBytes(StandardCharsets.UTF_8);
    }

    /** The object as JSON values: a bean or map becomes a JSONObject, a collection a JSONArray. */
    public static Object toJSON(Object javaObject) {
        return GsonBridge.toJSON(javaObject);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return GsonBridge.convert(json, clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return GsonBridge.convert(this, clazz);
    }

    public <T> T toJavaObject(Type type) {
        return GsonBridge.convert(this, type);
    }

    public String toJSONString() {
        return GsonBridge.toJson(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
