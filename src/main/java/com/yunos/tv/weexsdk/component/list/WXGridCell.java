/*
 * A focusable grid cell component whose host view is a focus parent layout tied back to the cell.
 * Clicking the cell asks its directly enclosing WXGridView to select the cell's adapter position.
 * The cell starts lazy, but it reports lazy only while it is not fixed. It also carries opaque
 * render data and a source-used flag, which callers set and read through plain accessors.
 */
package com.yunos.tv.weexsdk.component.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.component.focus.WXFocus;
import com.yunos.tv.weexsdk.component.focus.WXFocusParentLayout;
import com.yunos.tv.weexsdk.component.focus.WXFrameLayout;

@Component(lazyload = false)
public class WXGridCell extends WXFocus {

    /**
     * Same text as the literal that WXGridCellDomObject's measure function compares node types
     * against.
     */
    public final static String GRID_SLOT = "grid-slot";

    /**
     * Starts true and is set true again by the constructor, so a new cell is lazy until
     * lazy(false) is called.
     */
    private boolean mLazy = true;
    private Object renderData;
    private boolean isSourceUsed = false;

    public WXGridCell(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        lazy(true);
    }

    @Override
    public boolean isLazy() {
        // A fixed cell is never reported lazy, whatever mLazy holds.
        return mLazy && !isFixed();
    }

    @Override
    public void lazy(boolean lazy) {
        mLazy = lazy;
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout mAncestorFrameLayout = new WXFocusParentLayout(context);
        // Links the layout back to this component.
        mAncestorFrameLayout.holdComponent(this);
        return mAncestorFrameLayout;
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
        addClickListener(new WXComponent.OnClickListener() {
            @Override
            public void onHostViewClick() {
                WXFrameLayout view = getHostView();
                // Only a host view whose immediate parent is the grid view is handled; a cell
                // wrapped in another view does nothing on click.
                if (view != null && view.getParent() instanceof WXGridView) {
                    WXGridView gridView = (WXGridView) view.getParent();
                    int position = gridView.getChildAdapterPosition(view);
                    // A negative position means the view has no adapter position. The selection is
                    // set only when it would change, so repeated clicks on the selected cell do
                    // nothing.
                    if (position >= 0 && gridView.getSelectedPosition() != position) {
                        gridView.setSelectedPosition(position);
                    }
                }
            }
        });
    }

    public Object getRenderData() {
        return renderData;
    }

    public void setRenderData(Object renderData) {
        this.renderData = renderData;
    }

    public boolean isSourceUsed() {
        return isSourceUsed;
    }

    public void setSourceUsed(boolean sourceUsed) {
        isSourceUsed = sourceUsed;
    }
}
