package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * An extra video (a trailer or side video outside the program's list) chosen to play: its id, its
 * sequence and whether it is to be played instead of the list.
 */
public class VideoExtraInfo implements Serializable {
    private String videoId;
    private SequenceRBO sequenceRBO;
    private boolean toPlayExtraVideo;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public SequenceRBO getSequenceRBO() {
        return sequenceRBO;
    }

    public void setSequenceRBO(SequenceRBO sequenceRBO) {
        this.sequenceRBO = sequenceRBO;
    }

    public boolean isToPlayExtraVideo() {
        return toPlayExtraVideo;
    }

    public void setToPlayExtraVideo(boolean toPlayExtraVideo) {
        this.toPlayExtraVideo = toPlayExtraVideo;
    }
}
