package com.yunos.tv.player.entity;

import com.youku.aliplayer.meta.VideoMeta;

/**
 * The play service's answer for a video of the Youku source (UpsUrlProvider builds it): the
 * detail of VideoInfoDetail and the answer's meta (kept as extra).
 */
public class YoukuVideoInfo extends VideoInfoDetail {

    /** The meta of the answer this info was built from, or null. */
    public VideoMeta getVideoMeta() {
        return extra instanceof VideoMeta ? (VideoMeta) extra : null;
    }
}
