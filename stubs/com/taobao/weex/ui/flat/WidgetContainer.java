/* Stand-in for the Weex SDK's flat-rendering container: a plain frame of its children. */
package com.taobao.weex.ui.flat;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

import android.widget.FrameLayout;

public class WidgetContainer extends WXVContainer<FrameLayout> {
    public WidgetContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }
}
