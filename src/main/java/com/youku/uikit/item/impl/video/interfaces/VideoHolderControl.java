package com.youku.uikit.item.impl.video.interfaces;

import com.yunos.tv.player.entity.OttVideoInfo;

/** The player controls a video window offers beside playing: its definition and video info. */
public interface VideoHolderControl {

    int getDefinition();

    void setDefinition(int definition);

    OttVideoInfo getVideoInfo2();
}
