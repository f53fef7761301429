package com.youku.tv.playlist.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A recommendation of a play list's catalog (mtop.wenyu.video.playlist.pitmeta.get): how it is
 * shown (displayMode, e.g. "PHOTO"), its picture and the URI it opens.
 */
public class PlayListCatalogRecInfo implements Serializable {
    public String displayMode;
    public String picUrl;
    public String uri;

    /** Null for a null object; absent keys stay null. */
    public static PlayListCatalogRecInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlayListCatalogRecInfo info = new PlayListCatalogRecInfo();
        info.displayMode = json.optString("displayMode", null);
        info.picUrl = json.optString("picUrl", null);
        info.uri = json.optString("uri", null);
        return info;
    }
}
