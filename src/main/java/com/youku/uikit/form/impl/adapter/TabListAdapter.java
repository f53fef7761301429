/*
 * Holds the valid tab nodes and keeps each tab's look in step with two pieces of state: the
 * selected position and whether the list has focus. A change to either state is pushed at once to
 * the tab views already on screen through the attached list view. Views bound later pick up the
 * same state in onBindViewHolder. Until setTabListView is called, state changes are only stored.
 */
package com.youku.uikit.form.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.form.impl.tab.TabItemViewHolder;
import com.youku.uikit.model.entity.ETabNode;
import com.youku.uikit.widget.TabListHorizontalView;
import com.youku.uikit.widget.TabListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the tab list: a tab item per tab node. The selected tab (the one whose page is
 * shown) looks "playing"; while the list holds focus, the focused tab looks selected.
 */
public class TabListAdapter extends RecyclerView.Adapter<TabItemViewHolder> {
    private final RaptorContext raptorContext;
    private TabListHorizontalView tabListView;
    private final List<ETabNode> data = new ArrayList<ETabNode>();
    /**
     * Index into data of the tab whose page is shown; setData and removeTab pull it back inside
     * the list.
     */
    private int selectedPosition = 0;
    private boolean listFocused;

    public TabListAdapter(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void setTabListView(TabListHorizontalView tabListView) {
        this.tabListView = tabListView;
    }

    /** Shows the tabs; false when there are none. */
    public boolean setData(List<ETabNode> tabNodes) {
        data.clear();
        if (tabNodes != null) {
            for (ETabNode node : tabNodes) {
                // Null or invalid nodes are dropped, so positions count only the kept tabs.
                if (node != null && node.isValid()) {
                    data.add(node);
                }
            }
        }
        // A selection past the new end falls back to the first tab, for example selected 4 with 3
        // tabs gives 0. A shorter list that still covers the index keeps it, even if it now names
        // another tab.
        if (selectedPosition >= data.size()) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
        return data.size() > 0;
    }

    public List<ETabNode> getData() {
        return data;
    }

    public ETabNode getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateChildren();
    }

    public void setListFocused(boolean focused) {
        listFocused = focused;
        updateChildren();
    }

    public void removeTab(String tabId) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).id, tabId)) {
                data.remove(i);
                // Keeps the selection on the same tab when one before it goes, and pulls it back
                // when the last tab goes. Selected 2 and index 0 removed gives 1; selected 2 of 3
                // and index 2 removed leaves size 2, so it also gives 1. Only the first tab with
                // the id is removed.
                if (selectedPosition > 0 && (i < selectedPosition || selectedPosition >= data.size())) {
                    selectedPosition--;
                }
                notifyItemRemoved(i);
                updateChildren();
                return;
            }
        }
    }

    public void release() {
        data.clear();
        tabListView = null;
    }

    private void updateChildren() {
        // With no list view attached, only the state is kept; views get it when they are bound.
        if (tabListView == null) {
            return;
        }
        for (int i = 0; i < tabListView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = tabListView.getChildViewHolder(tabListView.getChildAt(i));
            if (holder instanceof TabItemViewHolder) {
                // Uses the holder's adapter position, not the child index, because the visible
                // children start at a scrolled offset.
                applyState((TabItemViewHolder) holder, holder.getAdapterPosition());
            }
        }
    }

    private void applyState(TabItemViewHolder holder, int position) {
        boolean isSelected = position == selectedPosition;
        holder.setPlaying(isSelected);
        // Playing marks the shown tab whether or not the list has focus; the selected look also
        // needs focus on the list.
        holder.setSelected(isSelected && listFocused);
        holder.refresh();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public TabItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TabListItem item = new TabListItem(raptorContext.getContext());
        item.setFocusable(true);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabItemViewHolder(raptorContext, item);
    }

    @Override
    public void onBindViewHolder(TabItemViewHolder holder, int position) {
        holder.bind(data.get(position));
        applyState(holder, position);
    }
}
