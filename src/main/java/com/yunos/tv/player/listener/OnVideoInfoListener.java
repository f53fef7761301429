package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.OttVideoInfo;

/** Told the program's video info once the play service has answered. */
public interface OnVideoInfoListener {
    void onVideoInfoReady(OttVideoInfo info);
}
