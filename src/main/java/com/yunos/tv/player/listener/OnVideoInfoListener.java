package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

public interface OnVideoInfoListener {
    void onVideoInfoReady(Object p0);
    void onVideoInfoReady(OttVideoInfo p0);
    void onVideoInfoReady(VideoInfoDetail p0);
}
