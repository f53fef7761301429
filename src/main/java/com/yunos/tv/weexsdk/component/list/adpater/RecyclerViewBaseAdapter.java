/*
 * Turns RecyclerView's adapter callbacks into calls on an IRecyclerAdapterListener, so the list
 * component that owns the rows creates, binds, types, counts and recycles them. Apart from that
 * listener, the adapter keeps no state of its own.
 */
package com.yunos.tv.weexsdk.component.list.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter that hands every call to its list component.
 */
public class RecyclerViewBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Set once by the constructor. Every callback calls it without a null check.
     */
    private final IRecyclerAdapterListener<T> mListener;

    public RecyclerViewBaseAdapter(IRecyclerAdapterListener<T> listener) {
        mListener = listener;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mListener.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mListener.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return mListener.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mListener.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mListener.getItemCount();
    }

    @Override
    public void onViewRecycled(T holder) {
        mListener.onViewRecycled(holder);
        // The listener sees the holder first, and the base adapter's handler runs after it.
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        // The listener's answer goes straight back to RecyclerView, where true lets it recycle a
        // holder that still has transient state.
        return mListener.onFailedToRecycleView(holder);
    }
}
