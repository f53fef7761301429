package com.yunos.tv.weexsdk.component.list.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

import java.lang.ref.WeakReference;

/**
 * The view holder of one list cell component. A recycled holder releases the cell's resources and
 * binds the cell again when it is shown.
 */
public class ListBaseViewHolder extends RecyclerView.ViewHolder {

    private final int mViewType;
    private WeakReference<WXComponent> mComponent;
    private boolean mRecycled;

    public ListBaseViewHolder(WXComponent component, int viewType) {
        super(component.getHostView());
        mViewType = viewType;
        mComponent = new WeakReference<>(component);
    }

    public ListBaseViewHolder(View view, int viewType) {
        super(view);
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public WXComponent getComponent() {
        return mComponent == null ? null : mComponent.get();
    }

    /** A cell may be recycled unless its "recycle" attribute says false. */
    public boolean canRecycled() {
        WXComponent component = getComponent();
        return component != null && component.canRecycled();
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    public void recycled() {
        WXComponent component = getComponent();
        if (component != null) {
            component.recycled();
            mRecycled = true;
        }
    }

    public void bindData(WXComponent component) {
        if (component != null && getComponent() != null) {
            getComponent().bindData(component);
            mRecycled = false;
        }
    }

    public void setComponentUsing(boolean using) {
        WXComponent component = getComponent();
        if (component != null) {
            component.setUsing(using);
        }
    }
}
