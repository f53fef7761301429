package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead the home item's choice form view (layout form_carousel_choice_mini), under type TYPE_FORM_CAROUSEL_CHOICE_MINI.
 */
public class FormCarouselChoiceMiniHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.form_carousel_choice_mini, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_FORM_CAROUSEL_CHOICE_MINI;
    }
}
