/*
 * A LinearLayoutManager that adds nothing of its own; its one constructor passes orientation and
 * reverse layout straight to the superclass.
 */
package com.yunos.tv.yingshi.vip.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The product list's layout manager.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
