/*
 * Provides the carousel video info view for type id 33. createView delegates to the overridable
 * inflateView, which inflates video_info_carousel without a parent.
 */
package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;
import android.view.View;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

public class VideoInfoCarouselHolder extends ViewTypeHolder{
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflateView(inflater);
    }

    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.video_info_carousel, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_VIDEO_INFO_HOLDER;
    }
}
