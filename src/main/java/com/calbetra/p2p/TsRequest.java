package com.calbetra.p2p;

/**
 * The ts segment the player asks for now: its index, url and kind (type 0 plays, others preload).
 */
public class TsRequest {

    public final int index;
    public final String url;
    public final boolean live;
    public int type;

    public TsRequest(int index, String url, boolean live) {
        this.index = index;
        this.url = url;
        this.live = live;
    }

    public void setType(int type) {
        this.type = type;
    }
}
