package com.youku.uikit.item.impl.video.entity;

import android.text.TextUtils;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * One video of an item's video window: where it plays from (a video id, a play URL, a live URL or
 * id, or an ad), its times in ms (start, stop, the current position) and what a click opens.
 */
public class EVideo extends BaseEntity {

    public String videoId;
    public String playUrl;
    public String liveId;
    public String liveUrl;
    public Object adInfo;
    public String programId;
    public String videoName;
    public String channelId;
    public String channelName;
    public Object carouselChannel;
    /** What a click opens; a play URI of programId when empty. */
    public String startUrl;
    public int fileIndex;
    public int startTime;
    /** 0: plays to the end. */
    public int stopTime;
    public int currTime;
    public int duration;
    /** The definition asked of the player; negative leaves it to the player. */
    public int quality = -1;
    public int playType;
    public int cardType;
    public int videoFrom;
    public boolean enableRetryPlay = true;
    public boolean enableContinuePlay = true;

    public boolean isEnableContinuePlay() {
        return enableContinuePlay;
    }

    /** A video plays only from one of its sources. */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(playUrl) || !TextUtils.isEmpty(liveUrl)
                || !TextUtils.isEmpty(liveId) || adInfo != null;
    }

    /** A video from the keys of a node's extra data (its JSON keys are the fields' names). */
    public static EVideo from(XJsonObject json) {
        EVideo video = new EVideo();
        video.videoId = json.optString("videoId", null);
        video.playUrl = json.optString("playUrl", null);
        video.liveId = json.optString("liveId", null);
        video.liveUrl = json.optString("liveUrl", null);
        video.programId = json.optString("programId", null);
        video.videoName = json.optString("videoName", null);
        video.channelId = json.optString("channelId", null);
        video.channelName = json.optString("channelName", null);
        video.startUrl = json.optString("startUrl", null);
        video.fileIndex = json.optInt("fileIndex", 0);
        video.startTime = json.optInt("startTime", 0);
        video.stopTime = json.optInt("stopTime", 0);
        video.currTime = video.startTime;
        video.playType = json.optInt("playType", 0);
        return video;
    }

    @Override
    public String toString() {
        return "EVideo{videoId=" + videoId + ", playUrl=" + playUrl + ", liveId=" + liveId
                + ", programId=" + programId + ", name=" + videoName + ", currTime=" + currTime + "}";
    }
}
