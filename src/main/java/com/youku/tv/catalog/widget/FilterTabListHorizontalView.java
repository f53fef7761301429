package com.youku.tv.catalog.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.widget.leanback.HorizontalGridView;

/**
 * One row of the catalog's filter block: the values of one filter, side by side, scrolling
 * horizontally.
 */
public class FilterTabListHorizontalView extends HorizontalGridView {

    public FilterTabListHorizontalView(Context context) {
        super(context);
    }

    public FilterTabListHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterTabListHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
