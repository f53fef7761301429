package com.yunos.tv.player.ad.paused;


public interface IPauseAdCallback {
    void onPauseAdHide();
    void onPauseAdShow();
}
