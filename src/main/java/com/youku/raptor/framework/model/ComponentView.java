package com.youku.raptor.framework.model;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.Range;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;

/**
 * One component of a page: it binds a component node, whose item nodes it shows in a range of
 * the page's list; its adapter answers for those items.
 */
public abstract class ComponentView {

    protected RaptorContext mRaptorContext;
    protected ENode mData;
    protected Range<Integer> mRange = Range.create(0, -1);

    public ComponentView(RaptorContext raptorContext) {
        mRaptorContext = raptorContext;
    }

    public void bindData(ENode node) {
        mData = node;
    }

    public ENode getData() {
        return mData;
    }

    public String getName() {
        return mData != null ? mData.type : "";
    }

    public int getItemCount() {
        return mData != null && mData.nodes != null ? mData.nodes.size() : 0;
    }

    /** The node shown at the index of the component's range: its item node. */
    public ENode getItemNode(int index) {
        return mData.nodes.get(index);
    }

    /** The item type shown at the index: its node's type as a number. */
    public int getItemType(int index) {
        return ModuleListAdapter.getItemType(getItemNode(index));
    }

    public Range<Integer> getRange() {
        return mRange;
    }

    public void setRange(int start, int end) {
        mRange = Range.create(start, end);
    }

    public abstract RecyclerView.Adapter getAdapter();
}
