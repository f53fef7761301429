package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead the loading overlay's view (layout form_carousel_loading), under type TYPE_CAROUSEL_LOADING.
 */
public class CarouselLoadingHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.form_carousel_loading, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_LOADING;
    }
}
