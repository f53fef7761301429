package com.yunos.tv.entity.extra;

import org.json.JSONObject;

/**
 * A recommendation of kind APP. An app to open or install, by its package.
 */
public class RecommendApp extends RecommendInfo {
    public String packageName;

    public RecommendApp() {
    }

    public RecommendApp(JSONObject json) {
        super(json);
        if (json != null) {
            packageName = json.optString("packageName");
        }
    }
}
