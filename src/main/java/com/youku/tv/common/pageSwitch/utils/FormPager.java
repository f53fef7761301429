package com.youku.tv.common.pageSwitch.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** Holds the tab pages' views, one shown at a time, that slide in as the tab changes. */
public class FormPager extends FrameLayout {

    public FormPager(Context context) {
        super(context);
    }

    public FormPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The focusable views of the pages shown. */
    public void collectFocusables(ArrayList<View> views, int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            if (page.getVisibility() == VISIBLE) {
                page.addFocusables(views, direction);
            }
        }
    }
}
