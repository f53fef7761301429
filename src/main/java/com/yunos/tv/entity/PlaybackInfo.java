package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A programme of a TV channel to play back: the channel, the bill's name, its start and end time
 * and the playback URL.
 */
public class PlaybackInfo implements Serializable {
    public String channelId;
    public String channelKey;
    public String channelName;
    public String channelLogo;
    public String billName;
    public String startTime;
    public String endTime;
    public String playbackUrl;
}
