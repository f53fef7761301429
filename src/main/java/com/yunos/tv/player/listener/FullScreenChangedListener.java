package com.yunos.tv.player.listener;


public interface FullScreenChangedListener {
    void onAfterFullScreen();
    void onAfterUnFullScreen();
    void onBeforeFullScreen();
    void onBeforeUnFullScreen();
}
