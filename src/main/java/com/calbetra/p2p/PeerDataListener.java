package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * Callbacks for data, headers, packets and stop events; byte[] key identifies which data each call
 * concerns.
 */
public interface PeerDataListener {
    public IP2p.ITsData getTsData2(int begin, byte[] key, String tsUrl, int status);

    public void onData(byte[] key);

    public void onDataWithUrl(byte[] key, String tsUrl, String dt);

    public void onHeaders(HashMap<String, String> headers, boolean newUser);

    public void onPacket(PeerConnectorState peerState);

    public void onPacketWithFlag(PeerConnectorState peerState, boolean newUser);

    public void onPacketWithIndex(PeerConnectorState peerState, int begin);

    public void onStop();

    public boolean isDataValid(byte[] key);
}
