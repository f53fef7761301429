package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead the full-screen choice form's view (layout form_carousel_choice), under type TYPE_FORM_CAROUSEL_CHOICE.
 */
public class FormCarouselChoiceHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.form_carousel_choice, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_FORM_CAROUSEL_CHOICE;
    }
}
