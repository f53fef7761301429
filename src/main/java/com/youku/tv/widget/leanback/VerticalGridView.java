/*
 * Lays the grid's lines out to scroll vertically; all focus, selection and margin handling is
 * inherited unchanged.
 */
package com.youku.tv.widget.leanback;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid view laid out in columns that scroll vertically.
 */
public class VerticalGridView extends HorizontalGridView {

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the parent constructor has built a horizontal layout manager, so only the
        // orientation changes.
        setOrientation(VERTICAL);
    }
}
