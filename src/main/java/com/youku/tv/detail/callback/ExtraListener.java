package com.youku.tv.detail.callback;

import android.view.View;

/**
 * What the extra (around) part of the detail page offers beside an item's calls.
 */
public interface ExtraListener {
    void loadZongyiIndex(int index);

    View getExtraLayout();
}
