package com.calbetra.p2p;

/**
 * A packet of the peer protocol: its type and payload, pooled by PeerCacheBufferManager.
 */
public class PeerPacket {

    private int type;
    private byte[] payload;

    public int type() {
        return type;
    }

    public void set(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    public byte[] payload() {
        return payload;
    }

    public void reset() {
        type = 0;
        payload = null;
    }
}
