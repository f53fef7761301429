package com.yunos.tv.entity.extra;

import org.json.JSONObject;

/**
 * A recommendation of kind URI. A page to open, by its URI.
 */
public class RecommendUri extends RecommendInfo {
    public String uri;

    public RecommendUri() {
    }

    public RecommendUri(JSONObject json) {
        super(json);
        if (json != null) {
            uri = json.optString("uri");
        }
    }
}
