package com.yunos.tv.entity.extra;

import org.json.JSONObject;

/**
 * A recommendation of kind TOPIC. A topic, by its id.
 */
public class RecommendTopic extends RecommendInfo {
    public String topicId;

    public RecommendTopic() {
    }

    public RecommendTopic(JSONObject json) {
        super(json);
        if (json != null) {
            topicId = json.optString("topicId");
        }
    }
}
