package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead a channel row of the choice lists (layout item_carousel_channel_layout), under type TYPE_CAROUSEL_CHANNEL.
 */
public class CarouselChannelHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_carousel_channel_layout, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_CHANNEL;
    }
}
