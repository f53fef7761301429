package com.yunos.tv.player.ad.paused;

import android.view.View;

/** Told a click on a view of the pause overlay. */
public interface IPauseClickCallback extends IPauseCallback {
    void onClicked(View view);
}
