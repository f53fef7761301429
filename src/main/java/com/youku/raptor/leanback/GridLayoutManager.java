package com.youku.raptor.leanback;

import android.content.Context;

/** The layout manager of the raptor grids: the focus view library's grid layout manager. */
public class GridLayoutManager extends com.youku.tv.widget.leanback.GridLayoutManager {

    public GridLayoutManager(Context context, int numRows, int orientation) {
        super(context, numRows, orientation);
    }
}
