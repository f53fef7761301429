/*
 * Provides the carousel video view for type id 32. createView delegates to inflateView, which a
 * subclass may override, and inflates carouse_video_view without a parent.
 */
package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;
import android.view.View;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

public class CarouselVideoViewHolder extends ViewTypeHolder{
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflateView(inflater);
    }

    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.carouse_video_view, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_VIDEO_VIEW;
    }
}
