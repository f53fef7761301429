/*
 * Gives each key of the grid the same inset on all four sides, half of the configured gap.
 */
package com.youku.passport.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yunos.tv.yingshi.boutique.R;

/**
 * The gaps between the keys of a key pad grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public DividerGridItemDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelSize(R.dimen.passport_number_panel_divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring keys add their halves to one full gap: 10 px gives 5 per side and 10
        // between keys, while an odd 9 gives 4 per side and 8 between.
        outRect.set(mGap / 2, mGap / 2, mGap / 2, mGap / 2);
    }
}
