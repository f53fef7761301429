package com.youku.tv.widget.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid of items for the remote's keys, laid out by GridLayoutManager in numRows lines: rows
 * side by side scrolling horizontally, or columns scrolling vertically after setOrientation.
 * Focus moves item by item, the focused item is the selected one and is scrolled into view, and
 * focus coming back to the grid lands on the selected item.
 */
public class HorizontalGridView extends RecyclerView {

    final GridLayoutManager mLayoutManager;
    private int mItemMargin;

    public HorizontalGridView(Context context) {
        this(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayoutManager(context, 1, HORIZONTAL);
        setLayoutManager(mLayoutManager);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // the space between items, along both axes
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, mItemMargin, mItemMargin);
            }
        });
    }

    /** RecyclerView.HORIZONTAL or RecyclerView.VERTICAL. */
    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    /** Lines of items across the scrolling direction (at least 1). */
    public void setNumRows(int numRows) {
        mLayoutManager.setSpanCount(Math.max(1, numRows));
    }

    public void setItemMargin(int margin) {
        mItemMargin = margin;
        invalidateItemDecorations();
    }

    /** 0 aligned (centred), 1 item (just into view), 2 page. */
    public void setFocusScrollStrategy(int strategy) {
        mLayoutManager.setFocusScrollStrategy(strategy);
    }

    /** Whether focus may leave the grid past its first and its last line. */
    public void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
        mLayoutManager.setFocusOutAllowed(throughFront, throughEnd);
    }

    /** The view inside each item whose centre the aligned strategy centres. */
    public void setItemAlignmentViewId(int viewId) {
        mLayoutManager.setItemAlignmentViewId(viewId);
    }

    public void addOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        mLayoutManager.addOnChildViewHolderSelectedListener(listener);
    }

    public int getSelectedPosition() {
        return mLayoutManager.getSelectedPosition();
    }

    public void setSelectedPosition(int position) {
        mLayoutManager.setSelection(position, false);
    }

    public void setSelectedPositionSmooth(int position) {
        mLayoutManager.setSelection(position, true);
    }

    private boolean retainFocusForChild;

    /** A focused child that a layout removes leaves focus on the grid itself, not to the window's first focusable. */
    @Override
    public void removeViewAt(int index) {
        retainFocusForChild = getChildAt(index).hasFocus() && isFocusable();
        if (retainFocusForChild) {
            requestFocus();
        }
        super.removeViewAt(index);
        retainFocusForChild = false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (retainFocusForChild) {
            return false;
        }
        View selected = mLayoutManager.findViewByPosition(getSelectedPosition());
        if (selected != null && selected.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
