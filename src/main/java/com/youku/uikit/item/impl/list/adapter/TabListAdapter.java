/*
 * Makes one rank-list tab per node from the tab layout and keeps two states for all the tabs: the
 * selected position and whether the list has focus. Each bind applies both states, and each change
 * pushes them straight to the attached children. This needs setListView; without it a change shows
 * only when a tab is next bound.
 */
package com.youku.uikit.item.impl.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.uikit.item.impl.list.ItemRankListTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a rank list: one tab item per node, the selected one marked, all told whether the
 * tab list holds focus.
 */
public class TabListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private RaptorContext raptorContext;
    private RecyclerView listView;
    private final List<ENode> data = new ArrayList<ENode>();
    /**
     * At bind time positions are never negative, so -1 marks no tab.
     */
    private int selectedPosition = -1;
    private boolean listFocused;

    public TabListAdapter(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void refreshContext(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    public void setData(List<ENode> nodes) {
        data.clear();
        if (nodes != null) {
            data.addAll(nodes);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The attached tabs are updated in place rather than through a notify, so they are not
        // bound again.
        updateChildren();
    }

    public void setListFocused(boolean focused) {
        listFocused = focused;
        updateChildren();
    }

    private void updateChildren() {
        if (listView == null) {
            return;
        }
        // Only attached children are reached; the others get the states at their next bind.
        for (int i = 0; i < listView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = listView.getChildViewHolder(listView.getChildAt(i));
            if (holder.itemView instanceof ItemRankListTab) {
                ItemRankListTab tab = (ItemRankListTab) holder.itemView;
                tab.setListFocused(listFocused);
                tab.setSelected(holder.getAdapterPosition() == selectedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the layout's root to be an ItemRankListTab. Each tab is as wide as its
        // content and fills the list's height.
        ItemRankListTab tab = (ItemRankListTab) com.youku.uikit.item.ItemBase.createInstance(raptorContext,
                com.yunos.tv.yingshi.boutique.R.layout.item_rank_list_tab);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ItemViewHolder(tab);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemRankListTab tab = (ItemRankListTab) holder.itemView;
        tab.bindData(data.get(position));
        // Both states are set again on every bind, so a recycled tab doesn't keep the selection of
        // its last position.
        tab.setListFocused(listFocused);
        tab.setSelected(position == selectedPosition);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        if (holder.getItem() != null && holder.getItem().hasData()) {
            holder.getItem().unbindData();
        }
    }
}
