/*
 * Keeps a single shared pool of received ts data blocks in arrival order, hands them out by byte
 * position, and keeps free lists so block and packet objects can be reused. addByteBuffer stores a
 * block unless its position is already held, and in fixed block mode it wakes a thread parked in
 * waitForData whose index falls inside the new block. peekByteBuffer and takeByteBuffer find the
 * block covering a position and recycle older blocks they pass on the way. clearAll and
 * resetTsSize move every block in use to the free list when reuse is on. List state is guarded by
 * the instance monitor, while the waiting index has its own lock so a waiter does not hold the
 * monitor.
 */
package com.calbetra.p2p;

import com.yunos.tv.common.log.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

public class PeerCacheBufferManager {

    /**
     * Ts size that addByteBuffer accepts in fixed block mode; zero or less means unset, and the
     * next add adopts its size.
     */
    private int curTsSize = 0;
    /**
     * Position a thread is waiting for, or -1 when none; guarded by waitLock and cleared once a
     * notify is sent.
     */
    private int waitingIndex = -1;
    /**
     * Largest free list sizes seen so far; they are used only for debug logging.
     */
    private int maxByteBufferLen = 0;
    private int maxPeerPacketLen = 0;

    private LinkedList<TsBuffer> byteBuffersInUse = new LinkedList<TsBuffer>();
    private LinkedList<TsBuffer> freeByteBuffers = new LinkedList<TsBuffer>();
    private LinkedList<PeerPacket> freePeerPackets = new LinkedList<PeerPacket>();

    private Object waitLock = new Object();

    private static PeerCacheBufferManager instance;

    private PeerCacheBufferManager() {
    }

    public static synchronized PeerCacheBufferManager getInstance() {
        if (instance == null) {
            instance = new PeerCacheBufferManager();
        }
        return instance;
    }

    /**
     * Returns -1 only when fixed block mode is on and tsSize differs from the adopted size,
     * otherwise 0, even when nothing is stored. Example: the first call with 5000 sets curTsSize
     * to 5000, and a later call with 6000 gets -1 until clearAll or resetTsSize.
     */
    public synchronized int addByteBuffer(int tsSize, int begin,
            ByteBuffer buffer, String tsUrl, String dt, int index) {
        if (curTsSize <= 0) {
            curTsSize = tsSize;
        }
        if (P2pConfig.fixedBlockMode == 1 && tsSize != curTsSize) {
            if (DebugConfig.isLogEnabled()) {
                Logger2.debug(Util.TAG, "PeerCacheBufferMgr, txIndex:" + index
                    + ", addByteBuffer:" + tsUrl + ", begin:" + begin + "  tsSize:"
                    + tsSize + ", mCurTsSize:" + curTsSize + ", is not equals");
            }
            return -1;
        }
        // && binds tighter than ||, so fixed mode needs an exact start match with nonzero length,
        // while other modes skip any position already covered by a stored block.
        if (P2pConfig.fixedBlockMode == 1 && hasBufferAt(begin)
            || P2pConfig.fixedBlockMode != 1 && containsPosition(begin)) {
            return 0;
        }

        TsBuffer byteBuffer = null;
        if (P2pConfig.bufferReuseEnabled == 1) {
            byteBuffer = obtainByteBuffer(tsSize, begin, buffer, tsUrl, dt);
        } else {
            byteBuffer = new TsBuffer(tsSize, begin, buffer, tsUrl, dt);
        }

        // Appending at the end keeps arrival order, which peekByteBuffer and takeByteBuffer rely
        // on when they drop earlier blocks.
        byteBuffersInUse.add(byteBuffer);
        if (P2pConfig.fixedBlockMode == 1) {
            notifyIfWaiting(begin, byteBuffer.length);
        }
        return 0;
    }

    /**
     * Sets the ts size back to unset so the next add adopts a new one; blocks go to the free list
     * directly, bypassing the size filter in recycleByteBuffer.
     */
    public synchronized void clearAll() {
        curTsSize = 0;
        if (P2pConfig.bufferReuseEnabled == 1) {
            freeByteBuffers.addAll(byteBuffersInUse);
        }
        byteBuffersInUse.clear();
    }

    public synchronized void resetTsSize(int tsSize) {
        curTsSize = tsSize;
        // begin to clear
        if (P2pConfig.bufferReuseEnabled == 1) {
            freeByteBuffers.addAll(byteBuffersInUse);
        }
        byteBuffersInUse.clear();
    }

    /**
     * Drops and recycles buffers ending at or before desiredBegin until one covers it, skipping
     * those that start past it (buffers are kept in arrival order); null when none covers it.
     */
    public synchronized TsBuffer peekByteBuffer(int desiredBegin) {
        Iterator<TsBuffer> iter = byteBuffersInUse.iterator();
        while (iter.hasNext()) {
            TsBuffer byteBuffer = iter.next();
            if (byteBuffer.begin > desiredBegin) {
                continue;
            }
            if (byteBuffer.begin <= desiredBegin
                && desiredBegin < byteBuffer.begin + byteBuffer.length) {
                return byteBuffer;
            }
            // Reached only when the block starts at or before desiredBegin but ends by it, e.g.
            // begin 0 and length 100 for desired 100.
            recycleByteBuffer(byteBuffer);
            iter.remove();
        }
        return null;
    }

    /**
     * Scans like peekByteBuffer, then trims the found block so it starts at desiredBegin; the
     * block stays in the list. Example: begin 1000, length 500, desired 1200 gives delta 200, so
     * offset grows by 200, length becomes 300 and begin becomes 1200.
     */
    public synchronized TsBuffer takeByteBuffer(int desiredBegin) {
        TsBuffer buffer = null;
        Iterator<TsBuffer> iter = byteBuffersInUse.iterator();
        while (iter.hasNext()) {
            // buffer is set back to null whenever a block is skipped or recycled, so running off
            // the end of the list returns null.
            TsBuffer byteBuffer = buffer = iter.next();
            if (byteBuffer.begin > desiredBegin) {
                buffer = null;
                continue;
            }
            if (desiredBegin < byteBuffer.begin + byteBuffer.length) {
                break;
            }
            recycleByteBuffer(byteBuffer);
            iter.remove();
            buffer = null;
        }
        if (buffer != null) {
            // skip the part before the requested position
            int delta = desiredBegin - buffer.begin;
            if (delta > 0) {
                // The ByteBuffer position moves only when reuse is off; with reuse on, only the
                // offset field records the skip.
                if (P2pConfig.bufferReuseEnabled == 0) {
                    ((Buffer) buffer.buffer).position(buffer.buffer.position() + delta);
                }
                buffer.offset += delta;
                buffer.length -= delta;
                buffer.begin += delta;
            }
        }
        return buffer;
    }

    /**
     * Same coverage test as peekByteBuffer, begin <= desiredBegin < begin + length, but nothing is
     * removed.
     */
    public synchronized boolean containsPosition(int desiredBegin) {
        boolean result = false;
        for (TsBuffer byteBuffer : byteBuffersInUse) {
            if (byteBuffer.begin > desiredBegin) {
                continue;
            } else if (desiredBegin < byteBuffer.begin + byteBuffer.length) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Matches only a block that starts exactly at desiredBegin, not one that merely covers it.
     */
    public synchronized boolean hasBufferAt(int desiredBegin) {
        boolean result = false;
        for (TsBuffer byteBuffer : byteBuffersInUse) {
            if (byteBuffer.begin == desiredBegin && byteBuffer.length > 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Pools only blocks whose array is at least the default block size; larger ones are pooled too
     * but logged, and the contains check keeps each block in the list only once.
     */
    public synchronized void recycleByteBuffer(TsBuffer buf) {
        if (P2pConfig.bufferReuseEnabled != 1 || buf == null
            || buf.bytes.length < P2pConfig.defaultDataBlockSize) {
            return;
        }

        if (buf.bytes.length > P2pConfig.defaultDataBlockSize && DebugConfig.isLogEnabled()) {
            Logger2.debug(Util.TAG, "PeerCacheBufferMgr addFreeByteBuffer mByteLen = "
                + buf.bytes.length + ", OTT_P2P_DEFAULT_DATA_BLOCK_SIZE = " + P2pConfig.defaultDataBlockSize);
        }

        if (!freeByteBuffers.contains(buf)) {
            freeByteBuffers.add(buf);
        } else if (DebugConfig.isLogEnabled()) {
            Logger2.debug(Util.TAG, "PeerCacheBufferMgr addFreeByteBuffer is exist mBegin="
                + buf.begin + ", mTsSize=" + buf.tsSize);
        }
    }

    /**
     * Pops pooled blocks from the head until one has exactly the default size, discarding the
     * others, and falls back to a new block when none is left or reuse returns 0.
     */
    private synchronized TsBuffer obtainByteBuffer(int tsSize, int begin,
            ByteBuffer byteBuffer, String tsUrl, String dt) {
        TsBuffer buf = null;
        TsBuffer tb = null;
        int freeListLen = 0;
        if (freeByteBuffers != null && freeByteBuffers.size() > 0) {
            // take the first pooled buffer of the default block size, dropping others
            while (freeByteBuffers.size() > 0) {
                tb = freeByteBuffers.get(0);
                if (tb.bytes.length == P2pConfig.defaultDataBlockSize) {
                    buf = tb;
                    freeByteBuffers.remove(tb);
                    break;
                }
                freeByteBuffers.remove(tb);
            }

            // Caps the pool at 125 blocks by dropping the newest entries from the tail.
            while (freeByteBuffers.size() > 125) {
                freeByteBuffers.removeLast();
            }

            freeListLen = freeByteBuffers.size();
        }

        if (buf == null) {
            buf = new TsBuffer(tsSize, begin, byteBuffer, tsUrl, dt);
        } else {
            if (buf.reuse(tsSize, begin, byteBuffer, tsUrl, dt) == 0) {
                buf = new TsBuffer(tsSize, begin, byteBuffer, tsUrl, dt);
            }
        }

        if (freeListLen > 2 && freeListLen > maxByteBufferLen) {
            maxByteBufferLen = freeListLen;
            if (DebugConfig.isLogEnabled()) {
                Logger2.debug(Util.TAG, "PeerCacheBufferMgr maxByteBufferLen:"
                    + maxByteBufferLen);
            }
        }
        return buf;
    }

    public synchronized void recyclePeerPacket(PeerPacket pb) {
        if (P2pConfig.bufferReuseEnabled != 1 || pb == null) {
            return;
        }

        // contains compares by equals, so a packet already pooled is not added twice.
        if (!freePeerPackets.contains(pb)) {
            freePeerPackets.add(pb);
        } else {
            if (DebugConfig.isLogEnabled()) {
                Logger2.debug(Util.TAG, "PeerCacheBufferMgr addPeerPacket exit type="
                    + pb.type());
            }
        }
    }

    /**
     * Hands out the head of the free list after resetting it, or a new packet when the list is
     * empty or reuse never filled it.
     */
    public synchronized PeerPacket obtainPeerPacket() {
        PeerPacket packet = null;
        int freeListLen = 0;
        if (freePeerPackets != null && freePeerPackets.size() > 0) {
            packet = freePeerPackets.get(0);
            packet.reset();
            freePeerPackets.remove(packet);
            freeListLen = freePeerPackets.size();
        }

        if (packet == null) {
            packet = new PeerPacket();
        }

        if (freeListLen > 0 && freeListLen > maxPeerPacketLen) {
            maxPeerPacketLen = freeListLen;
            if (DebugConfig.isLogEnabled()) {
                Logger2.debug(Util.TAG, "PeerCacheBufferMgr maxPeerPacketLen:"
                    + maxPeerPacketLen);
            }
        }
        return packet;
    }

    // blocks until data covering index arrives or the timeout passes
    public void waitForData(int timeout, int index) {
        try {
            synchronized (waitLock) {
                // Only one index is tracked, so a later waiter replaces an earlier one; only a
                // block added during the wait ends it early, otherwise it returns after timeout
                // milliseconds.
                waitingIndex = index;
                // A timeout of 0 waits until notified, and a negative one throws, which the catch
                // below prints.
                waitLock.wait(timeout);
            }
        } catch (Exception e1) {
            // Restores the interrupt flag so callers can still see the interruption.
            if (e1 instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e1.printStackTrace();
        }
    }

    /**
     * Wakes waiters when waitingIndex lies in [begin, begin + len), e.g. waiting 1500 with begin
     * 1000 and len 1000, then clears the index so a later block does not notify again.
     */
    private void notifyIfWaiting(int begin, int len) {
        try {
            synchronized (waitLock) {
                if (waitingIndex >= begin && waitingIndex < begin + len) {
                    waitLock.notifyAll();
                    waitingIndex = -1;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
