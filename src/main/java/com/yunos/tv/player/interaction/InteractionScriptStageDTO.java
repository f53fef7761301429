package com.yunos.tv.player.interaction;

import org.json.JSONObject;

/**
 * One stage of an interaction script: shown at a play position (showTime, in milliseconds), with
 * its video resources and the UT values of its exposure and clicks (extend).
 */
public class InteractionScriptStageDTO {
    private String stageId;
    private String title;
    private int showTime;
    private final Resources resources = new Resources();
    private final Ut extend = new Ut();

    public void parseFromJson(JSONObject json) throws Exception {
        stageId = json.optString("stageId", "");
        title = json.optString("title", "");
        showTime = json.optInt("showTime", -1);
        JSONObject source = json.optJSONObject("resources");
        if (source != null) {
            resources.parseFromJson(source);
        }
        extend.parseFromJson(json.optJSONObject("extend"));
    }

    /** How far ahead of the position the stage shows, in milliseconds (negative once passed). */
    public int delayShowTime(int position) {
        return showTime - position;
    }

    public String getStageId() {
        return stageId;
    }

    public String getTitle() {
        return title;
    }

    public Resources getDataResult() {
        return resources;
    }

    public Ut getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "stage " + stageId + " at " + showTime;
    }
}
