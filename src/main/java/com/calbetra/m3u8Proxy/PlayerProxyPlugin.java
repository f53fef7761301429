package com.calbetra.m3u8Proxy;

/**
 * What the local proxy asks of the player while it serves a stream.
 */
public class PlayerProxyPlugin {

    /**
     * The player of a stream tells the proxy its position and state, by which the proxy paces
     * its downloads.
     */
    public interface PlayerInfoCallback {
        /** The play position in ms, -1 when the player is gone. */
        int getPosition();

        /** 1 idle or paused, 2 seeking, 3 playing. */
        int getState();
    }
}
