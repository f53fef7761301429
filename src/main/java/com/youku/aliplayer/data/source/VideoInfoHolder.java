package com.youku.aliplayer.data.source;

import java.util.Map;

/**
 * The source holder the player wrappers take (see com.youku.aliplayer.source.info.VideoInfoHolder).
 */
public class VideoInfoHolder extends com.youku.aliplayer.source.info.VideoInfoHolder {

    public VideoInfoHolder(String url, Map<String, String> headers, Object videoInfo) {
        super(url, headers, videoInfo);
    }
}
