package com.youku.tv.carouse.preload;

import android.view.LayoutInflater;

import com.yunos.tv.util.ViewTypeHolder;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Makes ahead the channel choice dialog's view (layout dialog_carousel_choice), under type TYPE_CAROUSEL_CHOICE.
 */
public class CarouselChoiceHolder extends ViewTypeHolder {
    @Override
    protected Object createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_carousel_choice, null);
    }

    @Override
    public int getViewType() {
        return CarouselTypeRegistry.TYPE_CAROUSEL_CHOICE;
    }
}
