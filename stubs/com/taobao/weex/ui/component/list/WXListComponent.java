/* Stand-in for the Weex SDK's "list": a list whose columns it keeps. */
package com.taobao.weex.ui.component.list;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;

public class WXListComponent extends BasicListComponent {
    private int mColumnCount = 1;
    private float mColumnGap;
    private int mColumnWidth;

    public WXListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * Kept but unused for layout here, unlike Weex, which lays the cells out in columns.
     */
    public void setColumnCount(int columnCount) {
        mColumnCount = Math.max(1, columnCount);
    }

    public void setColumnGap(float columnGap) {
        mColumnGap = columnGap;
    }

    public void setColumnWidth(int columnWidth) {
        mColumnWidth = columnWidth;
    }
}
