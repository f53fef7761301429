/*
 * A Weex container component that shows one child view inside a focus-aware page layout and can
 * keep a removed child on screen. When retainChild is on, remove with destroy set leaves the
 * child's view in place and skips destroying it. The child is then held behind a weak reference
 * and destroyed later, when addSubView replaces the views, when retainChild is turned off with no
 * children left, or when the page is destroyed. Around view swaps the host's descendant
 * focusability is toggled, so focus parks on the page and can then pass to the new child.
 */
package com.yunos.tv.weexsdk.component.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.component.focus.WXFocusParent;
import com.yunos.tv.weexsdk.component.focus.WXFrameLayout;

import java.lang.ref.WeakReference;

public class WXPage extends WXFocusParent {

  private static final String TAG = "WXPage";

  private boolean mRetainChild;
  /**
   * Child whose removal was deferred. It is weak, so this field alone does not keep it alive, and
   * it is set only when remove ends with result false.
   */
  private WeakReference<WXComponent<?>> mRemovedChild = null;

  public WXPage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
    super(instance, dom, parent);
  }

  @Override
  protected WXFrameLayout initComponentHostView(@NonNull final Context context) {
    WXFrameLayout frameLayout = new WXPageLayout(context);
    frameLayout.holdComponent(this);
    return frameLayout;
  }

  /**
   * Destroys the deferred child, then drops the reference, but only if view is null or is that
   * child's host view. Every call in this class passes null.
   */
  private void clearRemovedChild(View view) {
    WXComponent component = (mRemovedChild != null) ? mRemovedChild.get() : null;
    if (component != null && (view == null || component.getHostView() == view)) {
      component.destroy();
      mRemovedChild.clear();
    }
  }

  WXComponent getRemovedChild() {
    return (mRemovedChild != null) ? mRemovedChild.get() : null;
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      case "retainChild":
        // Turning retention off while no component children remain drops any views still left in
        // the host, such as a retained child's, and destroys the deferred child.
        mRetainChild = WXUtils.getBoolean(param, false);
        if (!mRetainChild && getChildCount() == 0) {
          if (getRealView() != null) {
            getRealView().removeAllViews();
          }
          clearRemovedChild(null);
        }
        return true;
    }
    return super.setProperty(key, param);
  }

  @Override
  public void addChild(WXComponent child, int index) {
    // The add is refused only when two or more children are already listed. With zero or one
    // listed it goes through.
    if (mChildren.size() > 1) {
      Log.w(TAG, "Only support one child.");
    } else {
      super.addChild(child, index);
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public void addSubView(View child, int index) {
    ViewGroup realView = getRealView();
    if (realView != null) {
      // True when focus sits on a descendant rather than on the host itself.
      boolean clearFocus = realView.hasFocus() && !realView.isFocused();
      if (clearFocus) {
        // With FOCUS_BEFORE_DESCENDANTS the host takes focus itself, so focus leaves the child
        // view before that view is removed.
        realView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        realView.requestFocus();
      }

      // Any earlier view, including a retained child's, is dropped and the deferred child
      // destroyed, so the host is left holding only the new view.
      if (realView.getChildCount() > 0) {
        realView.removeAllViews();
        clearRemovedChild(null);
      }
      super.addSubView(child, index);
      if (clearFocus) {
        // Back to FOCUS_AFTER_DESCENDANTS, so this request hands focus to the new child if it
        // accepts it.
        realView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        realView.requestFocus();
      }
    }
  }

  @Override
  public void remove(WXComponent child, boolean destroy) {
    if (child == null || mChildren == null || mChildren.size() == 0) {
      return;
    }
    // result starts as whether the list held the child. The branches below can override it.
    boolean result = mChildren.remove(child);
    if (getInstance() != null && getInstance().getRootView() != null
            && child.getDomObject().isFixed()) {
      getInstance().removeFixedView(child.getHostView());
    } else {
      if (getRealView() != null) {
        if (!child.isVirtualComponent()) {
          if (!destroy) {
            ViewGroup realView = getRealView();
            if (realView.hasFocus()) {
              realView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
              realView.requestFocus();
            }
            realView.removeView(child.getHostView());
            result = true;
          } else if (!mRetainChild) {
            ViewGroup realView = getRealView();
            if (realView.hasFocus()) {
              realView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
              realView.requestFocus();
            }
            realView.removeView(child.getHostView());
          } else {
            // Retaining: the view stays shown, and result false stops the destroy below and
            // records the child as the deferred one.
            result = false;
          }
        } else {
          child.removeVirtualComponent();
        }
      }
    }

    if (destroy && result) {
      child.destroy();
    }

    // Any earlier deferred child is destroyed before a new one is recorded, so at most one is held
    // at a time.
    clearRemovedChild(null);
    if (!result) {
      mRemovedChild = new WeakReference<WXComponent<?>>(child);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    clearRemovedChild(null);
  }
}
