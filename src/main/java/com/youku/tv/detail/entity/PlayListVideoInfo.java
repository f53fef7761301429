package com.youku.tv.detail.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A video of a play list (the play-list page and the detail page's play-list player): the
 * playlist it belongs to (id), the video and its program, titles, picture, length and source.
 * Built from one entry of the list service's "videos" array; absent keys stay null.
 */
public class PlayListVideoInfo implements Serializable {
    /** The play list the video belongs to. */
    public String id;
    public String videoId;
    public String programId;
    public String showId;
    public String title;
    public String showName;
    public String showSubTitle;
    public String picUrl;
    /** The length as the service gives it, e.g. "125" or "02:05". */
    public String seconds;
    /** "2" marks a feature (positive) video. */
    public String videoType;
    /** The video's source: "0" and "7" are the Youku sources the player plays. */
    public String from;
    /** The video plays without ads. */
    public boolean freeAd;

    public PlayListVideoInfo() {
    }

    public PlayListVideoInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.getString("id");
        videoId = json.getString("videoId");
        programId = json.getString("programId");
        showId = json.getString("showId");
        title = json.getString("title");
        showName = json.getString("showName");
        showSubTitle = json.getString("showSubTitle");
        picUrl = json.getString("picUrl");
        seconds = json.getString("seconds");
        videoType = json.getString("videoType");
        from = json.getString("from");
        freeAd = json.getBooleanValue("freeAd");
    }

    @Override
    public String toString() {
        return "PlayListVideoInfo{videoId=" + videoId + ", title=" + title + ", programId=" + programId + "}";
    }
}
