/*
 * A Weex container component whose host view is the looping scroll view. It turns the childCount,
 * canScroll, scrollOffset, scrollDirection and offScreenLimit attributes into view setters, and
 * exposes enableRender and setExpectedChildCount to script.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

public class WXInfiniteLinearScroller extends WXVContainer<WXInfiniteLinearScrollView> {
  private static final String TAG = "WXInfiniteLinearScroller";
  private int childCount;

  public WXInfiniteLinearScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
    super(instance, dom, parent, instanceId, isLazy);
  }

  public WXInfiniteLinearScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
    super(instance, dom, parent, isLazy);
  }

  public WXInfiniteLinearScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
    super(instance, dom, parent);
  }
  @Override
  public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView,
                                                     int width, int height, int left, int top, int right, int bottom) {
    ViewGroup.LayoutParams layoutParams = null;
    if (childView != null) {
      layoutParams = childView.getLayoutParams();
    }
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(width, height);
    } else {
      //uniformly layout using layout() method
      if (getHostView().isVerticalLayout()) {
        layoutParams.width = width;
        layoutParams.height = height;
      } else {
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    }
    return layoutParams;
  }

  public int getOrientation() {
    // Returns 0 whenever a "horizontal" attribute exists, whatever its value, and otherwise 1.
    return getDomObject().getAttrs().containsKey("horizontal") ? 0 : 1;
  }

  @Override
  protected WXInfiniteLinearScrollView initComponentHostView(@NonNull Context context) {
    WXInfiniteLinearScrollView scrollView = new WXInfiniteLinearScrollView(context);
    // Gives the view its component so it can fire events through it.
    scrollView.holdComponent(this);
    return scrollView;
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    // Keys handled here return true; all others go to the superclass.
    switch (key) {
      case "childCount":
        getHostView().setExpectedChildCount(WXUtils.getInt(param));
        return true;
      case "canScroll":
        getHostView().setCanScroll(WXUtils.getBoolean(param, false));
        return true;
      case "scrollOffset":
        getHostView().setScrollOffset(WXUtils.getInt(param));
        return true;
      case "scrollDirection":
        // A missing direction defaults to "up".
        getHostView().setScrollDirection(WXUtils.getString(param, WXInfiniteLinearScrollView.DIRECTION_UP));
        return true;
      case "offScreenLimit":
        getHostView().setOffScreenLimit(WXUtils.getInt(param));
        return true;
    }
    return super.setProperty(key, param);
  }

  @JSMethod
  public void setExpectedChildCount(int childCount) {
    getHostView().setExpectedChildCount(childCount);
  }

  @JSMethod
  public void enableRender() {
    getHostView().enableRender();
  }
}
