/*
 * Declares RecyclerView.Adapter-style callbacks, generic over a ViewHolder subclass: item count,
 * item id and view type per position, holder creation and binding, and recycle handling, including
 * failed recycles.
 */
package com.yunos.tv.weexsdk.component.list.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface IRecyclerAdapterListener<T extends RecyclerView.ViewHolder> {
    public int getItemCount();

    public long getItemId(int position);

    public int getItemViewType(int position);

    public boolean onFailedToRecycleView(T holder);

    public void onBindViewHolder(T holder, int position);

    public void onViewRecycled(T holder);

    public T onCreateViewHolder(ViewGroup parent, int viewType);
}
