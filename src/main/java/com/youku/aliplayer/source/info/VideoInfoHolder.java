package com.youku.aliplayer.source.info;

import java.util.Map;

/**
 * A source ready to play: its url and headers, with the video info it was made from.
 */
public class VideoInfoHolder {

    private final String url;
    private final Map<String, String> headers;
    private final Object videoInfo;

    public VideoInfoHolder(String url, Map<String, String> headers, Object videoInfo) {
        this.url = url;
        this.headers = headers;
        this.videoInfo = videoInfo;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getVideoInfo() {
        return videoInfo;
    }
}
