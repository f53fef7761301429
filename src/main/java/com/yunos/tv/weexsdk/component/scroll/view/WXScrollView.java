/*
 * Wraps a focus-driven scroll container for a Weex scroller component and steers D-pad focus into
 * and out of its content. requestChildFocus records the last focused descendant and the direct
 * child that held it in weak references. onRequestFocusInDescendants and addFocusables reuse them
 * so focus coming back from outside lands on the remembered item. dispatchKeyEvent tries the key
 * listener, then normal dispatch, then executeKeyEvent; with shadow focus on, it searches inside
 * this view and then across the bound component's container through ShadowFocusFinder. Scroll
 * changes are passed to the registered listeners.
 */
package com.yunos.tv.weexsdk.component.scroll.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.weex.ui.component.ILayer;
import com.taobao.weex.ui.component.WXComponent;
import com.yunos.tv.weexsdk.component.scroll.ShadowFocusFinder;
import com.yunos.tv.weexsdk.component.scroll.WXScroller;
import com.yunos.tv.weexsdk.input.KeyInterceptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class WXScrollView extends ScrollView implements ILayer {

  /**
   * The last focused descendant and, when different, the direct child that contained it; held
   * weakly so they do not keep removed views alive.
   */
  private WeakReference<View> mOldFocus = null, mOldFocusChild = null;

  /**
   * When false and descendants take focus after the container, requestFocus never focuses this
   * view itself and only restores focus to a descendant.
   */
  private boolean mCanRequestFocus = true;

  /**
   * While another part of the container holds focus, limits addFocusables to the remembered item
   * and to searches across the scroll axis.
   */
  private boolean mFocusInStrict = false;

  /**
   * Turn on the shadow search in dispatchKeyEvent for up/down keys (V) or left/right keys (H).
   */
  private boolean mShadowFocusV = false;

  private boolean mShadowFocusH = false;

  private List<WXScrollViewListener> mScrollChangeListeners;

  /**
   * The instance container of this component is the search root for shadow focus and for the
   * hasFocus check in addFocusables; it is null until bindComponent, and both uses sit inside try
   * blocks that catch Throwable.
   */
  private WeakReference<WXScroller> mComponent;

  public WXScrollView(Context context, int orientation) {
    // Orientation 0 selects the horizontal scroll view style; any other value selects the vertical
    // style.
    super(context, null, orientation == 0?android.R.attr.horizontalScrollViewStyle:android.R.attr.scrollViewStyle);
    mScrollChangeListeners = new ArrayList<>();
    setOrientation(orientation);
  }

  public void bindComponent(WXScroller component) {
    mComponent = new WeakReference<>(component);
  }

  /**
   * Strictly control focus, prevent focus from stealing
   */
  public void setFocusInStrict(boolean focusInStrict) {
    this.mFocusInStrict = focusInStrict;
  }

  public void setShadowFocusV(boolean shadowFocusV) {
    this.mShadowFocusV = shadowFocusV;
  }

  public void setShadowFocusH(boolean shadowFocusH) {
    this.mShadowFocusH = shadowFocusH;
  }

  /**
   * Does nothing for a view that fails isChild or has nothing focusable. If the scroller already
   * holds focus, focus moves to the target. Otherwise the target is widened to its enclosing item
   * according to the strategy, stored as mOldFocus so a later focus entry lands on it, and
   * scrolled to without taking focus.
   */
  public void scrollTo(WXComponent comp, boolean needAnima) {
    View view = comp.getHostView();
    if (view == null || !isChild(view) || view.hasFocusable() == false) {
      return;
    }

    if(hasFocus()) {
      view.requestFocus();
    } else {
      View next = null;
      if (mFocusScrollStrategy == 1) {
        next = findFocusChild(view);
      } else {
        next = findFocusChildItem(view);
      }
      view = next;
      mOldFocus = new WeakReference<>(view);
      mOldFocusChild = null;

      if(!mFocusScrollEnable)
        setFocusScrollEnable(true);
      startScroll(needAnima, view, view);
    }
  }

  /**
   * Same steps as the component overload, starting from the view directly.
   */
  public void scrollTo(View view, boolean needAnima) {
    if (view == null || !isChild(view) || !view.hasFocusable()) {
      return;
    }

    if(hasFocus()) {
      view.requestFocus();
    } else {
      View next = null;
      if (mFocusScrollStrategy == 1) {
        next = findFocusChild(view);
      } else {
        next = findFocusChildItem(view);
      }
      view = next;
      mOldFocus = new WeakReference<>(view);
      mOldFocusChild = null;
      if(!mFocusScrollEnable)
        setFocusScrollEnable(true);
      startScroll(needAnima, view, view);
    } 
  }

  public View findFirstFocusable() {
    return findFirstFocusable(this);
  }

  /**
   * Depth-first in child order, checking each child before descending into it; returns null when
   * nothing is focusable.
   */
  private static View findFirstFocusable(ViewGroup vg) {
    int childs = vg.getChildCount();
    View focusable = null;
    for(int i = 0; i < childs; i++) {
      View child = vg.getChildAt(i);
      if(child.isFocusable()) {
        return child;
      }
      if(child instanceof ViewGroup) {
        focusable = findFirstFocusable((ViewGroup)child);
        if(focusable != null)
          return focusable;
      }
    }
    return null;
  }

  /**
   * Climbs to the ancestor whose parent is this scroller's first child. Example: view C in item B
   * in content A returns B; a view whose parent is A returns itself; returns null if A is not an
   * ancestor.
   */
  private View findFocusChild(View view) {
    View findView = null, child = view;
    if (getChildCount() > 0) findView = getChildAt(0);
    ViewParent parent = child.getParent();
    while (parent != null && parent != findView) {
      if (parent instanceof View) {
        child = (View) parent;
      }
      parent = parent.getParent();
    }
    return parent != findView ? null : child;
  }

  /**
   * Falls back to the given view when no ancestor below this scroller carries the marker id.
   */
  private View findFocusChildItem(View view) {
    View child = view;
    while (child != null && child != this) {
      // the outermost ancestor marked as a focus scroll child wins
      if (child.getId() == R.id.wx_focus_scroll_child_id) {
        view = child;
      }
      ViewParent parent = child.getParent();
      if(parent instanceof View){
        child = (View)parent;
      }else {
        break;
      }
    };
    return view;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // A scroller that holds focus itself but has content and lets descendants go first hands focus
    // on after layout, through the requestFocus override.
    if(isFocused()
            && getChildCount() > 0
            && getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS)
      requestFocus();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int direction = 0;
    boolean result = false;

    // Any key event outside touch mode re-enables focus scrolling.
    if (mFocusScrollEnable == false) {
      if (!isInTouchMode()) {
        setFocusScrollEnable(true);
      }
    }

    if (onKey(event)) {
      result = true;
    }else if (super.dispatchKeyEvent(event)) {
      result = true;
    }else if(executeKeyEvent(event)) {
      result = true;
    }

    View focusedView = findFocus();

    // Only unhandled, unmodified D-pad presses reach the shadow search; direction stays 0 for
    // other keys, and 0 matches neither branch below.
    if (!result && event.getAction() == KeyEvent.ACTION_DOWN && (mShadowFocusV || mShadowFocusH) && focusedView != null) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          if (event.hasNoModifiers()) {
            direction = View.FOCUS_LEFT;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          if (event.hasNoModifiers()) {
            direction = View.FOCUS_RIGHT;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
          if (event.hasNoModifiers()) {
            direction = View.FOCUS_UP;
          }
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          if (event.hasNoModifiers()) {
            direction = View.FOCUS_DOWN;
          }
          break;
      }

      if((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && mShadowFocusH ||
              (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) && mShadowFocusV){
        // First try the ordinary finder inside this scroller.
        View innerNextView = FocusFinder.getInstance().findNextFocus(this, focusedView, direction);
        if (innerNextView != null && innerNextView.requestFocus(direction)) {
          return true;
        }
        WeakReference<WXScroller> comref = mComponent;
        try {
          // Then search across the whole instance container; the key counts as handled even when
          // nothing is found or the lookup throws, for example with no bound component.
          View next = ShadowFocusFinder.getInstance().findNextFocus((ViewGroup) comref.get().getInstance().getContainerView(), focusedView, this, direction);
          if (next != null) {
            next.requestFocus();
          }
          return true;
        } catch (Throwable e) {
          return true;
        }
      }
    }

    // An unhandled key goes to the unhandled-key listener when one is set, and its answer becomes
    // the result.
    return result == true ? true : mUnhandledKeyListener == null ? result : mUnhandledKeyListener.onUnhandledKey(event);
  }

  /**
   * While this view itself holds focus, a D-pad press re-requests focus, which the requestFocus
   * override can send to a descendant; the press is handled only if focus actually left this view.
   */
  protected boolean executeKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN && isFocused()) {
      int keyCode = event.getKeyCode();
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
              keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
        requestFocus();
        View focus = findFocus();
        if (focus != this) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean onKey(KeyEvent event) {
    return mKeyListener != null && mKeyListener.onKey(event);
  }

  private KeyInterceptor.OnKeyListener mKeyListener;
  /**
   * 留给外部使用
   */
  public void setKeyListener(KeyInterceptor.OnKeyListener l) {
    mKeyListener = l;
  }

  private KeyInterceptor.OnUnhandledKeyListener mUnhandledKeyListener;
  /**
   * 留给外部使用
   */
  public void setUnhandledKeyListener(KeyInterceptor.OnUnhandledKeyListener l) {
    mUnhandledKeyListener = l;
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // Selection state mirrors focus.
    setSelected(gainFocus);
  }

  void setCanRequestFocus(boolean canRequestFocus) {
    mCanRequestFocus = canRequestFocus;
  }

  @Override
  public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    if (getDescendantFocusability() == FOCUS_AFTER_DESCENDANTS) {
      if (mCanRequestFocus) {
        return super.requestFocus(direction, previouslyFocusedRect);
      }

      if (onRequestFocusInDescendants(direction, previouslyFocusedRect)) {
        return true;
      }
    } else {
      return super.requestFocus(direction, previouslyFocusedRect);
    }
    return false;
  }

  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    // Store the newly focused view, and store the direct child only when it differs; otherwise
    // clear the stale child reference.
    mOldFocus = new WeakReference<>(focused);
    if(child != focused) {
      mOldFocusChild = new WeakReference<>(child);
    } else {
      if(mOldFocusChild != null)
        mOldFocusChild.clear();
    }
  }

  @Override
  protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
    View focusView = mOldFocus != null ? mOldFocus.get() : null;
    if (focusView != null && isChild(focusView) && focusView.requestFocus()) {
      return true;
    }else {
      View focusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
      if(focusChild != null && isChild(focusChild) && focusChild.requestFocus()) {
        return true;
      }else {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
      }
    }
  }

  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    if(hasFocus())
      super.addFocusables(views, direction, focusableMode);
    else {
      try {
        View view = mComponent.get().getInstance().getContainerView();
        if (!view.hasFocus()) {
          super.addFocusables(views, direction, focusableMode);
          return;
        }
      } catch (Throwable e) {
        super.addFocusables(views, direction, focusableMode);
        return;
      }

      if(mFocusInStrict) {
        // Orientation 1 accepts only left/right searches and orientation 0 only up/down; any other
        // direction adds nothing, so the scroller cannot be entered along its own scroll axis.
        switch (mOrientation) {
          case 1:
            if(direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
              return;
            }
            break;
          case 0:
            if(direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
              return;
            }
            break;
        }

        View focusView = mOldFocus != null? mOldFocus.get(): null;
        if(focusView != null && isChild(focusView) && focusView.hasFocusable()) {
          focusView.addFocusables(views, direction, focusableMode);
        } else {
          View focusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
          if(focusChild != null && isChild(focusChild) && focusChild.hasFocusable()) {
            focusChild.addFocusables(views, direction, focusableMode);
          } else {
            // The last fallback in strict mode is the first content item that has anything
            // focusable.
            View view = findFocusableChild();
            if(view != null) {
              view.addFocusables(views, direction, focusableMode);
            } else {
              super.addFocusables(views, direction, focusableMode);
            }
          }
        }
      } else {
        View focusView = mOldFocus != null? mOldFocus.get(): null;
        if(focusView != null && isChild(focusView) && focusView.hasFocusable()) {
          focusView.addFocusables(views, direction, focusableMode);
        } else {
          View focusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
          if(focusChild != null && isChild(focusChild) && focusChild.hasFocusable()) {
            focusChild.addFocusables(views, direction, focusableMode);
          } else {
            super.addFocusables(views, direction, focusableMode);
          }
        }
      }
    }
  }

  /**
   * Scans only the direct children of the content root, in order; returns null when the first
   * child is missing, is not a ViewGroup, or no child has focusables.
   */
  private View findFocusableChild() {
    if(getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup)getChildAt(0);
      for(int i = 0; i < parent.getChildCount(); ++i){
        View child = parent.getChildAt(i);
        if(child.hasFocusable()) {
          return child;
        }
      }
    }
    return null;
  }

  public void addScrollViewListener(WXScrollViewListener listener) {
    // Duplicates are ignored, so each listener is notified once per change.
    if(!this.mScrollChangeListeners.contains(listener)) {
      this.mScrollChangeListeners.add(listener);
    }

  }

  public void removeScrollViewListener(WXScrollViewListener listener) {
    this.mScrollChangeListeners.remove(listener);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
    int scrollListenCount = this.mScrollChangeListeners == null ? 0 : this.mScrollChangeListeners.size();

    for(int i = 0; i < scrollListenCount; ++i) {
      WXScrollViewListener listener = mScrollChangeListeners.get(i);
      listener.onScrollChanged(this, x, y, oldX, oldY);
    }
  }

  public Rect getContentFrame() {
    // The content size as a rectangle at the origin, taken from the horizontal and vertical scroll
    // ranges.
    return new Rect(0, 0, computeHorizontalScrollRange(), computeVerticalScrollRange());
  }
}
