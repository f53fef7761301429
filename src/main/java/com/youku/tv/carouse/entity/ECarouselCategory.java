package com.youku.tv.carouse.entity;

import java.util.List;

/**
 * A category of carousel channels; a category without channels is hidden.
 */
public class ECarouselCategory extends ECarouselBase {
    public List<ECarouselChannel> channels;

    @Override
    public boolean isValid() {
        return channels != null && !channels.isEmpty();
    }
}
