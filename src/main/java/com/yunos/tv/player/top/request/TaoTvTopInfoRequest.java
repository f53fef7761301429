package com.yunos.tv.player.top.request;


public class TaoTvTopInfoRequest {
    private long timestamp;
    private String systemId;
    private long videoId;
    private String systemInfo;
    public void setSystemId(String p0) { this.systemId = p0; }
    public void setSystemInfo(String p0) { this.systemInfo = p0; }
    public void setTimestamp(long p0) { this.timestamp = p0; }
    public void setVideoId(long p0) { this.videoId = p0; }
}
