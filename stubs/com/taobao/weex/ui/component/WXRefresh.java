/* Stand-in for the Weex SDK's "Refresh" of a list, shown or hidden by its display property. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import android.view.View;
import android.widget.FrameLayout;

public class WXRefresh extends WXVContainer<FrameLayout> {

    public WXRefresh(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }

    public void setDisplay(String display) {
        if (getHostView() != null) {
            getHostView().setVisibility("hide".equals(display) ? View.GONE : View.VISIBLE);
        }
    }
}
