/*
 * Weex scroll container built on a focus-driven scroll view. It implements Scrollable so children
 * can watch appear and disappear events. Orientation is read from the scrollDirection attribute
 * when the host view is built. The component registers itself as the view's scroll listener and
 * also adds a layout listener, so both scrolling and relayout run procAppear. procAppear walks the
 * AppearanceHelper map, which is keyed by child ref and filled by the bind and unbind calls, and
 * notifies a watched child only when its visibility status changes. Key listeners set from JS are
 * stored in fields, pushed to the host when it exists, and reapplied in onHostViewInitialized.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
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
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.input.KeyInterceptor;
import com.yunos.tv.weexsdk.input.WXKeyListener;
import com.yunos.tv.weexsdk.input.WXUnhandledKeyListener;

import java.util.HashMap;
import java.util.Map;

public class WXFocusScroll extends WXVContainer<WXFocusScrollView> implements Scrollable, WXFocusScrollView.ScrollChangeListener, KeyInterceptor  {
    /**
     * Defaults to VERTICAL and is overwritten in initComponentHostView, so it reflects the
     * attribute only once the host view exists.
     */
    protected int mOrientation = LinearLayout.VERTICAL;
    private OnUnhandledKeyListener mUnhandledKeyListener;
    private OnKeyListener mKeyListener;
    /**
     * One helper per child ref, reused across bind and unbind calls and cleared on destroy.
     */
    private Map<String, AppearanceHelper> mAppearanceComponents = new HashMap<String, AppearanceHelper>();

    public WXFocusScroll(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int top, int right, int bottom) {
        // Reuses the child's existing params when present so their other fields survive. Width and
        // height are overwritten and all margins zeroed, so margins never offset children inside
        // the scroll view.
        ViewGroup.MarginLayoutParams lp = null;
        if(view == null) {
            lp = null;
        } else {
            lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }

        if(lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        lp.setMargins(0, 0, 0, 0);
        return lp;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if("canRequestFocus".equals(key)) {
            // Missing or unparseable values default to true.
            getHostView().setCanRequestFocus(WXUtils.getBoolean(param, true));
            return true;
        }
        return super.setProperty(key, param);
    }

    @Override
    protected void onHostViewInitialized(WXFocusScrollView host) {
        super.onHostViewInitialized(host);
        // Applies listeners that JS set before the view was created; either may be null.
        host.setUnhandledKeyListener(mUnhandledKeyListener);
        host.setKeyListener(mKeyListener);
    }

    @Override
    protected WXFocusScrollView initComponentHostView(@NonNull Context context) {
        // Any value other than horizontal, including a missing attribute, gives VERTICAL.
        String orientation = (String) getDomObject().getAttrs().get("scrollDirection");
        if ("horizontal".equals(orientation)) {
            mOrientation = LinearLayout.HORIZONTAL;
        } else {
            mOrientation = LinearLayout.VERTICAL;
        }
        WXFocusScrollView host = new WXFocusScrollView(context, mOrientation);
        host.bindComponent(this);
        WXAttr attrs = getDomObject().getAttrs();
        if(attrs.containsKey("focusScrollStrategy")) {
            // The value page selects strategy 1; any other value that is present selects 0.
            host.setFocusScrollStrategy("page".equals(attrs.get("focusScrollStrategy")) ? 1 : 0);
        }
        host.addScrollChangeListener(this);
        // A relayout can change which children are visible without any scroll. Appearance is
        // therefore rechecked with zero deltas, which yields no direction.
        host.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                procAppear(0, 0, 0, 0);
            }
        });
        return host;
    }

    @Override
    public int getOrientation() {
        return mOrientation;
    }

    @Override
    @JSMethod
    public void setKeyListener(JSONArray keyCodes, final JSCallback callback, boolean isIntercept) {
        // The old listener is destroyed before replacement, so at most one is held; a null
        // callback simply removes it.
        if(mKeyListener != null) {
            mKeyListener.destroy();
        }
        if(callback != null) {
            mKeyListener = new WXKeyListener(callback, keyCodes, isIntercept);
        } else {
            mKeyListener = null;
        }
        WXFocusScrollView host = getHostView();
        // When the view does not exist yet, onHostViewInitialized applies the stored listener
        // later.
        if(host != null) {
            host.setKeyListener(mKeyListener);
        }
    }

    @Override
    @JSMethod
    public void setUnhandledKeyListener(JSONArray keyCodes, final JSCallback callback, boolean isIntercept) {
        if(mUnhandledKeyListener != null) {
            mUnhandledKeyListener.destroy();
        }
        if(callback != null) {
            mUnhandledKeyListener = new WXUnhandledKeyListener(callback, keyCodes, isIntercept);
        } else {
            mUnhandledKeyListener = null;
        }
        WXFocusScrollView host = getHostView();
        if(host != null) {
            host.setUnhandledKeyListener(mUnhandledKeyListener);
        }
    }

    /**
     * Moves focus to the first focusable child by searching in the scroll direction from a 100x100
     * rect placed just before the origin. It acts only when something inside the host already has
     * focus.
     */
    @JSMethod
    public void gotoTop() {
        WXFocusScrollView host = getHostView();
        if(host != null && host.findFocus() != null) {
            final int direction = getOrientation() == LinearLayout.HORIZONTAL ? View.FOCUS_RIGHT : View.FOCUS_DOWN;
            // The rect starts as (0,0)-(100,100). Offsetting by -100 gives (0,-100)-(100,0) for
            // vertical or (-100,0)-(0,100) for horizontal, so the search starts just outside the
            // content's leading edge.
            Rect mVisibleFrame = new Rect(0, 0, 100, 100);

            if(direction == View.FOCUS_DOWN) {
                mVisibleFrame.offset(0, -100);
            } else {
                mVisibleFrame.offset(-100, 0);
            }
            View next = FocusFinder.getInstance().findNextFocusFromRect(host, mVisibleFrame, direction);
            if(next != host.findFocus()) {
                next.requestFocus(direction);
            }
        }
    }

    @WXComponentProp(name = "focusable")
    public void setFocusable(boolean focusable) {
        View host = getHostView();
        if(host != null) {
            host.setFocusable(focusable);
        }
    }

    @WXComponentProp(name = "focusInStrict")
    public void setFocusInStrict(boolean isStrict) {
        WXFocusScrollView focusScroll = getHostView();
        if(focusScroll != null) {
            focusScroll.setFocusInStrict(isStrict);
        }
    }

    @WXComponentProp(name = "shadowFocus")
    public void setShadowFocus(boolean shadowFocus) {
        WXFocusScrollView hostView = getHostView();
        if(hostView != null) {
            // Only the flag for the current orientation changes; the other axis keeps its value.
            if(hostView.getOrientation() == LinearLayout.HORIZONTAL) {
                hostView.setShadowFocusH(shadowFocus);
            } else if(hostView.getOrientation() == LinearLayout.VERTICAL) {
                hostView.setShadowFocusV(shadowFocus);
            }
        }
    }

    @WXComponentProp(name = "shadowFocusV")
    public void setShadowFocusV(boolean shadowFocusV) {
        WXFocusScrollView hostView = getHostView();
        if(hostView != null) {
            hostView.setShadowFocusV(shadowFocusV);
        }
    }

    @WXComponentProp(name = "shadowFocusH")
    public void setShadowFocusH(boolean shadowFocusH) {
        WXFocusScrollView hostView = getHostView();
        if(hostView != null) {
            hostView.setShadowFocusH(shadowFocusH);
        }
    }

    @WXComponentProp(name = "cacheFocusState")
    public void setCacheFocusState(boolean isCache) {
        WXFocusScrollView hostView = getHostView();
        if(hostView != null) {
            hostView.setCacheFocusState(isCache);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Watchers are dropped after the base teardown, so no appear events follow. The listener
        // fields keep their destroyed listeners.
        if(mAppearanceComponents != null) {
            mAppearanceComponents.clear();
        }
        if(mKeyListener != null) {
            mKeyListener.destroy();
        }
        if(mUnhandledKeyListener != null) {
            mUnhandledKeyListener.destroy();
        }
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

    // eventType: 0 = appear, 1 = disappear
    private void setWatch(int eventType, WXComponent watchComponent, boolean isWatch) {
        // The helper is created on first use for a child, so the appear and disappear flags share
        // one entry. Unbinding keeps the entry and only clears the flag.
        AppearanceHelper helper = mAppearanceComponents.get(watchComponent.getRef());
        if(helper == null) {
            helper = new AppearanceHelper(watchComponent);
            mAppearanceComponents.put(watchComponent.getRef(), helper);
        }

        helper.setWatchEvent(eventType, isWatch);
        // Checks at once, so a newly watched child that is already visible gets its event without
        // waiting for a scroll.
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

    @Override
    public void scrollTo(WXComponent component, Map<String, Object> map) {
        WXFocusScrollView host = getHostView();
        if(host != null && component != null) {
            // animated defaults to true when the map is null or lacks the key.
            host.scrollTo(component, map!=null ? WXUtils.getBoolean(map.get("animated"), true) : true);
        }
    }

    @Override
    public int getScrollY() {
        return getHostView() == null ? 0 : getHostView().getScrollY();
    }

    @Override
    public int getScrollX() {
        return getHostView() == null ? 0 : getHostView().getScrollX();
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    private void procAppear(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // With no watched children, every scroll returns here at once.
        if(mAppearanceComponents.isEmpty()) {
            return;
        }

        // The direction names the content's movement. For example, scrollY moving from 200 to 300
        // gives dy 100 and direction up; zero deltas leave direction null.
        int dy = scrollY - oldScrollY;
        int dx = scrollX - oldScrollX;
        String direction = null;

        if(dy > 0) {
            direction = "up";
        } else if(dy < 0) {
            direction = "down";
        }

        // In a horizontal scroller a nonzero dx overrides any vertical direction; for example, dx
        // 50 gives right.
        if(mOrientation == LinearLayout.HORIZONTAL && dx != 0) {
            if(dx > 0) {
                direction = "right";
            } else {
                direction = "left";
            }
        }

        for(Map.Entry<String, AppearanceHelper> entry : mAppearanceComponents.entrySet()) {
            AppearanceHelper helper = entry.getValue();
            if(helper.isWatch()) {
                // A status of 0 sends nothing, 1 sends appear and any other value sends disappear,
                // so events fire only on visibility transitions.
                int status = helper.setAppearStatus(helper.isViewVisible(false));
                if(status != 0) {
                    helper.getAwareChild().notifyAppearStateChange(status == 1 ? "appear" : "disappear", direction);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        procAppear(scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
