/*
 * Reads the TaoTV play answer's data object into typed fields. parseFromJson takes the "result"
 * object into a TaoTvInfo and its "sourceInfo" object into a SourceInfo, then reads "trial" and
 * "vrExtInfo", and keeps the whole object for convertToJSObject. MediaMTopDao calls parseFromJson
 * only when a request succeeds. Before that call, or when "result" is absent, isDataEmpty is true
 * and the getters return null or false.
 */
package com.yunos.tv.player.data;

import org.json.JSONObject;

/**
 * The answer of the TaoTV play URL API: {"result": {the program's play info, "sourceInfo": the
 * URL of each definition, "trial": whether only a preview plays, "vrExtInfo": VR settings}}.
 */
public class MTopTaoTvInfo extends MTopInfoBase {

    /** The program's play info. Times are in milliseconds. */
    public static class TaoTvInfo {
        public String programId;
        public String ytid;
        public boolean tokenValid;
        public boolean free;
        public int duration;
        public int startTime;
        public int endTime;
        public String drmToken;
        public boolean live;
        public int orderStatus;
        public String hlsContentUrl;
    }

    /** The play URL of each definition, from the lowest (v320) to 4K. */
    public static class SourceInfo {
        public String v320;
        public String v480;
        public String v720;
        public String v1080;
        public String v4k;
    }

    /**
     * The object last handed to parseFromJson, which convertToJSObject returns as it is.
     */
    private JSONObject json;
    private TaoTvInfo result;
    private SourceInfo sourceInfo;
    private boolean trial;
    private String vrExtInfo;

    @Override
    public void parseFromJson(JSONObject json) throws Exception {
        this.json = json;
        JSONObject data = json == null ? null : json.optJSONObject("result");
        // With no "result" object, parsing stops before any field is set, so result stays null and
        // isDataEmpty reports true.
        if (data == null) {
            return;
        }
        result = new TaoTvInfo();
        result.programId = data.optString("programId", null);
        result.ytid = data.optString("ytid", null);
        result.tokenValid = data.optBoolean("tokenValid");
        result.free = data.optBoolean("free");
        result.duration = data.optInt("duration");
        result.startTime = data.optInt("startTime");
        result.endTime = data.optInt("endTime");
        // drmToken falls back to an empty string, while the other text fields fall back to null; a
        // missing number or flag reads as 0 or false.
        result.drmToken = data.optString("drmToken", "");
        result.live = data.optBoolean("live");
        result.orderStatus = data.optInt("orderStatus");
        result.hlsContentUrl = data.optString("hlsContentUrl", null);
        JSONObject source = data.optJSONObject("sourceInfo");
        // A SourceInfo is built only when the answer has a "sourceInfo" object; otherwise
        // getSouceInfo returns null.
        if (source != null) {
            sourceInfo = new SourceInfo();
            sourceInfo.v320 = source.optString("v320", null);
            sourceInfo.v480 = source.optString("v480", null);
            sourceInfo.v720 = source.optString("v720", null);
            sourceInfo.v1080 = source.optString("v1080", null);
            sourceInfo.v4k = source.optString("v4k", null);
        }
        // trial and vrExtInfo are read from inside the "result" object, not from the top level of
        // the answer.
        trial = data.optBoolean("trial");
        vrExtInfo = data.optString("vrExtInfo", null);
    }

    @Override
    public boolean isDataEmpty() {
        return result == null;
    }

    @Override
    public TaoTvInfo getDataResult() {
        return result;
    }

    @Override
    public Object convertToJSObject() {
        return json;
    }

    public SourceInfo getSouceInfo() {
        return sourceInfo;
    }

    public boolean isTrial() {
        return trial;
    }

    public String getVrExtInfo() {
        return vrExtInfo;
    }
}
