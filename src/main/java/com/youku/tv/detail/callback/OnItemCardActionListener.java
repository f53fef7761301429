package com.youku.tv.detail.callback;

import android.view.View;

/**
 * Told of the actions on a card of an around list: a click and a change of its focus (viewId: the
 * list it is in). Actions arrive only outside touch mode, where the hover rules apply instead.
 */
public interface OnItemCardActionListener {
    boolean isInTouchMode();

    void performItemOnClick(View view, int position, int viewId);

    void performItemOnSelected(View view, int position, boolean selected, int viewId);
}
