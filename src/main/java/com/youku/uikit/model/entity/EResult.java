package com.youku.uikit.model.entity;

import com.google.gson.Gson;
import com.youku.raptor.foundation.xjson.impl.TypeReference;
import com.yunos.tv.common.log.Logger2;

import java.io.Serializable;

/**
 * A gateway answer: its API, version and return codes, and its payload under "data" (some APIs
 * name it "result").
 */
public class EResult<T> implements Serializable {
    public String api;
    public String v;
    public String[] ret;
    public T data;
    public T result;

    /** The payload of the answer's text, read as the type given; null where there is none. */
    public static <T> T deserializeResult(String json, TypeReference<EResult<T>> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            EResult<T> answer = new Gson().fromJson(json, type.getType());
            return answer == null ? null : answer.data != null ? answer.data : answer.result;
        } catch (RuntimeException e) {
            Logger2.w("EResult", "deserializeResult failed: " + e);
            return null;
        }
    }
}
