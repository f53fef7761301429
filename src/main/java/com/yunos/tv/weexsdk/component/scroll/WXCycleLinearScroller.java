/*
 * Weex component that wraps a WXCycleLinearScrollView host and forwards JS-callable scroll
 * commands and three custom attributes to it. Attributes arrive through setProperty. childCount
 * and orientation go straight to the host view. interpolator is loaded once and kept in
 * mInterpolator, so each later startScrollToIndex call passes it along. The three scroll methods
 * fetch the host view and do nothing while it is null, so those calls are dropped rather than
 * queued.
 */
package com.yunos.tv.weexsdk.component.scroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.animation.AnimatorInflater;

public class WXCycleLinearScroller extends WXVContainer<WXCycleLinearScrollView> {
    private static final String TAG = "WXInfiniteLinearScroller";
    /**
     * Loaded from the interpolator attribute. It stays null until a non-empty resource name is
     * set, and it is passed unchanged to every startScrollToIndex call.
     */
    private Interpolator mInterpolator;

    public WXCycleLinearScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public WXCycleLinearScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean isLazy) {
        super(instance, node, parent, isLazy);
    }

    public WXCycleLinearScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }


    /**
     * Decides only by whether a horizontal attribute is present, whatever its value. It does not
     * read the orientation value that setProperty sends to the host view.
     */
    public int getOrientation() {
        return getDomObject().getAttrs().containsKey("horizontal") ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
    }

    @Override
    protected WXCycleLinearScrollView initComponentHostView(@NonNull Context context) {
        WXCycleLinearScrollView view = new WXCycleLinearScrollView(context);
        // The view keeps a reference back to this component.
        view.holdComponent(this);
        return view;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        switch (key) {
            case "childCount":
                getHostView().setExpectedChildCount(WXUtils.getInt(param));
                return true;
            case "orientation":
                // A null value yields HORIZONTAL. Only the exact string vertical yields VERTICAL,
                // so any other string, for example Vertical, also gives HORIZONTAL.
                int orientation = param == null ? LinearLayout.HORIZONTAL : "vertical".equals((String)param) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                getHostView().setOrientation(orientation);
                return true;
            case "interpolator":
                java.lang.String interpolatorResName = WXUtils.getString(param, null);
                // An empty or missing name leaves any previously loaded interpolator in place
                // rather than clearing it.
                if(!TextUtils.isEmpty(interpolatorResName)){
                    mInterpolator = AnimatorInflater.loadInterpolator(interpolatorResName);
                }
                // Returns true even when nothing was loaded, so this key never reaches the base
                // handling.
                return true;
        }

        // Keys not handled above fall through to the standard Weex property handling.
        return super.setProperty(key, param);
    }

    @JSMethod
    public void setExpectedChildCount(int count) {
        getHostView().setExpectedChildCount(count);
    }

    @JSMethod
    public void startScrollToIndex(int scrollPosition, int scrollEdge, int offsetQuirk) {
        // Delegates with a null callback, so the finish listener runs but notifies nothing.
        startScrollToIndex(scrollPosition, scrollEdge, offsetQuirk, null);
    }

    @JSMethod
    public void startScrollToIndex(int scrollPosition, int scrollEdge, int offsetQuirk, final JSCallback callback) {
        WXCycleLinearScrollView view = getHostView();
        if(view != null) {
            // Bridges the view's finish signal back to JS. The callback is invoked with no data.
            view.startScrollToIndex(scrollPosition, scrollEdge, offsetQuirk, mInterpolator, new WXCycleLinearScrollView.ScrollListener() {
                @Override
                public void onFinish() {
                    if(callback != null) {
                        callback.invoke(null);
                    }
                }
            });
        }
    }

    @JSMethod
    public void startAutoFastScroll(int direction, int scrollPosition, int scrollEdge) {
        WXCycleLinearScrollView view = getHostView();
        if(view != null) {
            view.startAutoFastScroll(direction, scrollPosition, scrollEdge);
        }
    }

    @JSMethod
    public void stopAutoFastScrollToIndex(int scrollPosition, int scrollEdge, int offsetQuirk) {
        WXCycleLinearScrollView view = getHostView();
        if(view != null) {
            view.stopAutoFastScrollToIndex(scrollPosition, scrollEdge, offsetQuirk);
        }
    }
}
