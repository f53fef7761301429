/*
 * A LinearLayout that tracks one selected child index: the selected child is activated and all the
 * others are not. Selection follows focus through requestChildFocus, and each change fires
 * "selectionchange" on the owning WXLinear when that component listens for it. Adding or removing
 * a child clamps the index and reapplies the activated state. When focus enters from outside, only
 * the selected child is offered if it can take focus, so focus comes back to it. Dividers are
 * drawn over the children in dispatchDraw, with their own colour, thickness, inset and
 * begin/middle/end placement.
 */
package com.yunos.tv.weexsdk.component.linear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WXLinearLayout extends LinearLayout {

  public WXLinearLayout(Context context) {
    super(context);
  }

  public WXLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WXLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Current index of selection
  private int mCurrentIndex = -1;

  /**
   * Weak, so the view does not keep the component reachable.
   */
  private WeakReference<WXLinear> mWeakReference;

  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    setSelection(indexOfChild(child));
  }

  public void holdComponent(WXLinear component) {
    mWeakReference = new WeakReference<>(component);
  }

  public WXLinear getComponent() {
    return mWeakReference != null ? mWeakReference.get() : null;
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    reIndex();
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    reIndex();
  }

  /**
   * Returns false with no event when the index is the current one or out of range; otherwise it
   * stores the index, updates the activated state and may fire the event.
   */
  public boolean setSelection(final int index) {
    if (index == mCurrentIndex || index < 0 || index >= getChildCount()) {
      return false;
    }

    mCurrentIndex = index;
    updateState();
    WXLinear component = getComponent();
    if (component != null &&
        component.getDomObject().getEvents().contains("selectionchange")) {
      Map<String, Object> params = new HashMap<>(1);
      params.put("position", mCurrentIndex);
      component.fireEvent("selectionchange", params);
    }
    return true;
  }

  /**
   * Activates only mCurrentIndex. If this layout holds focus, focus moves into the selected child.
   */
  private void updateState() {
    for (int i = 0; i < getChildCount(); i++) {
      if (i == mCurrentIndex) {
        View current = getChildAt(i);
        current.setActivated(true);
        // There may have focus in current child.
        // If the focus inside the current child,
        // bring to the foreground the direct child of the current
        if(hasFocus()){
          current.requestFocus();
        }
      } else {
        getChildAt(i).setActivated(false);
      }
    }
  }

  /**
   * Do not make mCurrentIndex's children setActivated(true)
   * @param activated ignore
   */
  @Override
  public void setActivated(boolean activated) {

  }

  public int getSelection() {
    return mCurrentIndex;
  }

  /**
   * Unlike setSelection, this fires even when the index has not changed.
   */
  void notifySelectionChange() {
    if (mCurrentIndex < 0 || mCurrentIndex >= getChildCount()) {
      return;
    }
    WXLinear component = getComponent();
    if (component != null &&
        component.getDomObject().getEvents().contains("selectionchange")) {
      Map<String, Object> params = new HashMap<>(1);
      params.put("position", mCurrentIndex);
      component.fireEvent("selectionchange", params);
    }
  }


  /**
   * Clamps the index into range. For example, if child 4 is selected and only 3 children remain,
   * it clamps to 2 and setSelection(2) fires an event. The starting -1 clamps to 0, so the first
   * child added becomes selected. With no children, setSelection(0) fails and mCurrentIndex keeps
   * its old value.
   */
  void reIndex() {
    int reIndex = mCurrentIndex;
    if (reIndex >= getChildCount()) {
      reIndex = getChildCount() - 1;
    }
    if (reIndex < 0) reIndex = 0;
    if (!setSelection(reIndex)) {
      // The index is unchanged but the set of children may differ, so the activated flags are
      // reapplied, for example to deactivate a new child.
      updateState();
    }
  }

  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    if(hasFocus()){
      super.addFocusables(views,direction,focusableMode);
    }else {
      // getChildAt returns null for an invalid index such as -1, which falls back to offering
      // every focusable.
      View currentView = getChildAt(mCurrentIndex);
      if (currentView != null && currentView.hasFocusable()) {
        views.add(currentView);
      }else{
        super.addFocusables(views, direction, focusableMode);
      }
    }
  }

  /**
   * A colour of 0 or a width of 0 or less turns off divider drawing.
   */
  private int mDividerColor = 0;
  private int mDividerWidth = 0;
  private int mDividerPadding = 0;
  private boolean mShowDividerBegin;
  private boolean mShowDividerMiddle;
  private boolean mShowDividerEnd;
  private Paint mDividerPaint = new Paint();

  /**
   * Each divider setter redraws only when its value actually changes.
   */
  public void setDividerColor(int color) {
    if(this.mDividerColor != color){
      this.mDividerColor = color;
      mDividerPaint.setColor(color);
      invalidate();
    }
  }

  public void setDividerWidth(int mDividerWidth) {
    if(this.mDividerWidth != mDividerWidth) {
      this.mDividerWidth = mDividerWidth;
      invalidate();
    }
  }

  /**
   * Does not call super: the value is stored only for this class's own divider drawing.
   */
  @Override
  public void setDividerPadding(int mDividerPadding){
    if(this.mDividerPadding!=mDividerPadding){
      this.mDividerPadding = mDividerPadding;
      invalidate();
    }
  }

  public void setShowDividerBegin(boolean showDividerBegin) {
    if(this.mShowDividerBegin != showDividerBegin) {
      this.mShowDividerBegin = showDividerBegin;
      invalidate();
    }
  }

  public void setShowDividerMiddle(boolean showDividerMiddle) {
    if(this.mShowDividerMiddle != showDividerMiddle) {
      this.mShowDividerMiddle = showDividerMiddle;
      invalidate();
    }
  }

  public void setShowDividerEnd(boolean showDividerEnd) {
    if(this.mShowDividerEnd != showDividerEnd) {
      this.mShowDividerEnd = showDividerEnd;
      invalidate();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Dividers are drawn after the children, so they paint on top of them.
    super.dispatchDraw(canvas);
    if(mDividerColor != 0 && mDividerWidth > 0) {
      mDividerPaint.setColor(mDividerColor);
      if(getOrientation() == LinearLayout.HORIZONTAL) {
        drawDividersHorizontal(canvas);
      }else{
        drawDividersVertical(canvas);
      }
    }
  }

  /**
   * Puts a bar mDividerWidth wide just left of each visible child's left margin. For example, left
   * 100, margin 10 and width 2 give x 88 to 90. The end bar goes after the last visible child's
   * right margin, or inside the right padding if every child is gone.
   */
  private void drawDividersHorizontal(Canvas canvas) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);

      if (child != null && child.getVisibility() != GONE) {
        if (hasDividerBeforeChildAt(i)) {
          final LayoutParams lp =
              (LayoutParams) child.getLayoutParams();
          final int position = child.getLeft() - lp.leftMargin - mDividerWidth;
          drawVerticalDivider(canvas, position);
        }
      }
    }

    if (hasDividerBeforeChildAt(count)) {
      final View child = getLastNonGoneChild();
      int position;
      if (child == null) {
        position = getWidth() - getPaddingRight() - mDividerWidth;
      } else {
        final LayoutParams lp =
            (LayoutParams) child.getLayoutParams();
        position = child.getRight() + lp.rightMargin;
      }
      drawVerticalDivider(canvas, position);
    }
  }

  /**
   * The same placement as the horizontal case, along y, using the top and bottom margins and the
   * bottom padding.
   */
  private void drawDividersVertical(Canvas canvas) {
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);

      if (child != null && child.getVisibility() != GONE) {
        if (hasDividerBeforeChildAt(i)) {
          final LayoutParams lp =
              (LayoutParams) child.getLayoutParams();
          final int position = child.getTop() - lp.topMargin - mDividerWidth;
          drawHorizontalDivider(canvas, position);
        }
      }
    }

    if (hasDividerBeforeChildAt(count)) {
      final View child = getLastNonGoneChild();
      int position;
      if (child == null) {
        position = getHeight() - getPaddingBottom() - mDividerWidth;
      } else {
        final LayoutParams lp =
            (LayoutParams) child.getLayoutParams();
        position = child.getBottom() + lp.bottomMargin;
      }
      drawHorizontalDivider(canvas, position);
    }
  }

  private View getLastNonGoneChild() {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (child != null && child.getVisibility() != GONE) {
        return child;
      }
    }
    return null;
  }

  /**
   * The index that equals the child count means the end divider. The first visible child, with
   * every earlier child gone, uses the begin setting. Any later child uses the middle setting.
   */
  @Override
  protected boolean hasDividerBeforeChildAt(int childIndex) {
    if (childIndex == getChildCount()) {
      return mShowDividerEnd;
    }
    if (allViewsAreGoneBefore(childIndex)) {
      return mShowDividerBegin;
    } else {
      return mShowDividerMiddle;
    }
  }

  private boolean allViewsAreGoneBefore(int childIndex) {
    for (int i = childIndex - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (child != null && child.getVisibility() != GONE) {
        return false;
      }
    }
    return true;
  }

  /**
   * Spans the width inside the padding and is inset by mDividerPadding at both ends.
   */
  void drawHorizontalDivider(Canvas canvas, int top) {
    mDividerPaint.setColor(mDividerColor);
    canvas.drawRect(getPaddingLeft() + mDividerPadding, top,
        getWidth() - getPaddingRight() - mDividerPadding, top + mDividerWidth,
        mDividerPaint);
  }

  /**
   * Spans the height inside the padding and is inset by mDividerPadding at both ends.
   */
  void drawVerticalDivider(Canvas canvas, int left) {
    mDividerPaint.setColor(mDividerColor);
    canvas.drawRect(left, getPaddingTop() + mDividerPadding, left + mDividerWidth,
        getHeight() - getPaddingBottom() - mDividerPadding, mDividerPaint);
  }
}
