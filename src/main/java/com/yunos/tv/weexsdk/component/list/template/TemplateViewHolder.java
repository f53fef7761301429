/*
 * Wraps one template cell copy whose host view becomes the RecyclerView item view. It also keeps
 * the view type it was made for and the row position the list last recorded for it.
 */
package com.yunos.tv.weexsdk.component.list.template;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.weex.ui.component.WXComponent;
import com.yunos.tv.weexsdk.component.list.WXGridCell;

/**
 * The view holder of a template list: one copy of a template cell, rendered with a row's data.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder {
    private final WXGridCell mTemplate;
    private final int mViewType;
    /**
     * -1 until setHolderPosition is first called.
     */
    private int mHolderPosition = -1;

    public TemplateViewHolder(WXGridCell template, int viewType) {
        // The template's host view must already exist here, because RecyclerView.ViewHolder
        // rejects a null item view.
        super(template.getHostView());
        mTemplate = template;
        mViewType = viewType;
    }

    /**
     * For a holder made from a plain view, getTemplate and getComponent return null.
     */
    public TemplateViewHolder(View view, int viewType) {
        super(view);
        mTemplate = null;
        mViewType = viewType;
    }

    public WXGridCell getTemplate() {
        return mTemplate;
    }

    public WXComponent getComponent() {
        return mTemplate;
    }

    public int getViewType() {
        return mViewType;
    }

    public int getHolderPosition() {
        return mHolderPosition;
    }

    public void setHolderPosition(int holderPosition) {
        mHolderPosition = holderPosition;
    }
}
