package com.youku.uikit.item.listener;

import android.view.View;

/** Told when an item gains or loses focus. */
public interface OnKitItemFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
