package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * One video of a program's list (an episode, a trailer, a side video): its id, its number in the
 * list (sequence), its kind (videoType, see VideoTypeEnum) and stage, its title and picture, the
 * enhanced form it comes in, where its opening ends and its ending starts (head, tail, in ms), how
 * it is played (playInfo) and why it can't be played (invalid, empty when it can).
 */
public class SequenceRBO implements Serializable {

    /** How a video is played: its id at the video service and its web page. */
    public static class PlayInfo implements Serializable {
        public String extVideoStrId;
        public String webUrl;
    }

    public String videoId;
    public int sequence;
    public int videoType;
    public int stage;
    public int subStage;
    public String title;
    public String thumbUrl;
    public String mark;
    public String invalid;
    public boolean isAround;
    public boolean needLogin;
    public boolean isVR;
    public int seeTa;
    public long head;
    public long tail;
    public PlayInfo playInfo;
    public EnhanceVideoType enhanceVideoType;

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getInvalid() {
        return invalid;
    }

    /** The web page of the video, from its play information. */
    public String getPlayInfo_webUrl() {
        return playInfo == null ? null : playInfo.webUrl;
    }

    /** The enhanced form of this video; ORIGIN when none is given. */
    public EnhanceVideoType getEnhanceVideoType() {
        return enhanceVideoType == null ? EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN : enhanceVideoType;
    }
}
