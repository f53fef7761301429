package com.youku.uikit.item.listener;

import android.view.View;

/** Told after an item's own click handling (its router) when the item is clicked. */
public interface OnKitItemClickListener {
    void onClick(View view);
}
