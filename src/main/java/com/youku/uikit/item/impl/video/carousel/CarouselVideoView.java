package com.youku.uikit.item.impl.video.carousel;

import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.playvideo.BaseVideoManager;

/**
 * A carousel's playing view (its full-screen video manager, the home item's video holder): what
 * the player menu works on.
 */
public interface CarouselVideoView extends BaseVideoManager {

    /** The playing video's streams (their definitions), null before the play service answers. */
    OttVideoInfo getVideoInfo();

    int getCurrentDefinition();

    /** Switches the playing video to definition, from where it stands. */
    void setDefinition(int definition);
}
