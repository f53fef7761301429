/*
 * Renames BaseAdapter's hooks: getDataList and setData forward to getItems and setItems, and the
 * create and bind calls pass on to onCreateItemHolder and onBindItemHolder, so a subclass
 * implements only those two.
 */
package com.yunos.tv.yingshi.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * The list adapter under the names the dialogs' adapters use (data list, item holders).
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter<T> {

    public List<T> getDataList() {
        return getItems();
    }

    /**
     * Null becomes an empty list through setItems, and the view isn't refreshed here.
     */
    public void setData(List<T> data) {
        setItems(data);
    }

    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return onCreateItemHolder(parent, type);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }
}
