package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * What a peer connector asks of its manager: signals to send and received, peer states, local ts
 * data and events to report.
 */
public interface PeerDataListener {
    public IP2p.ITsData getLocalTsData(int begin, byte[] key, String tsUrl, int status);

    public void onPeerSignal(byte[] key);

    public void onTransMsg(byte[] key, String tsUrl, String dt);

    public void commitEvent(HashMap<String, String> headers, boolean newUser);

    public void onGoodDevice(PeerConnectorState peerState);

    public void onPeerConnectorState(PeerConnectorState peerState, boolean newUser);

    public void onRemoteFileReady(PeerConnectorState peerState, int begin);

    public void onFirstSendData();

    public boolean sendToSignal(byte[] key);
}
