/*
 * Supplies column * row plain views, sized to split the RecyclerView evenly after gaps and colored
 * by whether each one is the lit cell. The lit cell is tracked as curRow and curColumn.
 * moveForward walks it one border cell clockwise per new index and notifies the two changed
 * positions so only they rebind, and reset clears it.
 */
package com.yunos.tv.weexsdk.component.squares;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class WXSquaresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int column;
    private final int row;
    private final int horizontalGap;
    private final int verticalGap;
    /**
     * Left margin step per column, horizontalGap / column rounded up; with gap 20 and 3 columns it
     * is 7, giving margins 0, 7 and 14.
     */
    private final int baseItemMargin;

    /**
     * -1 means nothing is lit; otherwise it holds the last index passed to moveForward.
     */
    private int curIndex = -1;
    private int curRow = 0;
    private int curColumn = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;

    int normalColor = Color.TRANSPARENT;
    int selectedColor = Color.TRANSPARENT;

    public WXSquaresAdapter(int column, int row, int horizontalGap, int verticalGap) {
        this.column = column;
        this.row = row;
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        baseItemMargin = (int) Math.ceil(horizontalGap * 1.0 / column);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The size is computed once, from the first measured parent, and reused for every cell;
        // with width 1000, no padding, 4 columns and gap 20, each cell is (1000 - 60) / 4 = 235
        // wide.
        if(0 == itemWidth) {
            itemWidth = (parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - (column - 1) * horizontalGap) / column;
            itemHeight = (parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom()- (row - 1) * verticalGap) / row;
        }
        View view = new View(parent.getContext());
        view.setLayoutParams(new GridLayoutManager.LayoutParams(itemWidth, itemHeight));
        return new WXSquaresVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        itemView.setBackgroundColor(isSelected(position) ? selectedColor : normalColor);
        int leftMargin = (position % column) * baseItemMargin;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Params are reassigned only when the margin differs, since setting them requests a new
        // layout.
        if(layoutParams.leftMargin != leftMargin) {
            layoutParams.leftMargin = leftMargin;
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return column * row;
    }

    private boolean isSelected(int pos) {
        // Nothing is lit until moveForward has run once after creation or reset.
        return curIndex >= 0 && curRow * column + curColumn == pos;
    }

    void reset() {
        curIndex = -1;
        curColumn = 0;
        curRow = 0;
        notifyDataSetChanged();
    }

    /**
     * 总步数：沿外圈转五圈，再加上 steps
     * @param steps 额外的步数
     * @return 动画总步数
     */
    int stepsToGo(int steps) {
        // The border holds 2 * column + 2 * row - 4 cells, since each corner would otherwise be
        // counted twice; a 4 by 3 grid has 10.
        return (column * 2 + row * 2 - 4) * 5 + steps;
    }

    /**
     * 按照顺时针顺序，移动一下选中框，只移动一格
     */
    void moveForward(int index) {
        // Repeated indexes from animation frames that share a value move nothing.
        if (curIndex == index) {
            return;
        }
        curIndex = index;
        // Index 0 lights the cell at the current curRow and curColumn without moving.
        if (curIndex == 0) {
            notifyItemChanged(0);
        } else {
            int last = curRow * column + curColumn;
            // The walk goes down the right column, left along the bottom row, up the left column
            // and right along the top row; on a 4 by 3 grid the cell after (0,3) is (1,3).
            if (curColumn == column - 1) {
                if (curRow < row - 1) {
                    curRow++;
                } else {
                    curColumn--;
                }
            } else if (curColumn == 0) {
                if (curRow > 0) {
                    curRow--;
                } else {
                    curColumn++;
                }
            } else if (curRow == 0) {
                curColumn++;
            } else {
                curColumn--;
            }
            // Both cells rebind, so the old one gets the normal color back and the new one gets
            // the mask color.
            notifyItemChanged(last);
            notifyItemChanged(curRow * column + curColumn);
        }
    }

}
