package com.yunos.tv.player.data;

import com.yunos.tv.player.error.ErrorInfo;

import org.json.JSONObject;

/**
 * The answer of a player mtop (or TOP) API: parsed from the answer's data object by the subclass,
 * with the error the request ended in (null on success).
 */
public abstract class MTopInfoBase implements IMediaMTopInfo {
    private ErrorInfo mediaError;

    public abstract void parseFromJson(JSONObject json) throws Exception;

    public void parseFromJson(String json) throws Exception {
        parseFromJson(new JSONObject(json));
    }

    public void setMediaError(ErrorInfo error) {
        mediaError = error;
    }

    @Override
    public ErrorInfo getErrorInfo() {
        return mediaError;
    }
}
