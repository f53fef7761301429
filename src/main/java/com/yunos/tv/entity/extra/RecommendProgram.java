package com.yunos.tv.entity.extra;

import org.json.JSONObject;

/**
 * A recommendation of kind PROGRAM. A program, by its id.
 */
public class RecommendProgram extends RecommendInfo {
    public String programId;

    public RecommendProgram() {
    }

    public RecommendProgram(JSONObject json) {
        super(json);
        if (json != null) {
            programId = json.optString("programId");
        }
    }
}
