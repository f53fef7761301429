/*
 * Gives each grid cell a right offset equal to the horizontal gap and a bottom offset equal to the
 * vertical gap, but drops them for the rightmost column and the final row, so gaps appear only
 * between cells.
 */
package com.yunos.tv.weexsdk.component.squares;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int column;
    private final int row;
    private final int horizontalGap;
    private final int verticalGap;

    public ItemDecoration(int column, int row, int horizontalGap, int verticalGap) {
        this.column = column;
        this.row = row;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

    private boolean lastRow(int pos) {
        // With 4 columns and 3 rows, positions 8 to 11 count as the final row.
        return pos >= column * (row - 1);
    }

    private boolean lastItemInColumn(int pos) {
        // True for the rightmost cell of each row, such as positions 3 and 7 with 4 columns.
        return pos % column == column - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(
                0,
                0,
                lastItemInColumn(pos) ? 0 : horizontalGap,
                lastRow(pos) ? 0 : verticalGap
        );
    }
}
