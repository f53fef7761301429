// Stand-in for vlayout's VirtualLayoutManager (com.alibaba.android.vlayout, an outside library of
// the product's maker): the page list's layout manager. Here it is a vertical grid of SPAN_COUNT
// columns; the adapter sets each position's span (a component's items share a row).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    /** Columns of a row: a component of n items gives each SPAN_COUNT / n. */
    public static final int SPAN_COUNT = 60;

    public VirtualLayoutManager(Context context) {
        super(context, SPAN_COUNT, VERTICAL, false);
    }
}
