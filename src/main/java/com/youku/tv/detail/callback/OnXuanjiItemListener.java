package com.youku.tv.detail.callback;

import android.view.View;

/**
 * Told by the episode and group lists when one of their items gains or loses focus (viewId: the
 * list it is in), and asked whether expanded episode items collapse when rebound.
 */
public interface OnXuanjiItemListener {
    void onItemFocusChange(View view, int position, boolean hasFocus, int viewId);

    boolean shouldCollapse();
}
