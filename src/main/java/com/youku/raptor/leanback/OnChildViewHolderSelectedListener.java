package com.youku.raptor.leanback;

import android.support.v7.widget.RecyclerView;

/**
 * Told when the selected child of a grid changes: the child that takes focus, or the one
 * setSelectedPosition names, with selected true (the grid tells no unselection).
 */
public abstract class OnChildViewHolderSelectedListener {

    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position,
            int subposition, boolean selected) {
    }
}
