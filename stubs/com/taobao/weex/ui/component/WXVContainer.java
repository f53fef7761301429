/* Stand-in for the Weex SDK's container component: its children's views go into its real view. */
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    protected ArrayList<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean lazy) {
        super(instance, dom, parent);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent);
    }

    @Override
    public ViewGroup getRealView() {
        return getHostView();
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return index < 0 || index >= mChildren.size() ? null : mChildren.get(index);
    }

    public int indexOf(WXComponent child) {
        return mChildren.indexOf(child);
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    public void addChild(WXComponent child, int index) {
        if (child == null || index < -1) {
            return;
        }
        if (index == -1 || index >= mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
    }

    public void remove(WXComponent child, boolean destroy) {
        if (child == null || !mChildren.remove(child)) {
            return;
        }
        ViewGroup real = getRealView();
        if (real != null && child.getHostView() != null) {
            real.removeView(child.getHostView());
        }
        if (destroy) {
            child.destroy();
        }
    }

    @Override
    protected void createViewImpl() {
        super.createViewImpl();
        for (int i = 0; i < mChildren.size(); i++) {
            createChildViewAt(i);
        }
    }

    /** Makes the child's view at the index (-1: the last child) and adds it to the real view. */
    public void createChildViewAt(int index) {
        int real = index == -1 ? mChildren.size() - 1 : index;
        WXComponent child = getChild(real);
        if (child == null) {
            return;
        }
        child.createView();
        if (!child.isVirtualComponent() && child.getHostView() != null && child.getHostView().getParent() == null) {
            addSubView(child.getHostView(), index);
        }
    }

    public void addSubView(View child, int index) {
        ViewGroup real = getRealView();
        if (child == null || real == null) {
            return;
        }
        real.addView(child, index >= real.getChildCount() ? -1 : index);
    }

    /** Frame params of the laid-out size, placed by margins. */
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View childView, int width, int height,
                                                       int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams params = childView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        }
        return params;
    }

    protected int getChildrenLayoutTopOffset() {
        return 0;
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        if (isLazy()) {
            return;
        }
        super.applyLayoutAndEvent(component);
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).applyLayoutAndEvent(getChild(i));
        }
    }

    @Override
    public void bindData(WXComponent component) {
        if (isLazy()) {
            return;
        }
        super.bindData(component);
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).bindData(getChild(i));
        }
    }

    @Override
    public void refreshData(WXComponent component) {
        super.refreshData(component);
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).refreshData(getChild(i));
        }
    }

    @Override
    public void recycled() {
        super.recycled();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).recycled();
        }
    }

    public void releaseImageList(String viewTreeRecycle) {
        recycled();
    }

    public void recoverImageList(String viewTreeRecycle) {
        refreshData(this);
    }

    @Override
    public void destroy() {
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).destroy();
        }
        super.destroy();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).onActivityPause();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).onActivityDestroy();
        }
    }
}
