package com.youku.tv.widget.leanback;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays out the items of a grid view in numRows lines along its orientation, keeps the selected
 * (focused) position, scrolls the focused item into view by the focus scroll strategy, keeps focus
 * inside at the ends unless focus out is allowed, and brings focus back to the selected item.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    /** Keeps the focused item's centre (or its alignment view's) at the centre of the view. */
    static final int FOCUS_SCROLL_ALIGNED = 0;
    /** Scrolls only as far as the focused item needs to be wholly in view. */
    static final int FOCUS_SCROLL_ITEM = 1;
    /** Scrolls an item that is out of view to the start (forward) or the end (backward) of the view. */
    static final int FOCUS_SCROLL_PAGE = 2;

    private RecyclerView recyclerView;
    private int focusScrollStrategy = FOCUS_SCROLL_ALIGNED;
    private boolean focusOutFront;
    private boolean focusOutEnd;
    private int itemAlignmentViewId = View.NO_ID;
    private int minScrollMs;
    private int maxPendingMoves = 10;
    private int pendingMoves;
    private int selectedPosition = RecyclerView.NO_POSITION;
    private boolean selectionPending;
    private final ArrayList<OnChildViewHolderSelectedListener> listeners = new ArrayList<OnChildViewHolderSelectedListener>();

    public GridLayoutManager(Context context, int numRows, int orientation) {
        super(context, numRows, orientation, false);
    }

    /** Smooth scrolls take at least this long. */
    public void setMinScrollMs(int minScrollMs) {
        this.minScrollMs = minScrollMs;
    }

    /** Key moves taken while a scroll still runs; more are dropped. */
    public void setMaxPendingMoves(int maxPendingMoves) {
        this.maxPendingMoves = maxPendingMoves;
    }

    void setFocusScrollStrategy(int strategy) {
        focusScrollStrategy = strategy;
    }

    void setFocusOutAllowed(boolean throughFront, boolean throughEnd) {
        focusOutFront = throughFront;
        focusOutEnd = throughEnd;
    }

    void setItemAlignmentViewId(int viewId) {
        itemAlignmentViewId = viewId;
    }

    void addOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        listeners.add(listener);
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Focuses the item at position when the grid holds focus and the item is laid out; else
     * scrolls to it, and selects it (focusing it if the grid holds focus) once it is laid out.
     */
    void setSelection(int position, boolean smooth) {
        View view = findViewByPosition(position);
        if (view != null && recyclerView.hasFocus()) {
            view.requestFocus();
            return;
        }
        selectedPosition = position;
        selectionPending = true;
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (selectionPending) {
            takeSelection();
        } else if (recyclerView.isFocused() && findViewByPosition(selectedPosition) != null) {
            // the grid kept the focus of a child that this layout replaced: the selected item takes it back
            findViewByPosition(selectedPosition).requestFocus();
        }
    }

    private void takeSelection() {
        View view = findViewByPosition(selectedPosition);
        if (view != null) {
            selectionPending = false;
            if (recyclerView.hasFocus()) {
                view.requestFocus();
            }
            dispatchSelected(view);
        }
    }

    private void dispatchSelected(View child) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        for (OnChildViewHolderSelectedListener l : new ArrayList<OnChildViewHolderSelectedListener>(listeners)) {
            l.onChildViewHolderSelected(recyclerView, holder, selectedPosition, 0);
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        int position = getPosition(child);
        if (position != selectedPosition || selectionPending) {
            selectedPosition = position;
            selectionPending = false;
            dispatchSelected(child);
        }
        return false;
    }

    /** While the grid is without focus, only the selected item is offered, so focus comes back to it. */
    @Override
    public boolean onAddFocusables(RecyclerView parent, ArrayList<View> views, int direction, int focusableMode) {
        View selected = parent.hasFocus() ? null : findViewByPosition(selectedPosition);
        if (selected != null && selected.hasFocusable()) {
            selected.addFocusables(views, direction, focusableMode);
            return true;
        }
        return false;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            if (pendingMoves >= maxPendingMoves) {
                return focused;
            }
            pendingMoves++;
        }
        View item = findContainingItemView(focused);
        if (item == null) {
            return null;
        }
        int line = getPosition(item) / getSpanCount();
        boolean horizontal = getOrientation() == HORIZONTAL;
        boolean forward = direction == (horizontal ? View.FOCUS_RIGHT : View.FOCUS_DOWN);
        boolean backward = direction == (horizontal ? View.FOCUS_LEFT : View.FOCUS_UP);
        if (forward && !focusOutEnd && line == (getItemCount() - 1) / getSpanCount()) {
            return focused;
        }
        if (backward && !focusOutFront && line == 0) {
            return focused;
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            pendingMoves = 0;
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
            boolean immediate, boolean focusedChildVisible) {
        boolean horizontal = getOrientation() == HORIZONTAL;
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        int end = horizontal ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom();
        int childStart = horizontal ? getDecoratedLeft(child) : getDecoratedTop(child);
        int childEnd = horizontal ? getDecoratedRight(child) : getDecoratedBottom(child);
        int delta = 0;
        if (focusScrollStrategy == FOCUS_SCROLL_ITEM) {
            delta = childStart < start ? childStart - start : childEnd > end ? childEnd - end : 0;
        } else if (focusScrollStrategy == FOCUS_SCROLL_PAGE) {
            delta = childStart < start ? childEnd - end : childEnd > end ? childStart - start : 0;
        } else {
            Rect anchor = alignmentRect(child);
            int centre = horizontal ? anchor.centerX() : anchor.centerY();
            delta = centre - (start + end) / 2;
        }
        if (delta == 0) {
            return false;
        }
        int dx = horizontal ? delta : 0;
        int dy = horizontal ? 0 : delta;
        // Not at once while the grid has a layout to do (its first one): scrolling would lay it out
        // again inside the layout that gives the child its focus.
        if (immediate && !parent.hasPendingAdapterUpdates()) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }

    /** The child's bounds, or those of its view with the item alignment id, in the grid's coordinates. */
    private Rect alignmentRect(View child) {
        View anchor = itemAlignmentViewId != View.NO_ID ? child.findViewById(itemAlignmentViewId) : null;
        Rect rect = new Rect();
        if (anchor == null || anchor == child || !(child instanceof ViewGroup)) {
            rect.set(getDecoratedLeft(child), getDecoratedTop(child), getDecoratedRight(child), getDecoratedBottom(child));
        } else {
            rect.set(0, 0, anchor.getWidth(), anchor.getHeight());
            ((ViewGroup) child).offsetDescendantRectToMyCoords(anchor, rect);
            rect.offset(child.getLeft(), child.getTop());
        }
        return rect;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.max(minScrollMs, super.calculateTimeForScrolling(dx));
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return GridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected void onStop() {
                super.onStop();
                if (selectionPending) {
                    takeSelection();
                }
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
