package com.youku.raptor.framework.model.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;

/** The recycler's holder of one item view. */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** Binds the node to the item the view is (nothing where the view is none). */
    public void bindData(ENode node) {
        if (getItem() != null) {
            getItem().bindData(node);
        }
    }

    public void unbindData() {
        if (getItem() != null) {
            getItem().unbindData();
        }
    }

    /** The item, or null where the view is none. */
    public Item getItem() {
        return itemView instanceof Item ? (Item) itemView : null;
    }
}
