package com.youku.tv.catalog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The catalog's filter block: its filter rows one under another. It remembers the value that had
 * focus last, so that focus coming back to the block lands there, and counts the rows shown.
 */
public class FilterItemLinearLayout extends LinearLayout {
    private View lastFocusView;
    private int visibleChildCount;

    public FilterItemLinearLayout(Context context) {
        super(context);
    }

    public FilterItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusView = focused;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Down from the last row shown leaves the block for the grid below it.
        if (direction == FOCUS_DOWN && visibleChildCount > 0 && focused != null
                && indexOfChild(rowOf(focused)) >= visibleChildCount - 1) {
            return getParent() != null ? getParent().focusSearch(this, direction) : null;
        }
        return super.focusSearch(focused, direction);
    }

    private View rowOf(View view) {
        while (view != null && view.getParent() != this && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    public View getLastFocusView() {
        return lastFocusView;
    }

    public void setLastFocusView(View view) {
        lastFocusView = view;
    }

    public void clearVisibleCount() {
        visibleChildCount = 0;
    }

    public void addVisibleChildCount() {
        visibleChildCount++;
    }
}
