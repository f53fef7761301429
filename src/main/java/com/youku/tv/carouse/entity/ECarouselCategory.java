package com.youku.tv.carouse.entity;

import java.util.List;

/**
 * A category of carousel channels (selected: one the user picked); a category without channels is
 * hidden.
 */
public class ECarouselCategory extends ECarouselBase {
    public List<ECarouselChannel> channels;
    public boolean selected;

    @Override
    public boolean isValid() {
        return channels != null && !channels.isEmpty();
    }
}
