/*
 * Gives every item, the last one included, the same right and bottom gap and no left or top gap.
 * The one-argument constructor uses one value for both gaps.
 */
package com.youku.uikit.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves fixed spaces after each item of a list: to its right and below it. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public void setSpacing(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets are read from the fields at each call, so values from setSpacing apply to
        // items measured after that.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }
}
