/*
 * A focusable grid child component whose host view is a WXGridChildLayout held back to the child.
 * Once that view is set up, it is tagged with a fixed resource id, so every grid child's view
 * shares one id that lookups by id can match.
 */
package com.yunos.tv.weexsdk.component.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.component.focus.WXFocus;
import com.yunos.tv.weexsdk.component.focus.WXFrameLayout;
import com.yunos.tv.yingshi.boutique.R;

public class WXGridChild extends WXFocus {

    public WXGridChild(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout view = new WXGridChildLayout(context);
        view.holdComponent(this);
        return view;
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        // Runs after the superclass setup, so the id is set on the fully initialized host.
        host.setId(R.id.wx_grid_child_view_id);
    }
}
