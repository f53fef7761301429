package com.youku.raptor.leanback;

import android.content.Context;
import android.util.AttributeSet;

/** The raptor grid laid out in columns that scroll vertically. */
public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    private int columnWidth;

    /** Each column is this wide: every child is laid out at this width. */
    public void setColumnWidth(int width) {
        columnWidth = width;
        requestLayout();
    }

    @Override
    public void onChildAttachedToWindow(android.view.View child) {
        if (columnWidth > 0 && child.getLayoutParams() != null && child.getLayoutParams().width != columnWidth) {
            child.getLayoutParams().width = columnWidth;
            child.requestLayout();
        }
        super.onChildAttachedToWindow(child);
    }
}
