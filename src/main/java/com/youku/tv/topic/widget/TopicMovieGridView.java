/*
 * A RecyclerView grid that keeps focus from moving past its end. It runs the base focus search
 * first, then returns null in place of the neighbor that search found when the move would leave
 * the edge. Down moves are blocked from the bottom row, but only once the adapter reports no more
 * data. Right moves are blocked from the item at count minus two. The column count must be set
 * through setNumColumns before down moves work.
 */
package com.youku.tv.topic.widget;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.tv.topic.adapter.TopicMovieAdapter;
import com.yunos.tv.config.BusinessConfig;

public class TopicMovieGridView extends RecyclerView {
    /**
     * Defaults to 0; until set, the down-move division throws, the catch absorbs it and the base
     * result is returned.
     */
    private int numColumns;
    public static final String TAG = "TopicMovieGridView";

    public TopicMovieGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopicMovieGridView(Context context) {
        super(context);
    }

    public TopicMovieGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    @Override
    public View focusSearch(View direction, int type) {
        View tmpView = super.focusSearch(direction, type);
        if (View.FOCUS_DOWN == type) {
            try {
                TopicMovieAdapter movieAdapter = (TopicMovieAdapter) this.getAdapter();
                // Example: 11 items and 3 columns give a last row of (11-2)/3+1 = 4; selected
                // position 9 gives 9/3+1 = 4, so focus stays put.
                if (!movieAdapter.hasMoreData()) {
                    // Block moving down from the last row of the grid
                    int colNum = (movieAdapter.getItemCount() - 2) / numColumns+1;
                    int selectNum = this.getSelectedPosition() / numColumns + 1;
                    if (BusinessConfig.DEBUG) {
                        Logger2.log(TAG, "focusSearch FOCUS_DOWN==" + "colNum=" + colNum + ",selectNum=" + selectNum);
                    }
                    if (selectNum == colNum) {
                        return null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (View.FOCUS_RIGHT == type) {
            try {
                TopicMovieAdapter movieAdapter = (TopicMovieAdapter) this.getAdapter();
                // A null adapter skips the check; an adapter of another type makes the cast throw,
                // falling back to the base result.
                if (movieAdapter != null && this.getSelectedPosition() == (movieAdapter.getItemCount() - 2)) {
                    // Block moving right from the last item
                    if (BusinessConfig.DEBUG) {
                        Logger2.log(TAG, "focusSearch FOCUS_RIGHT==" + "getSelectedPosition=" + this.getSelectedPosition() + ",count="+(movieAdapter.getItemCount() - 2));
                    }
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Other directions, and any caught failure, keep what the base search chose.
        return tmpView;
    }

}
