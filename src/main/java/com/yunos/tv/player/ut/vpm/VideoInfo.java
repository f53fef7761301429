package com.yunos.tv.player.ut.vpm;


public class VideoInfo {
    public int getAdType() { return 0; }
    public String getIsCdn() { return null; }
    public int getMediaType() { return 0; }
    public String getPlayCore() { return null; }
    public int getPlayType() { return 0; }
    public String getPlayWay() { return null; }
    public String getPreloadInfo() { return null; }
    public String getProtocol() { return null; }
    public int getScreenSize() { return 0; }
    public String getSourceIdentity() { return null; }
    public int getTraceTime() { return 0; }
    public MotuVideoCode getVideoCode() { return null; }
    public String getVideoFormat() { return null; }
    public int getVideoHeight() { return 0; }
    public int getVideoWidth() { return 0; }
    public String getVvSource() { return null; }
    public void put(String p0, String p1) { }
}
