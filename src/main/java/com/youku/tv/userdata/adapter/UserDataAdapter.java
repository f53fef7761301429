package com.youku.tv.userdata.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.userdata.adapter.holder.ItemViewHolder;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one My Yingshi tab in a grid: delete mode marks every cell, and the selected
 * position is the cell the form keeps focus on. Each tab's adapter says what a record shows.
 */
public abstract class UserDataAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    protected final RaptorContext raptorContext;
    private List<T> data;
    private boolean deleteMode;
    private int selectPosition = -1;
    protected int type;

    public UserDataAdapter(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    /** The list is kept, not copied: the forms remove from it what they delete. */
    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected abstract String titleOf(T item);

    protected abstract String subtitleOf(T item);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myyingshi_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        T item = data.get(position);
        holder.bind(titleOf(item), subtitleOf(item), deleteMode, position == selectPosition);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
