/*
 * Implements a scroll container for a focus-driven UI. initComponentHostView builds a WXScrollView
 * whose only child, a WXFocusLayout, receives the component's children, and the orientation chosen
 * there from the scrollDirection attribute drives measuring, scrollbars, shadow focus and scroll
 * reporting. Scroll changes flow from the view back through onScrollChanged into procAppear, which
 * fires appear and disappear events for children registered through the bind and unbind methods.
 * Scroll events are wired up only once a scroll-type event is added, and shouldReport throttles
 * them. Key listeners are stored on the component so they can be applied either at once or when
 * the host view is initialized.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.Scrollable;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.helper.ScrollStartEndHelper;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.yunos.tv.weexsdk.component.focus.WXFocusLayout;
import com.yunos.tv.weexsdk.component.scroll.view.WXScrollView;
import com.yunos.tv.weexsdk.component.scroll.view.WXScrollViewListener;
import com.yunos.tv.weexsdk.input.KeyInterceptor;
import com.yunos.tv.weexsdk.input.WXKeyListener;
import com.yunos.tv.weexsdk.input.WXUnhandledKeyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Scroller component backed by a focus-aware {@link WXScrollView}.
 */

public class WXScroller extends WXVContainer<WXScrollView> implements Scrollable,
                                                                     WXScrollViewListener,
                                                                     KeyInterceptor {

  // 0 = horizontal, 1 = vertical
  protected int mOrientation = 1;
  /**
   * Appearance helpers keyed by component ref. An entry is created on first bind, only has its
   * watch flag cleared on unbind, and is dropped with all the others in destroy.
   */
  private Map<String, AppearanceHelper> mAppearanceComponents =
      new HashMap<String, AppearanceHelper>();
  /**
   * Inner WXFocusLayout created in initComponentHostView; getRealView returns it, so children are
   * placed inside it rather than directly in the scroll view.
   */
  private FrameLayout mRealView;
  /**
   * Minimum movement along the scroll axis before another scroll event is fired, held in real
   * pixels once setOffsetAccuracy has converted it.
   */
  private int mOffsetAccuracy = 10;
  /**
   * Position of the last reported scroll event; (-1, -1) marks that nothing has been reported yet.
   */
  private Point mLastReport = new Point(-1, -1);
  /**
   * Guards addEvent so the scroll-reporting listener is attached to the host view at most once.
   */
  private boolean mHasAddScrollEvent = false;
  private OnKeyListener mKeyListener;
  private OnUnhandledKeyListener mUnhandledKeyListener;
  private ScrollStartEndHelper mScrollStartEndHelper;

  public WXScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
    super(instance, dom, parent);
  }

  @Override
  public ViewGroup getRealView() {
    return mRealView;
  }

  /**
   * Destroys any previous listener before replacing it; a null callback just clears it. When the
   * host view does not exist yet, onHostViewInitialized applies the stored listener later.
   */
  @Override
  @JSMethod
  public void setKeyListener(JSONArray keyType, JSCallback callback, boolean inCapture) {
    if (null != mKeyListener) {
      mKeyListener.destroy();
    }
    if (null != callback) {
      mKeyListener = new WXKeyListener(callback, keyType, inCapture);
    } else {
      mKeyListener = null;
    }
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      scrollView.setKeyListener(mKeyListener);
    }
  }

  /**
   * Same replace-and-apply flow as setKeyListener, for the unhandled-key listener.
   */
  @Override
  @JSMethod
  public void setUnhandledKeyListener(JSONArray keyType, JSCallback callback, boolean
      inCapture) {
    if (null != mUnhandledKeyListener) {
      mUnhandledKeyListener.destroy();
    }
    if (null != callback) {
      mUnhandledKeyListener = new WXUnhandledKeyListener(callback, keyType, inCapture);
    } else {
      mUnhandledKeyListener = null;
    }
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      scrollView.setUnhandledKeyListener(mUnhandledKeyListener);
    }
  }

  /**
   * When focus is already inside the scroller, moves it to the focusable view nearest the start.
   * Otherwise it only scrolls, so that the first focusable child, or the origin, is shown.
   */
  @JSMethod
  public void gotoTop() {
    WXScrollView hostView = getHostView();
    if (hostView != null && hostView.findFocus() != null) {
      int direction;
      if (getOrientation() == 0) {
        direction = View.FOCUS_RIGHT;
      } else {
        direction = View.FOCUS_DOWN;
      }
      // A 100 by 100 rect placed just before the origin along the scroll axis: for vertical it
      // becomes (0,-100)-(100,0), for horizontal (-100,0)-(0,100). Searching down or right from
      // there finds the focusable closest to the top or left edge.
      Rect rect = new Rect(0, 0, 100, 100);
      if (direction == View.FOCUS_DOWN) {
        rect.offset(0, -100);
      } else {
        rect.offset(-100, 0);
      }
      View target = FocusFinder.getInstance().findNextFocusFromRect(hostView, rect, direction);
      // Skips the request when the start item already holds focus.
      if (target != null && target != hostView.findFocus()) {
        target.requestFocus(direction);
      }
    } else if (hostView != null) {
      View child = hostView.findFirstFocusable();
      if (null != child) {
        hostView.scrollTo(child, true);
      } else {
        hostView.scrollTo(0, 0);
      }
    }
  }

  @WXComponentProp(name = "focusable")
  public void setFocusable(boolean focusable) {
    View view = getHostView();
    if (view != null) {
      view.setFocusable(focusable);
    }
  }

  @WXComponentProp(name = "focusInStrict")
  public void setFocusInStrict(boolean value) {
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      scrollView.setFocusInStrict(value);
    }
  }

  /**
   * Applies to the axis that matches the scroll view's own orientation; any other orientation
   * value does nothing.
   */
  @WXComponentProp(name = "shadowFocus")
  public void setShadowFocus(boolean enable) {
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      if (scrollView.getOrientation() == 0) {
        scrollView.setShadowFocusH(enable);
      } else if (scrollView.getOrientation() == 1) {
        scrollView.setShadowFocusV(enable);
      }
    }
  }

  @WXComponentProp(name = "shadowFocusV")
  public void setShadowFocusV(boolean value) {
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      scrollView.setShadowFocusV(value);
    }
  }

  @WXComponentProp(name = "shadowFocusH")
  public void setShadowFocusH(boolean value) {
    WXScrollView scrollView = getHostView();
    if (null != scrollView) {
      scrollView.setShadowFocusH(value);
    }
  }

  /**
   * Runs the base teardown first, then drops the appearance helpers and destroys both key
   * listeners.
   */
  @Override
  public void destroy() {
    super.destroy();
    if (mAppearanceComponents != null) {
      mAppearanceComponents.clear();
    }
    if (null != mKeyListener) {
      mKeyListener.destroy();
    }
    if (null != mUnhandledKeyListener) {
      mUnhandledKeyListener.destroy();
    }
  }

  /**
   * Only the scroll axis is limited; the cross axis passes through unchanged.
   */
  @Override
  protected MeasureOutput measure(int width, int height) {
    MeasureOutput mo = new MeasureOutput();
    if (mOrientation == 0) {
      width = measureWidth(width);
      mo.width = width;
      mo.height = height;
    } else {
      height = measureHeight(height);
      mo.height = height;
      mo.width = width;
    }
    return mo;
  }

  /**
   * Measure height.
   *
   * A height larger than the smaller of screen height and weex height is replaced by -1.
   *
   * @param height  Height of scroller.
   * @return measured height of scroller.
   */
  private int measureHeight(int height) {
    // Example: a screen height of 1080 and a weex height of 720 give a limit of 720, so a
    // requested 2000 becomes -1 while 600 is kept.
    int toolbarHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
    int weexHeight = WXViewUtils.getWeexHeight(getInstanceId());
    int limitHeight = weexHeight < toolbarHeight ? weexHeight : toolbarHeight;
    if (height > limitHeight) {
      height = -1;
    }
    return height;
  }

  /**
   * Horizontal counterpart of measureHeight, checked against the smaller of screen width and weex
   * width.
   */
  private int measureWidth(int width) {
    int toolbarWidth = WXViewUtils.getScreenWidth(WXEnvironment.sApplication);
    int weexWidth = WXViewUtils.getWeexWidth(getInstanceId());
    int limitWidth = weexWidth < toolbarWidth ? weexWidth : toolbarWidth;
    if (width > limitWidth) {
      width = -1;
    }
    return width;
  }

  /**
   * Re-applies the key listeners stored by the setters, which may have run before the host view
   * existed.
   */
  @Override
  protected void onHostViewInitialized(WXScrollView host) {
    super.onHostViewInitialized(host);
    // Bind a unhandled key listener.
    host.setUnhandledKeyListener(mUnhandledKeyListener);
    host.setKeyListener(mKeyListener);
  }

  @Override
  protected WXScrollView initComponentHostView(@NonNull Context context) {
    // Orientation must be known before the WXScrollView is built because it goes to the view's
    // constructor; any value other than horizontal means vertical.
    String scrollDirection = (String) getDomObject().getAttrs().get("scrollDirection");
    if ("horizontal".equals(scrollDirection)) {
      mOrientation = 0;
    } else {
      mOrientation = 1;
    }

    mRealView = new WXFocusLayout(context);

    WXScrollView wxScrollView = new WXScrollView(context, mOrientation);
    WXAttr attrMap = getDomObject().getAttrs();

    // The strategy is set only when the attribute exists: page maps to 1, any other value to 0.
    if (attrMap.containsKey("focusScrollStrategy")) {
      int strategy = 0;
      if ("page".equals(attrMap.get("focusScrollStrategy"))) {
        strategy = 1;
      }
      wxScrollView.setFocusScrollStrategy(strategy);
    }


    wxScrollView.addScrollViewListener(this);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // The focus layout fills the scroll view and holds the child components.
    wxScrollView.addView(mRealView, params);
    wxScrollView.addScrollViewListener(this);
    wxScrollView.bindComponent(WXScroller.this);
    wxScrollView.setVerticalScrollBarEnabled(false);
    wxScrollView.setHorizontalScrollBarEnabled(false);
    // Layout changes can move children in or out of view without any scrolling, so appearance is
    // checked again with zero deltas, which gives a null direction.
    wxScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int
          oldLeft, int oldTop, int oldRight, int oldBottom) {
        procAppear(0, 0, 0, 0);
      }
    });
    return wxScrollView;
  }

  /**
   * Adds an extra listener only for scroll-type events and only once. If the host view does not
   * exist yet, nothing is attached and the flag stays false, so a later call can still attach it.
   */
  @Override
  public void addEvent(String type) {
    super.addEvent(type);
    if (ScrollStartEndHelper.isScrollEvent(type) && getHostView() != null && !mHasAddScrollEvent) {
      mHasAddScrollEvent = true;
      getHostView().addScrollViewListener(new WXScrollViewListener() {
        @Override
        public void onScrollChanged(WXScrollView view, int x, int y, int oldx, int oldy) {
          // The start/end helper sees every scroll change, while the scroll event itself is sent
          // only when something listens for it and the move passes the accuracy threshold.
          getScrollStartEndHelper().onScrolled(x, y);
          if (getDomObject().getEvents().contains("scroll")
              && shouldReport(x, y)) {
            fireScrollEvent(view.getContentFrame(), x, y, oldx, oldy);
          }
        }
      });
    }
  }

  private void fireScrollEvent(Rect contentRect, int left, int top, int oldLeft, int oldTop) {
    fireEvent("scroll", getScrollEvent(left, top));
  }

  /**
   * Builds the payload from the content size and the negated offsets, all converted from real
   * pixels to web pixels using the instance viewport width for both axes. Without a host view the
   * content size is that of an empty rect.
   */
  public Map<String, Object> getScrollEvent(int left, int top) {
    Rect contentRect = new Rect();
    if (getHostView() != null) {
      contentRect = getHostView().getContentFrame();
    }
    Map<String, Object> event = new HashMap<>(2);
    Map<String, Object> contentSize = new HashMap<>(2);
    Map<String, Object> contentOffset = new HashMap<>(2);

    int instanceViewPortWidth = getInstance().getInstanceViewPortWidth();
    contentSize.put("width", WXViewUtils.getWebPxByWidth(contentRect.width(),
                                                         instanceViewPortWidth));
    contentSize.put("height", WXViewUtils.getWebPxByWidth(contentRect.height(),
                                                          instanceViewPortWidth));
    contentOffset.put("x",
                      -WXViewUtils.getWebPxByWidth(left, instanceViewPortWidth));
    contentOffset.put("y",
                      -WXViewUtils.getWebPxByWidth(top, instanceViewPortWidth));

    event.put("contentSize", contentSize);
    event.put("contentOffset", contentOffset);
    return event;
  }

  /**
   * The first call always reports. After that only the scroll axis counts: with an accuracy of 10
   * and a last y of 0, y = 9 is dropped and y = 10 is reported and stored. Both coordinates are
   * saved whenever a report is made.
   */
  private boolean shouldReport(int x, int y) {
    if (mLastReport.x == -1 && mLastReport.y == -1) {
      mLastReport.x = x;
      mLastReport.y = y;
      return true;
    }
    if (mOrientation == 0 &&
        Math.abs(x - mLastReport.x) >= mOffsetAccuracy) {
      mLastReport.x = x;
      mLastReport.y = y;
      return true;
    }
    if (mOrientation == 1 &&
        Math.abs(y - mLastReport.y) >= mOffsetAccuracy) {
      mLastReport.x = x;
      mLastReport.y = y;
      return true;
    }
    return false;
  }

  @WXComponentProp(name = "showScrollbar")
  public void setShowScrollbar(boolean show) {
    if (getHostView() != null) {
      if (mOrientation == 1) {
        getHostView().setVerticalScrollBarEnabled(show);
      } else {
        getHostView().setHorizontalScrollBarEnabled(show);
      }
    }
  }

  /**
   * The accuracy arrives in web pixels and is stored in real pixels, so shouldReport can compare
   * it with view scroll positions.
   */
  @WXComponentProp(name = "offsetAccuracy")
  public void setOffsetAccuracy(int accuracy) {
    mOffsetAccuracy = (int) WXViewUtils.getRealPxByWidth(accuracy, getInstance()
        .getInstanceViewPortWidth());
  }

  @Override
  public void bindStickStyle(WXComponent component) {
  }

  @Override
  public void unbindStickStyle(WXComponent component) {
  }

  @Override
  public void bindAppearEvent(WXComponent component) {
    setWatch(0, component, true);
  }

  /**
   * eventType 0 is appear and 1 is disappear. Helpers are created lazily per ref, and appearance
   * is checked again at once, so a component already on screen gets its state without waiting for
   * a scroll.
   */
  private void setWatch(int eventType, WXComponent component, boolean watch) {
    String ref = component.getRef();
    AppearanceHelper appearanceComponentHelper =
        mAppearanceComponents.get(ref);
    if (appearanceComponentHelper == null) {
      appearanceComponentHelper = new AppearanceHelper(component);
      mAppearanceComponents.put(ref, appearanceComponentHelper);
    }
    appearanceComponentHelper.setWatchEvent(eventType, watch);
    procAppear(0, 0, 0, 0);
  }

  @Override
  public void bindDisappearEvent(WXComponent component) {
    setWatch(1, component, true);
  }

  @Override
  public void unbindAppearEvent(WXComponent component) {
    setWatch(0, component, false);
  }

  @Override
  public void unbindDisappearEvent(WXComponent component) {
    setWatch(1, component, false);
  }

  /**
   * Animation defaults to true when options are null or have no animated value.
   */
  @Override
  public void scrollTo(WXComponent component, Map<String, Object> options) {
    WXScrollView scrollView = getHostView();
    if (scrollView != null && component != null) {
      boolean smooth = options != null
                       ? WXUtils.getBoolean(options.get("animated"), true) : true;
      scrollView.scrollTo(component, smooth);
    }
  }

  /**
   * Both scroll getters return 0 when there is no host view.
   */
  @Override
  public int getScrollY() {
    return getHostView() == null ? 0 : getHostView().getScrollY();
  }

  @Override
  public int getScrollX() {
    return getHostView() == null ? 0 : getHostView().getScrollX();
  }

  @Override
  public int getOrientation() {
    return mOrientation;
  }

  @Override
  public boolean isScrollable() {
    return true;
  }

  /**
   * Direction describes how the content moves: a growing y gives up and a shrinking y gives down,
   * and in horizontal mode a nonzero x delta overrides it with right or left. Zero deltas leave it
   * null.
   */
  private void procAppear(int x, int y, int oldx, int oldy) {
    if(mAppearanceComponents.isEmpty()) {
      return;
    }
    int idy = y - oldy;
    int idx = x - oldx;
    String direction = null;
    if(idy > 0) {
      direction = "up";
    } else if(idy < 0) {
      direction = "down";
    }
    if(mOrientation == 0 && idx != 0) {
      direction = idx > 0 ? "right" : "left";
    }

    for(Map.Entry<String, AppearanceHelper> entry : mAppearanceComponents.entrySet()) {
      AppearanceHelper component = entry.getValue();
      if(!component.isWatch()) {
        continue;
      }
      // A result of 0 is skipped, 1 sends appear and any other nonzero result sends disappear.
      int changeState = component.setAppearStatus(component.isViewVisible(false));
      if(changeState == 0) {
        continue;
      }
      String event = changeState == 1 ? "appear" : "disappear";
      component.getAwareChild().notifyAppearStateChange(event, direction);
    }
  }

  /**
   * Runs for every scroll of the host view, because initComponentHostView registers the component
   * as a listener.
   */
  @Override
  public void onScrollChanged(WXScrollView view, int x, int y, int oldx, int oldy) {
    procAppear(x, y, oldx, oldy);
  }

  /**
   * Created lazily on first use and kept for the component's lifetime.
   */
  public ScrollStartEndHelper getScrollStartEndHelper() {
    if (mScrollStartEndHelper == null) {
      mScrollStartEndHelper = new ScrollStartEndHelper(this);
    }
    return mScrollStartEndHelper;
  }

}
