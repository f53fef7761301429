/* Stand-in for the Weex SDK's list base: a scroller of its cells in a column (a row when
 * horizontal). */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

public class BasicListComponent extends WXScroller {

    public BasicListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    protected int getOrientation() {
        return LinearLayout.VERTICAL;
    }

    @Override
    protected ViewGroup newContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(getOrientation());
        return content;
    }

    public void setDraggable(boolean draggable) {
    }
}
