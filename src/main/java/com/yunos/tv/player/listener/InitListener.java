package com.yunos.tv.player.listener;

/** Told when the player library has finished its init. */
public interface InitListener {
    void onInitComplete(boolean success);
}
