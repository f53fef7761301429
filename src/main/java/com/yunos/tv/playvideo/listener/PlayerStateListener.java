package com.yunos.tv.playvideo.listener;

/**
 * Registers a screen as a watcher of the player's state (the screen implements no callback).
 */
public interface PlayerStateListener {
}
