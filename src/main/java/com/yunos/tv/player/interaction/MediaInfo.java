/*
 * Reads one stage video's url and resourceType, each defaulting to "", and keeps the JSON for
 * convertToJSObject.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/** One video of an interaction stage: its URL and its resource type. */
public class MediaInfo extends MTopInfoBase {
    private JSONObject json;
    private String url;
    private String resourceType;

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        this.json = json;
        // A null argument throws NullPointerException here; Resources.media screens out null
        // before calling.
        url = json.optString("url", "");
        resourceType = json.optString("resourceType", "");
    }

    public String getResourceType() {
        return resourceType;
    }

    @Override
    public boolean isDataEmpty() {
        // An absent url reads as "", so the entry counts as empty.
        return url == null || url.isEmpty();
    }

    /** The video's URL. */
    @Override
    public String getDataResult() {
        return url;
    }

    @Override
    public JSONObject convertToJSObject() {
        return json;
    }
}
