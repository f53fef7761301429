package com.yunos.tv.yingshi.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of one item of the VIP pages' lists.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
