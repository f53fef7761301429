package com.youku.raptor.framework.model.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.raptor.framework.model.Item;

/** The recycler's holder of one item view. */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** The item, or null where the view is none. */
    public Item getItem() {
        return itemView instanceof Item ? (Item) itemView : null;
    }
}
