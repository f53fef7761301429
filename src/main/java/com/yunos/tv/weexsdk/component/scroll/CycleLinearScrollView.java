/*
 * A frame layout that lays its children end to end along one axis and scrolls them in an endless
 * loop. onLayout places them in a row or column and records the total span, kept at 1 or more
 * because the wrap code divides by it. While the child count equals the expected count, each
 * computeScroll moves the scroll position by mScrollOffset. It then re-places every child into the
 * cycle around the current scroll position, so children leaving one end reappear at the other.
 * scrollTo invalidates the view when the position changes, so a nonzero offset keeps the draw and
 * computeScroll cycle running, and postInvalidate in startScrollInner starts it.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CycleLinearScrollView extends FrameLayout {

  private static final String TAG = "LinearCycleScrollView";

  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  protected int mOrientation = HORIZONTAL;

  /**
   * Scrolling and wrapping run only while getChildCount() equals this value.
   */
  private int mExpectedChildCount;

  // scroll distance added on each computeScroll; its sign sets the direction
  private int mScrollOffset = 0;

  /**
   * Span of one cycle along the scroll axis. It is kept at 1 or more because the wrap code divides
   * by it and takes remainders.
   */
  private int mTotalChildrenWidth = 1;
  private int mTotalChildrenHeight = 1;

  public CycleLinearScrollView(@NonNull Context context) {
    super(context);
  }

  public CycleLinearScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CycleLinearScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // Each added child may complete the expected set and so start the loop.
    startScrollInner();
  }


  private void startScrollInner() {
    if (getChildCount() == mExpectedChildCount) {
      // Triggers a redraw, which calls computeScroll, where the loop steps.
      postInvalidate();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int offsetX = 0, offsetY = 0;
    int count = getChildCount();
    if (count == 0) {
      return;
    }
    int view_width, view_height;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      // Children sit at their measured sizes, starting from 0 along the axis with no gaps, and
      // each starts at 0 across the axis.
      child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(), offsetY + child.getMeasuredHeight());
      if (isHorizontalLayout()) {
        offsetX += child.getMeasuredWidth();
      } else {
        offsetY += child.getMeasuredHeight();
      }
    }
    if (isHorizontalLayout()) {
      view_width = offsetX;
      // Across the scroll axis the span is the view's own size.
      view_height = getHeight();
    } else {
      view_width = getWidth();
      view_height = offsetY;
    }
    mTotalChildrenWidth = view_width;
    mTotalChildrenHeight = view_height;
    // A row with no size would give 0, which the division and remainder below cannot take.
    if (mTotalChildrenWidth <= 0) {
      mTotalChildrenWidth = 1;
    }
    if (mTotalChildrenHeight <= 0) {
      mTotalChildrenHeight = 1;
    }
    logTotalWidth();
    // Layout puts children back at positions from 0, so they are re-placed at once for the current
    // scroll position.
    offsetLayoutByScroller();
  }

  /**
   * Returns the child's bounds moved into the cycle [0, total] the way resetScroller would place
   * them, without moving the child.
   */
  protected Rect getPresetPointofView(View child) {
    Rect rect = new Rect();
    if (isHorizontalLayout()) {
      rect.left = child.getLeft();
      rect.top = child.getTop();
      rect.right = child.getRight();
      rect.bottom = child.getBottom();
      // Integer division truncates toward zero, so for a negative left one more cycle must be
      // added. With total 300 and left -450, zeroLeft is -300, and the offset of 600 gives 150.
      int zeroLeft = rect.left / mTotalChildrenWidth * mTotalChildrenWidth;
      if (rect.left >= 0) {
        rect.offset(-zeroLeft, 0);
      } else {
        rect.offset(-zeroLeft + mTotalChildrenWidth, 0);
      }
      // A rect lying at or past the end moves back one cycle, and one lying fully at or before 0
      // moves forward one. For example, left -300 becomes 300 above and then 0 here.
      if (rect.left >= mTotalChildrenWidth && rect.right >= mTotalChildrenWidth) {
        rect.offset(-mTotalChildrenWidth, 0);
      }
      if (rect.left <= 0 && rect.right <= 0) {
        rect.offset(mTotalChildrenWidth, 0);
      }
    } else {
      rect.left = child.getLeft();
      rect.top = child.getTop();
      rect.right = child.getRight();
      rect.bottom = child.getBottom();
      int zeroTop = rect.top / mTotalChildrenHeight * mTotalChildrenHeight;
      if (rect.top >= 0) {
        rect.offset(0, -zeroTop);
      } else {
        rect.offset(0, -zeroTop + mTotalChildrenHeight);
      }
      if (rect.top >= mTotalChildrenHeight && rect.bottom >= mTotalChildrenHeight) {
        rect.offset(0, -mTotalChildrenHeight);
      }
      if (rect.top <= 0 && rect.bottom <= 0) {
        rect.offset(0, mTotalChildrenHeight);
      }
    }
    return rect;
  }

  /**
   * Moves every child back into the first cycle with the same wrap as getPresetPointofView,
   * undoing the cycle shifts made by earlier calls.
   */
  private void resetScroller() {
    if (isHorizontalLayout()) {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        int zeroLeft = child.getLeft() / mTotalChildrenWidth * mTotalChildrenWidth;
        if (child.getLeft() >= 0) {
          child.offsetLeftAndRight(-zeroLeft);
        } else {
          child.offsetLeftAndRight(-zeroLeft + mTotalChildrenWidth);
        }
        if (child.getLeft() >= mTotalChildrenWidth && child.getRight() >= mTotalChildrenWidth) {
          child.offsetLeftAndRight(-mTotalChildrenWidth);
        }
        if (child.getLeft() <= 0 && child.getRight() <= 0) {
          child.offsetLeftAndRight(mTotalChildrenWidth);
        }
      }
    } else {
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        int zeroTop = child.getTop() / mTotalChildrenHeight * mTotalChildrenHeight;
        if (child.getTop() >= 0) {
          child.offsetTopAndBottom(-zeroTop);
        } else {
          child.offsetTopAndBottom(-zeroTop + mTotalChildrenHeight);
        }
        if (child.getTop() >= mTotalChildrenHeight && child.getBottom() >= mTotalChildrenHeight) {
          child.offsetTopAndBottom(-mTotalChildrenHeight);
        }
        if (child.getTop() <= 0 && child.getBottom() <= 0) {
          child.offsetTopAndBottom(mTotalChildrenHeight);
        }
      }
    }
  }

  private void offsetLayoutByScroller() {
    if (isHorizontalLayout()) {
      resetScroller();
      // zeroEnd is the whole cycles scrolled and offsetX the rest: with total 300 and scrollX 700
      // they are 600 and 100. Java's % keeps the sign, so a negative scrollX gives a negative
      // offsetX.
      int zeroEnd = getScrollX() / mTotalChildrenWidth * mTotalChildrenWidth;
      int offsetX = getScrollX() % mTotalChildrenWidth;
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        // A child reaching more than one cycle past offsetX moves back a cycle. For example, with
        // scrollX -100 a child at [250,300] goes to [-50,0].
        if (child.getRight() - offsetX > mTotalChildrenWidth) {
          child.offsetLeftAndRight(-mTotalChildrenWidth);
        }
        // A child ending before offsetX moves forward a cycle so it follows the others. With
        // scrollX 100, a child at [0,50] goes to [300,350].
        if (child.getLeft() - offsetX < 0 && child.getRight() - offsetX < 0) {
          child.offsetLeftAndRight(mTotalChildrenWidth);
        }
        // Every child then shifts by the whole cycles already scrolled, so the set stays around
        // the scroll position.
        child.offsetLeftAndRight(zeroEnd);
      }
    } else {
      resetScroller();
      int zeroEnd = getScrollY() / mTotalChildrenHeight * mTotalChildrenHeight;
      int offsetY = getScrollY() % mTotalChildrenHeight;
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        if (child.getBottom() - offsetY > mTotalChildrenHeight) {
          child.offsetTopAndBottom(-mTotalChildrenHeight);
        }
        if (child.getTop() - offsetY < 0 && child.getBottom() - offsetY < 0) {
          child.offsetTopAndBottom(mTotalChildrenHeight);
        }
        child.offsetTopAndBottom(zeroEnd);
      }
    }
  }

  private void logTotalWidth() {
    int width = 0, height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (isHorizontalLayout()) {
        width += child.getMeasuredWidth();
      } else {
        height += child.getMeasuredHeight();
      }
    }
  }

  @Override
  public void computeScroll() {
    super.computeScroll();
    // The loop advances only when all expected children are present.
    if (getChildCount() == mExpectedChildCount) {
      stepScroll();
      // Wrapping after each step re-places the children for the new scroll position before they
      // are drawn.
      offsetLayoutByScroller();
    }
  }

  private void stepScroll() {
    if (isHorizontalLayout()) {
      // scrollTo invalidates the view when the position changes, so a nonzero offset schedules the
      // next computeScroll. With 0 the position stays the same and the loop stops.
      scrollTo(getScrollX() + mScrollOffset, getScrollY());
    } else {
      scrollTo(getScrollX(), getScrollY() + mScrollOffset);
    }
  }

  public void setExpectedChildCount(int expectedChildCount) {
    // Only a changed value can restart the loop, and only if the current child count already
    // matches it.
    if (expectedChildCount != mExpectedChildCount) {
      mExpectedChildCount = expectedChildCount;
      startScrollInner();
    }
  }

  public void setScrollOffset(int offset) {
    mScrollOffset = offset;
    if (offset != 0) {
      // A loop that an offset of 0 let stop starts again.
      startScrollInner();
    }
  }

  public boolean isHorizontalLayout() {
    return mOrientation == HORIZONTAL;
  }

  public int getOrientation() {
    return mOrientation;
  }

  public void setOrientation(int orientation) {
    if (mOrientation != orientation) {
      mOrientation = orientation;
    }
  }

  protected int getTotalChildrenWidth() {
    // Along the scroll axis this is the recorded cycle span, and across it the view's own size.
    // Either is clamped to at least 1.
    int result = isHorizontalLayout() ? mTotalChildrenWidth : getWidth();
    return result <= 0 ? 1 : result;
  }

  protected int getTotalChildrenHeight() {
    int result = isHorizontalLayout() ? getHeight() : mTotalChildrenHeight;
    return result <= 0 ? 1 : result;
  }
}
