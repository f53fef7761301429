/*
 * Looks up the five fixed filter rows of the filter block and sets each to a single line whose
 * height is 6.6% of screen height.
 */
package com.youku.tv.catalog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.tv.catalog.widget.FilterTabListHorizontalView;
import com.yunos.tv.common.utils.ScreenUtils;
import com.yunos.tv.yingshi.boutique.R;

public class FilterTabViewHolder extends RecyclerView.ViewHolder {

    public FilterTabListHorizontalView rowOne;
    public FilterTabListHorizontalView rowTwo;
    public FilterTabListHorizontalView rowThree;
    public FilterTabListHorizontalView rowFour;
    public FilterTabListHorizontalView rowFive;

    public FilterTabViewHolder(View itemView) {
        super(itemView);
        // Truncated to whole pixels: 1080 * 0.066 = 71.28, so each row is 71 px tall.
        int height = (int)(ScreenUtils.getScreenHeight(itemView.getContext()) * 0.066);
        rowOne = (FilterTabListHorizontalView) itemView.findViewById(R.id.one_row);
        rowTwo = (FilterTabListHorizontalView) itemView.findViewById(R.id.two_row);
        rowThree = (FilterTabListHorizontalView) itemView.findViewById(R.id.three_row);
        rowFour = (FilterTabListHorizontalView)itemView.findViewById(R.id.four_row);
        rowFive = (FilterTabListHorizontalView)itemView.findViewById(R.id.five_row);

        rowOne.getLayoutParams().height = height;
        rowTwo.getLayoutParams().height = height;
        rowThree.getLayoutParams().height = height;
        rowFour.getLayoutParams().height = height;
        rowFive.getLayoutParams().height = height;

        // Single-line rows keep each filter group's options in one horizontal strip.
        rowOne.setNumRows(1);
        rowTwo.setNumRows(1);
        rowThree.setNumRows(1);
        rowFour.setNumRows(1);
        rowFive.setNumRows(1);
    }

}
