package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead the channel info overlay's view (layout form_carousel_channel_info_layout), under type TYPE_CAROUSEL_CHANNEL_INFO.
 */
public class CarouselChannelInfoHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.form_carousel_channel_info_layout, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_CHANNEL_INFO;
    }
}
