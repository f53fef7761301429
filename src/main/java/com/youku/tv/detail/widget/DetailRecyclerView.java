package com.youku.tv.detail.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.framework.layout.RecyclerView;

/**
 * The detail page's vertical list (head, extra part, recommendations): a raptor list that can keep
 * the focused item in the middle of the screen and tells which items show.
 */
public class DetailRecyclerView extends RecyclerView {
    private boolean selectedAtCenter;

    public DetailRecyclerView(Context context) {
        super(context);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The focused item is scrolled to the middle of the list. */
    public void setSelectedItemAtCenter() {
        selectedAtCenter = true;
    }

    public boolean isSelectedItemAtCenter() {
        return selectedAtCenter;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (selectedAtCenter && child != null && getLayoutManager() instanceof LinearLayoutManager
                && getHeight() > 0) {
            int childCenter = (child.getTop() + child.getBottom()) / 2;
            int dy = childCenter - getHeight() / 2;
            if (dy != 0 && getChildAdapterPosition(child) > 0) {
                smoothScrollBy(0, dy);
            }
        }
    }

    /** The adapter position of the first item shown, or NO_POSITION. */
    public int getFirstVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        }
        return getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : NO_POSITION;
    }

    /** The adapter position of the last item shown, or NO_POSITION. */
    public int getLastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return getChildCount() > 0 ? getChildAdapterPosition(getChildAt(getChildCount() - 1)) : NO_POSITION;
    }
}
