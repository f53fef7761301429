/*
 * Builds a stage's high and low quality MediaInfo from its resources JSON through media, and keeps
 * the JSON for convertToJSObject.
 */
package com.yunos.tv.player.interaction;

import com.yunos.tv.player.data.MTopInfoBase;

import org.json.JSONObject;

/** The videos of an interaction stage: a high and a low quality one. */
public class Resources extends MTopInfoBase {
    private JSONObject json;
    private MediaInfo highVideoUrl;
    private MediaInfo lowVideoUrl;

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        this.json = json;
        // A missing key leaves that quality null, so callers must check each getter.
        highVideoUrl = media(json.optJSONObject("highVideoUrl"));
        lowVideoUrl = media(json.optJSONObject("lowVideoUrl"));
    }

    /**
     * Returns null for an absent object, so MediaInfo.parseFromJson is never given null.
     */
    private static MediaInfo media(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        info.parseFromJson(json);
        return info;
    }

    public MediaInfo getHighVideoUrl() {
        return highVideoUrl;
    }

    public MediaInfo getLowVideoUrl() {
        return lowVideoUrl;
    }

    @Override
    public boolean isDataEmpty() {
        // Empty only when both qualities are absent; a present entry whose url is "" still makes
        // this non-empty.
        return highVideoUrl == null && lowVideoUrl == null;
    }

    @Override
    public Resources getDataResult() {
        return this;
    }

    @Override
    public JSONObject convertToJSObject() {
        return json;
    }
}
