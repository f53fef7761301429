package com.youku.aliplayercommon.player;

/**
 * The common type of the player cores.
 */
public interface CommonPlayer {
}
