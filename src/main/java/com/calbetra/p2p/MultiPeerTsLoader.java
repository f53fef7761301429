package com.calbetra.p2p;

import java.util.ArrayList;

/**
 * Loads one ts segment from several peers at once (loadMode 1), each peer taking a part.
 */
public class MultiPeerTsLoader implements ITsData {

    private final PeerDataListener listener;
    private ArrayList<IceAgent> peers;
    private TsRequest request;
    private long readSize;

    public MultiPeerTsLoader(ArrayList<IceAgent> peers, PeerDataListener listener, TsRequest request) {
        this.listener = listener;
        update(peers, request);
    }

    /**
     * Takes the peers and request of the next segment; peers that are dropped keep their reads in
     * this loader's total.
     */
    public synchronized void update(ArrayList<IceAgent> peers, TsRequest request) {
        if (this.peers != null) {
            for (IceAgent peer : this.peers) {
                if (!peers.contains(peer)) {
                    readSize += peer.getReadSize();
                }
            }
        }
        this.peers = new ArrayList<IceAgent>(peers);
        this.request = request;
        for (IceAgent peer : this.peers) {
            peer.setTsRequest(request);
        }
    }

    public synchronized long getReadSize() {
        long total = readSize;
        for (IceAgent peer : peers) {
            total += peer.getReadSize();
        }
        return total;
    }
}
