package com.youku.aliplayer;

/**
 * What the player reports to its creator: the P2P/PCDN state of each source it resolves.
 */
public interface AliPlayerCallback {

    void onP2PInfo(String version, String url, boolean enable);
}
