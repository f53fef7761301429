package com.youku.tv.detail.entity;

import org.json.JSONObject;

/**
 * A video of the full-screen player's recommendation list: the Youku file id, its title, the DRM
 * token and one URL slot per definition (HuazhiInfoUtil.DEFINITION_LENGTH slots).
 */
public class RecommendVideoInfo {
    public String fileId;
    public String name;
    public String drmToken;
    public String[] videoUrls = new String[9];
    /** The definition slot playing now; -1 until one is chosen. */
    public int huazhiIndex = -1;

    /**
     * Reads one entry of the list handed in by URI: the file id and the title, under their own keys
     * or the server's names for them (extVideoStrId, title).
     */
    public void praseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        fileId = json.optString("fileId", json.optString("extVideoStrId", ""));
        name = json.optString("name", json.optString("title", ""));
        drmToken = json.optString("drmToken", null);
    }
}
