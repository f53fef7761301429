package com.youku.tv.catalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The grid's one cell when a filter finds nothing (filter_nodata_lay).
 */
public class NoDataViewHolder extends RecyclerView.ViewHolder {

    public NoDataViewHolder(View itemView) {
        super(itemView);
    }
}
