/*
 * Makes a focus frame layout that scrolls its first child along one axis. During measuring, the
 * child is left unbounded along the scroll axis unless it has a fixed size, so its content can be
 * longer than the frame. When a descendant takes focus, requestChildFocus calls startScroll.
 * startScroll works out a target offset from the focused view's rectangle, clamps it to
 * 0..maxScroll and then either jumps there or starts the OverScroller. computeScroll applies the
 * scroller's steps on each frame.
 */
package com.yunos.tv.weexsdk.component.scroll.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.youku.tv.view.focusengine.FocusFrameLayout;

/**
 * A focus frame whose content scrolls along one orientation (0 horizontal, 1 vertical): the content is
 * measured unbounded along it, and the focused descendant is scrolled into view, either by the
 * item's edge (strategy 0) or by a page (strategy 1).
 */
public class ScrollView extends FocusFrameLayout {

    /**
     * 0 means horizontal and 1 vertical. Any other value bounds both measure axes and never moves
     * the content.
     */
    protected int mOrientation = 1;
    protected boolean mFocusScrollEnable = true;
    /**
     * 1 snaps to whole pages. Any other value scrolls just far enough to show the item's edge.
     */
    protected int mFocusScrollStrategy = 0;
    private final OverScroller mScroller;
    /**
     * Reused by startScroll so that a focus change does not allocate a new rectangle.
     */
    private final Rect mTempRect = new Rect();

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new OverScroller(context);
        // The frame can take focus itself, but FOCUS_AFTER_DESCENDANTS offers focus to its
        // children first.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setFocusScrollStrategy(int strategy) {
        mFocusScrollStrategy = strategy;
    }

    public void setFocusScrollEnable(boolean enable) {
        mFocusScrollEnable = enable;
    }

    /** Whether the view lies inside this one. */
    public boolean isChild(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        // Walks up only through View parents and stops at the view root, which is not a View. The
        // view itself being this frame gives false.
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Along the scroll axis, a fixed layout size is measured exactly, and match_parent or
        // wrap_content becomes UNSPECIFIED. The other axis gets the usual spec from the parent,
        // minus padding, margins and used space.
        int widthSpec = mOrientation == 0 ? (lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : unbounded)
                : getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int heightSpec = mOrientation == 1 ? (lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unbounded)
                : getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mFocusScrollEnable) {
            // The focused view may sit deep inside the child, and startScroll measures that view,
            // not the direct child.
            startScroll(true, focused, null);
        }
    }

    /** Scrolls so that the focus view shows: by its edge, or by a whole page. */
    protected void startScroll(boolean smooth, View focusView, View unFocusView) {
        // Views outside this frame are ignored, so focus landing elsewhere causes no scroll.
        if (focusView == null || !isChild(focusView)) {
            return;
        }
        focusView.getDrawingRect(mTempRect);
        offsetDescendantRectToMyCoords(focusView, mTempRect);
        int size = mOrientation == 0 ? getWidth() : getHeight();
        int scroll = mOrientation == 0 ? getScrollX() : getScrollY();
        int start = mOrientation == 0 ? mTempRect.left : mTempRect.top;
        int end = mOrientation == 0 ? mTempRect.right : mTempRect.bottom;
        int target = scroll;
        if (size > 0) {
            if (mFocusScrollStrategy == 1) {
                // Example: with a size of 500 and an item starting at 1200, 1200 / 500 * 500 =
                // 1000, the start of the page that holds the item's start.
                target = start / size * size;
            } else if (start < scroll) {
                target = start;
            } else if (end > scroll + size) {
                target = end - size;
            }
        }
        // Clamping prevents scrolling past either end. Content smaller than the frame gives a
        // maxScroll of 0, so nothing moves.
        target = Math.max(0, Math.min(target, maxScroll()));
        if (target == scroll) {
            return;
        }
        // Only the scroll axis moves. The other delta stays 0.
        int dx = mOrientation == 0 ? target - scroll : 0;
        int dy = mOrientation == 1 ? target - scroll : 0;
        if (smooth) {
            mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
            postInvalidateOnAnimation();
        } else {
            scrollBy(dx, dy);
        }
    }

    private int maxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        // Only the first child counts as scrollable content.
        return Math.max(0, mOrientation == 0 ? content.getWidth() - getWidth() : content.getHeight() - getHeight());
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and asks for the next frame until
        // the scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // Reports the content's right edge as the range, or the frame's own width when there is no
        // child.
        return getChildCount() == 0 ? getWidth() : getChildAt(0).getRight();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getChildCount() == 0 ? getHeight() : getChildAt(0).getBottom();
    }
}
