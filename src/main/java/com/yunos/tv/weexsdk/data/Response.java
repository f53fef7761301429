/*
 * Builds a JSON object that records where a result came from, its error code and a time. The
 * "from" value fits one of the RESULT_FROM constants. The first constructor is the success form,
 * with error fixed at 0 plus data and md5. The other two carry an error code and a message, with
 * or without data.
 */
package com.yunos.tv.weexsdk.data;

import com.alibaba.fastjson.JSONObject;

public class Response extends JSONObject {
    public static final String RESULT_FROM_ASSETS = "assets";
    public static final String RESULT_FROM_CACHE = "cache";
    public static final String RESULT_FROM_MTOP = "mtop";

    public Response(String from, Object data, String md5, long timestamp) {
        put("error", 0);
        put("from", from);
        put("data", data);
        put("md5", md5);
        put("time", timestamp);
    }

    public Response(String from, int error, String message, long timestamp) {
        put("from", from);
        put("error", error);
        put("message", message);
        put("time", timestamp);
    }

    public Response(String from, int error, String message, Object data, long timestamp) {
        put("from", from);
        put("error", error);
        put("message", message);
        put("time", timestamp);
        put("data", data);
    }
}
