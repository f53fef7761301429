/* Stand-in for the Weex SDK's "slider": shows the child at its index. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.view.View;
import android.widget.FrameLayout;

public class WXSlider extends WXVContainer<FrameLayout> {
    private int mIndex;

    public WXSlider(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }

    @Override
    public void addSubView(View child, int index) {
        super.addSubView(child, index);
        slideTo(mIndex, false);
    }

    public void slideTo(int index, boolean animated) {
        mIndex = index;
        FrameLayout host = getHostView();
        for (int i = 0; host != null && i < host.getChildCount(); i++) {
            host.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    public void setIndex(int index) {
        slideTo(index, false);
    }

    public void setValue(String value) {
    }

    /**
     * Auto-play is ignored here, unlike Weex, whose slider then moves to the next item by itself
     * each interval.
     */
    public void setAutoPlay(String autoPlay) {
    }

    public void setInterval(int interval) {
    }

    public void setShowIndicators(String show) {
    }

    public void setOffsetXAccuracy(float accuracy) {
    }

    public void setScrollable(boolean scrollable) {
    }
}
