/*
 * A FrameLayout that, while none of its descendants has focus, steers incoming focus to one chosen
 * descendant. That target is the view given to setToFocusView, which is dropped once it takes
 * focus, or otherwise the last focused descendant recorded while remember-focus is on.
 * addFocusables offers the container itself as the only focusable, so focus search lands here, and
 * requestFocus then hands focus on to the target. When there is no usable target, or the target
 * refuses focus, normal FrameLayout behaviour applies.
 */
package com.yunos.tv.yingshi.uif;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertUtil;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ViewUtil;

import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

public class FocusedContainer extends FrameLayout {

  private boolean mRememberFocus;
  private View mLastFocusView;
  private View mManualToFocusView;
  private boolean mOnFinishInflateCalled;


  public FocusedContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    constructor(attrs);
  }

  public FocusedContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    constructor(attrs);
  }

  public FocusedContainer(Context context) {
    super(context);
    constructor(null);
  }

  /**
   * Only an inflated view reads the rememberFocus attribute, which defaults to false; a view built
   * in code keeps false until setRememberFocus is called.
   */
  private void constructor(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FocusedContainer);
      setRememberFocus(ta.getBoolean(R.styleable.FocusedContainer_rememberFocus, false));
      ta.recycle();
    }
  }

  private String tag() { return LogEx.tag(this); }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    if (!mOnFinishInflateCalled) {
      mOnFinishInflateCalled = true;
    }
  }

  @Override public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    if (getToFocusViewIf() != null) {
      views.add(this);
    } else {
      super.addFocusables(views, direction, focusableMode);
    }
  }

  /**
   * The direction and rect are not passed to the target and are used only by the fallback. The
   * manual target is cleared only after it actually takes focus, so a refused one is tried again
   * next time.
   */
  @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    boolean ret = false;

    View toFocus = getToFocusViewIf();
    if (toFocus != null) {
      ret = toFocus.requestFocus();
      if (ret) {
        mManualToFocusView = null;
      }
    }

    if (!ret) {
      ret = super.requestFocus(direction, previouslyFocusedRect);
    }
    return ret;
  }

@Override public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);

    // Stores the deepest focused view, not the direct child that contains it.
    if (mRememberFocus) {
      mLastFocusView = focused;
    }
  }

  /**
   * Set a view to focus. Note, the view should be in the view tree of this FocusedContainer.
   *
   * @param view: the view that expected to be focus
   */
  public void setToFocusView(View view) {
    AssertUtil.check(view != null);

    LogEx.info(tag(), "manual set to focus view: " + ViewUtil.describe(view));
    mManualToFocusView = view;
  }

  public void setRememberFocus(boolean rememberFocus) {
    LogEx.info(tag(), "remember focus: " + rememberFocus);
    mRememberFocus = rememberFocus;
  }

  /**
   * Returns null whenever focus is already inside the container, so moves within it follow the
   * normal search. A candidate is kept only if it is focusable, visible and passes checkViewTree.
   */
  @Nullable private View getToFocusViewIf() {
    View toFocus = null;

    if (!hasFocus()) {
      if (mManualToFocusView != null) {
        toFocus = mManualToFocusView;
      } else {
        toFocus = mLastFocusView;
      }

      if (toFocus != null) {
        boolean usable = toFocus.isFocusable() && toFocus.getVisibility() == View.VISIBLE;
        if (usable) {
          if (checkViewTree(toFocus)) {
            usable = true;
          } else {
            LogEx.warn(tag(), "check view tree failed");
            usable = false;
          }
        }
        if (!usable) {
          toFocus = null;
        }
      }
    }

    return toFocus;
  }

  /**
   * Walks up from the view itself through its parents. It succeeds on reaching this container, and
   * fails on meeting any other FocusedContainer first or on leaving the view hierarchy. For
   * example, a target inside a nested FocusedContainer B is rejected, because the walk stops at B.
   */
  private boolean checkViewTree(View view) {
    boolean ret = false;

    AssertUtil.check(view != null);

    do {
      if (view == this) {
        ret = true;
        break;
      } else if (view instanceof FocusedContainer) {
        break;
      } else {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
          view = (View) parent;
        } else {
          break;
        }
      }
    } while (true);

    return ret;
  }

}
