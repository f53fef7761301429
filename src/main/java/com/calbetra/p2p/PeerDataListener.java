package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * What a peer connector asks of its manager: signals to send and received, peer states, local ts
 * data and events to report.
 */
public interface PeerDataListener {
    public IP2p.ITsData getLocalTsData(int tsIndex, byte[] key, String deviceId, int type);

    public void onPeerSignal(byte[] data);

    public void onTransMsg(byte[] data, String deviceId, String app);

    public void commitEvent(HashMap<String, String> event, boolean commit);

    public void onGoodDevice(PeerConnectorState peerState);

    public void onPeerConnectorState(PeerConnectorState peerState, boolean connected);

    public void onRemoteFileReady(PeerConnectorState peerState, int tsIndex);

    public void onFirstSendData();

    public boolean sendToSignal(byte[] data);
}
