package com.youku.raptor.leanback;

import android.support.v7.widget.RecyclerView;

/** Hears a grid's selected cell, with its holder and sub-position. */
public interface OnChildSelectedListener {
    void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subPosition, boolean selected);
}
