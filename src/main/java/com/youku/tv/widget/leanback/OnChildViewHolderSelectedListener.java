package com.youku.tv.widget.leanback;

import android.support.v7.widget.RecyclerView;

/**
 * Told when the selected child of a grid view changes: the child that takes focus, or the one
 * that setSelectedPosition names.
 */
public abstract class OnChildViewHolderSelectedListener {

    /** subposition is always 0: an item has no sub-items here. */
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
            int position, int subposition) {
    }
}
