/*
 * Parses a JSON command into cmdId, cmdType, an optional content object and a raw ext object. It
 * then maps the command type onto the source value of a PlaybackInfo. parseCmd fills the instance
 * first, fillUpsParams reads its cmdType, and clearUpsParams empties source again.
 */
package com.yunos.tv.player.accs;

import android.text.TextUtils;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsCmd {

    private static final String TAG = "UpsCmd";

    public String cmdId;
    public int cmdType;
    public Content content;
    public JSONObject ext;

    public static final int VIDEO_STREAM_CHANGE = 1;  // 视频流类型
    public static final int VIDEO_DEFINITION_CHANGE = 2;  // 视频清晰度

    /**
     * Returns false only when data is not valid JSON. Missing keys fall back to an empty string or
     * 0, so cmdType 0 is possible, and fillUpsParams ignores it. When content is absent it keeps
     * its earlier value, while ext is set to null.
     */
    public boolean parseCmd(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            cmdId = jsonData.optString("cmdId");
            cmdType = jsonData.optInt("cmdType");
            JSONObject contentObj = jsonData.optJSONObject("content");
            if (contentObj != null) {
                content = new Content(contentObj);
            }
            ext = jsonData.optJSONObject("ext");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "UpsCmd{" +
                "cmdId='" + cmdId + '\'' +
                ", cmdType='" + cmdType + '\'' +
                ", content=" + content +
                ", ext=" + ext +
                '}';
    }

    /**
     * Only cmdType 1 and 2 write source. A null cmd or any other type leaves sessionInfo
     * unchanged. sessionInfo must not be null when cmd is not null.
     */
    public static void fillUpsParams(PlaybackInfo sessionInfo, UpsCmd cmd) {
        if (cmd != null) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " cmd type: " + cmd.cmdType);
            }
            switch (cmd.cmdType) {
                case UpsCmd.VIDEO_STREAM_CHANGE:
                    sessionInfo.putString("source", "plic_1");
                    break;
                case UpsCmd.VIDEO_DEFINITION_CHANGE:
                    sessionInfo.putString("source", "plic_2");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes an empty string over source instead of removing the key.
     */
    public static void clearUpsParams(PlaybackInfo sessionInfo) {
        sessionInfo.putString("source", "");
    }

    public static class Content {
        public String vid;
        public String event;
        public String streamtypes;

        /**
         * A null data object leaves vid, event and streamtypes null.
         */
        public Content(JSONObject data) {
            if (data != null) {
                vid = data.optString("vid");
                event = data.optString("event");
                streamtypes = data.optString("streamtypes");
            }
        }

        /**
         * Splits on the literal two-character separator ||, so a||b gives [a, b]. Trailing empty
         * pieces are dropped, so a||b|| also gives two entries. Returns null for null or empty
         * streamtypes, so callers must check for it.
         */
        public String[] getStreamTypesArray() {
            if (!TextUtils.isEmpty(streamtypes)) {
                return streamtypes.split("\\|\\|");
            }
            return null;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "vid='" + vid + '\'' +
                    ", event='" + event + '\'' +
                    ", streamtypes='" + streamtypes + '\'' +
                    '}';
        }
    }

}
