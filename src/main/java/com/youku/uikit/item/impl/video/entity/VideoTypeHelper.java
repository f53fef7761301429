package com.youku.uikit.item.impl.video.entity;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;

/**
 * The video type of an item node, which picks the window that plays it: the extra data's
 * "videoType" when given, else by the node's kind (a live room plays live, any other a common
 * video window).
 */
public class VideoTypeHelper {

    public static final int VIDEO_TYPE_COMMON = 1;
    public static final int VIDEO_TYPE_LIVE = 2;
    public static final int VIDEO_TYPE_CAROUSEL = 3;

    public static int getVideoType(String bizType, XJsonObject extra) {
        if (extra != null && extra.has("videoType")) {
            return extra.optInt("videoType", VIDEO_TYPE_COMMON);
        }
        if ("LIVE".equals(bizType)) {
            return VIDEO_TYPE_LIVE;
        }
        return VIDEO_TYPE_COMMON;
    }
}
