package com.yunos.tv.player.ad.paused;

/** Told when the pause ad shows and hides. */
public interface IPauseAdCallback extends IPauseCallback {
    void onPauseAdShow();
    void onPauseAdHide();
}
