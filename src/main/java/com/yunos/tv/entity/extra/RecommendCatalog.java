package com.yunos.tv.entity.extra;

import org.json.JSONObject;

/**
 * A recommendation of kind CATALOG. A catalog, by its id.
 */
public class RecommendCatalog extends RecommendInfo {
    public String catalogId;

    public RecommendCatalog() {
    }

    public RecommendCatalog(JSONObject json) {
        super(json);
        if (json != null) {
            catalogId = json.optString("catalogId");
        }
    }
}
