package com.youku.uikit.item.impl.video.carousel;

import com.yunos.tv.playvideo.BaseVideoManager;

/**
 * A carousel's playing view (its full-screen video manager, the home item's video holder): what
 * the player menu works on.
 */
public interface CarouselVideoView extends BaseVideoManager {
}
