package com.youku.ups.model;

/**
 * The ms one UPS request took: making the ckey, the network call, the server and parsing.
 */
public class UpsTimeCost {

    public long ckeyTime;
    public long requestTime;
    public long serverTime;
    public long parseTime;
    public long dnsTime;
    public long connectTime;
    public long otherTime;

    public UpsTimeCost(long ckeyTime, long requestTime, long serverTime, long parseTime) {
        this.ckeyTime = ckeyTime;
        this.requestTime = requestTime;
        this.serverTime = serverTime;
        this.parseTime = parseTime;
    }

    /**
     * The server's time lies inside the request's, so it is not added again.
     */
    public long getTotalTime() {
        return ckeyTime + requestTime + parseTime;
    }
}
