package com.calbetra.p2p;

import java.nio.ByteBuffer;

/**
 * A block of a ts segment held by PeerCacheBufferManager: the bytes from begin in a segment of
 * tsSize bytes. buffer reads them from offset for length bytes. Its array is at least the default
 * block size, so a pooled block can take the next data.
 */
public class TsBuffer {

    public int tsSize;
    public int begin;
    public int offset;
    public int length;
    public byte[] bytes;
    public ByteBuffer buffer;
    public String tsUrl;
    public String dt;

    public TsBuffer(int tsSize, int begin, ByteBuffer data, String tsUrl, String dt) {
        bytes = new byte[Math.max(data.remaining(), P2pConfig.defaultDataBlockSize)];
        fill(tsSize, begin, data, tsUrl, dt);
    }

    /**
     * Takes new data into this block: 1, or 0 when it does not fit.
     */
    public int reuse(int tsSize, int begin, ByteBuffer data, String tsUrl, String dt) {
        if (data.remaining() > bytes.length) {
            return 0;
        }
        fill(tsSize, begin, data, tsUrl, dt);
        return 1;
    }

    private void fill(int tsSize, int begin, ByteBuffer data, String tsUrl, String dt) {
        this.tsSize = tsSize;
        this.begin = begin;
        this.tsUrl = tsUrl;
        this.dt = dt;
        offset = 0;
        length = data.remaining();
        data.get(bytes, 0, length);
        buffer = ByteBuffer.wrap(bytes, 0, length);
    }
}
