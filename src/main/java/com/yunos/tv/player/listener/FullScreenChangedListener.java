package com.yunos.tv.player.listener;

/** Told before and after the player goes to and leaves full screen. */
public interface FullScreenChangedListener {
    void onBeforeFullScreen();
    void onAfterFullScreen();
    void onBeforeUnFullScreen();
    void onAfterUnFullScreen();
}
