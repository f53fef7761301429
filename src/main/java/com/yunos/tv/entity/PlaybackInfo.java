package com.yunos.tv.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.def.VideoPlayType;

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

    /**
     * The channel (live) or the programme (playback) a play URI names by these fields' names; null
     * without a channel, or for a playback without its URL.
     */
    public static PlaybackInfo parseFromUri(Uri uri, VideoPlayType type) {
        PlaybackInfo info = new PlaybackInfo();
        info.channelId = uri.getQueryParameter("channelId");
        info.channelKey = uri.getQueryParameter("channelKey");
        info.channelName = uri.getQueryParameter("channelName");
        info.channelLogo = uri.getQueryParameter("channelLogo");
        info.billName = uri.getQueryParameter("billName");
        info.startTime = uri.getQueryParameter("startTime");
        info.endTime = uri.getQueryParameter("endTime");
        info.playbackUrl = uri.getQueryParameter("playbackUrl");
        if (TextUtils.isEmpty(info.channelId)
                || (type == VideoPlayType.playback && TextUtils.isEmpty(info.playbackUrl))) {
            return null;
        }
        return info;
    }
}
