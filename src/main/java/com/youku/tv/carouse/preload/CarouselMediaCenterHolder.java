/*
 * Registers under its type a media center view that is built in code rather than inflated from a
 * layout.
 */
package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.util.ViewTypeHolder;

/**
 * Makes ahead the player's media center view, under type TYPE_CAROUSEL_MEDIA_CENTER.
 */
public class CarouselMediaCenterHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        // Built with the inflater's context.
        return new MediaCenterView(inflater.getContext());
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_MEDIA_CENTER;
    }
}
