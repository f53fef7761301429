/* Stand-in for the Weex SDK's list base: its cells in a scrolling column (a row when horizontal). */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class BasicListComponent extends WXVContainer<ScrollView> {
    private LinearLayout mContent;

    public BasicListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    protected int getOrientation() {
        return LinearLayout.VERTICAL;
    }

    @Override
    protected ScrollView initComponentHostView(@NonNull Context context) {
        ScrollView scrollView = new ScrollView(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(getOrientation());
        scrollView.addView(mContent);
        return scrollView;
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

    public void setOffsetAccuracy(int accuracy) {
    }

    public void setDraggable(boolean draggable) {
    }

    public void resetLoadmore() {
    }
}
