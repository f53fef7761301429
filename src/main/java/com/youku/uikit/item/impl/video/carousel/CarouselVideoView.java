package com.youku.uikit.item.impl.video.carousel;

/**
 * A carousel's playing view (its full-screen video manager, the home item's video holder), as its
 * player menu sees it: the definition the channel plays in is set on it.
 */
public interface CarouselVideoView {

    void setDefinition(int definition);
}
