package com.youku.raptor.framework.layout.managers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the framework's recycler views: a given number of columns, each
 * item as wide as its span size says.
 */
public class RaptorGridLayoutManager extends GridLayoutManager {

    public RaptorGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
