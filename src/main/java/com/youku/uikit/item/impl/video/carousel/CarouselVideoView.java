package com.youku.uikit.item.impl.video.carousel;

/**
 * A carousel's playing view, as its player menu sees it: the definition the channel plays in.
 */
public interface CarouselVideoView {

    int getCurrentDefinition();

    void setDefinition(int definition);
}
