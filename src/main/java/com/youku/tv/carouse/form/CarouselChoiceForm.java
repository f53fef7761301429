package com.youku.tv.carouse.form;

import android.view.View;

/**
 * A form that chooses the carousel's channel, by where it shows (CHOICE_FORM_TYPE): its view.
 */
public class CarouselChoiceForm {

    public enum CHOICE_FORM_TYPE {
        /** In a page's component (the home's mini carousel). */
        COMPONENT
    }

    /** Hears the focus moving over a choice list's rows, while it is enabled. */
    public interface CarouselChoiceListener {
        boolean isEnabled();

        void onItemFocusChange(View view, int position, boolean hasFocus, int anchorId);
    }

    private final View contentView;

    public CarouselChoiceForm(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }
}
