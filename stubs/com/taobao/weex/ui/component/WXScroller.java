/* Stand-in for the Weex SDK's "scroller": a vertical scroll view of its children. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class WXScroller extends WXVContainer<ScrollView> {
    private ViewGroup mContent;

    public WXScroller(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected ScrollView initComponentHostView(@NonNull Context context) {
        ScrollView scrollView = new ScrollView(context);
        mContent = newContent(context);
        scrollView.addView(mContent);
        return scrollView;
    }

    /** The view the children go in. */
    protected ViewGroup newContent(Context context) {
        return new FrameLayout(context);
    }

    @Override
    public ViewGroup getRealView() {
        return mContent;
    }

    public void setShowScrollbar(boolean show) {
        if (getHostView() != null) {
            getHostView().setVerticalScrollBarEnabled(show);
        }
    }

    public void setScrollable(boolean scrollable) {
        if (getHostView() != null) {
            getHostView().setEnabled(scrollable);
        }
    }

    /**
     * Offset accuracy is ignored in this stub, unlike Weex, where it sets how far the view must
     * scroll between two scroll events.
     */
    public void setOffsetAccuracy(int accuracy) {
    }

    public void resetLoadmore() {
    }
}
