package com.yunos.tv.entity.extra;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a recommendation points at: its id, name and picture. Its kinds (RecommendApp,
 * RecommendProgram, RecommendUri, RecommendCatalog, RecommendTopic) are told apart by "bizType"
 * (see RecommendInfoDeserializer).
 */
public class RecommendInfo implements Serializable {
    public String id;
    public String name;
    public String picUrl;
    public String bizType;

    public RecommendInfo() {
    }

    public RecommendInfo(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            name = json.optString("name");
            picUrl = json.optString("picUrl");
            bizType = json.optString("bizType");
        }
    }
}
