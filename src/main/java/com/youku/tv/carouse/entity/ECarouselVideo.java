package com.youku.tv.carouse.entity;

import java.io.Serializable;

/**
 * A video of a carousel channel's schedule: the video (videoId, its program programId), its
 * source (videoExtType "1" Youku, "3" Huashu), how it is shown (showVideoType 1 a feature, 2 a
 * short video; jumpState 1 may jump to its program), its length in seconds and its slot in the
 * schedule (startTime to endTime, wall-clock milliseconds).
 */
public class ECarouselVideo implements Serializable {
    public String id;
    public String name;
    public String videoId;
    public String programId;
    public String videoExtType;
    public int showVideoType;
    public int jumpState;
    public long duration;
    public long startTime;
    public long endTime;
}
