package com.youku.tv.userdata.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

/**
 * A cell of My Yingshi's grids (myyingshi_item): the record's title, a line under it (progress,
 * date, state) and the delete mark that shows in delete mode.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final View deleteView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.myyingshi_item_title);
        subtitleView = (TextView) itemView.findViewById(R.id.myyingshi_item_subtitle);
        deleteView = itemView.findViewById(R.id.myyingshi_item_delete);
    }

    public void bind(String title, String subtitle, boolean deleteMode, boolean selected) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        deleteView.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        itemView.setSelected(selected);
    }
}
