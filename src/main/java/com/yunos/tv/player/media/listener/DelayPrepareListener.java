package com.yunos.tv.player.media.listener;

/**
 * Told when a player's prepare takes longer than the delay MediaPlayerWrapper allows, with the
 * player that is still preparing.
 */
public interface DelayPrepareListener {
    void onDelayPrepare(Object player);
}
