/*
 * Adapts a list of items for RecyclerView: the item count comes from items, and creating and
 * binding views go straight to the two abstract methods a subclass implements.
 */
package com.yunos.tv.yingshi.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its items; subclasses make and bind the item views.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The initializer and setItems keep this list non-null, so getItemCount calls size without a
     * check.
     */
    protected List<T> items = new ArrayList<T>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // The list is stored as given, not copied. setItems doesn't notify the RecyclerView, so
        // the caller must call notifyDataSetChanged afterwards.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
