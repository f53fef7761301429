package com.yunos.tv.playvideo;

import android.view.View;

/**
 * Told when an item of a list gains or loses focus.
 */
public interface OnItemFocusChangedListener {
    void onItemFocusChanged(View itemView, int position, boolean isFocused);

    /** Whether focus changes go unshown (none by default). */
    default boolean shouldSkipFocus() {
        return false;
    }
}
