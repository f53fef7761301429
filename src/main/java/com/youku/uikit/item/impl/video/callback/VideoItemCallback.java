package com.youku.uikit.item.impl.video.callback;

import com.youku.uikit.item.impl.video.carousel.CarouselVideoView;

/**
 * A video item's holder, as its item asks it: to toggle full screen, and whether its video is
 * prepared ahead of its show.
 */
public interface VideoItemCallback extends CarouselVideoView {

    void toggleVideoScreen();

    boolean needPreload();
}
