package com.youku.tv.detail.adapter;

import android.support.v7.widget.RecyclerView;

import com.youku.tv.detail.widget.sequence.TabItemView;

/**
 * The holder of a tab of the episode groups row.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {
    public final TabItemView tabItemView;

    public TabViewHolder(TabItemView itemView) {
        super(itemView);
        this.tabItemView = itemView;
    }
}
