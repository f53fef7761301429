package com.yunos.tv.player.media;

/**
 * The media player as the views see it; its Type names the decoder behind a play.
 */
public interface MediaPlayer {
    /** The decoder kinds: the system player, the private (DNA) core, soft decoding and others. */
    enum Type {
        NONE,
        SYSTEM_PLAYER,
        DNA_PLAYER,
        SOFT_PLAYER,
        ADO_PLAYER,
        GO_LIVE_PLAYER;

        public int getIndex() {
            return ordinal();
        }
    }
}
