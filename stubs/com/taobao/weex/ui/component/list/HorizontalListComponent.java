/* Stand-in for the Weex SDK's horizontal list. */
package com.taobao.weex.ui.component.list;

import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

public class HorizontalListComponent extends WXListComponent {
    public HorizontalListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected int getOrientation() {
        return LinearLayout.HORIZONTAL;
    }
}
