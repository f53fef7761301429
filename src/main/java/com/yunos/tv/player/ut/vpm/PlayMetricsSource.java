package com.yunos.tv.player.ut.vpm;


public class PlayMetricsSource {
    public String getStatistics() { return null; }
    public MotuVideoCode getVideoInfo() { return null; }
    public VpmBase getVpmBase() { return null; }
    public boolean has(String p0) { return false; }
    public void put(String p0, Integer p1) { }
    public void put(String p0, Object p1) { }
    public void setStatistics(VpmLogManager.StatisticsReader p0) { this.statistics = p0; }
    public void setVideoInfo(VpmLogManager.VideoInfoReader p0) { this.videoInfo = p0; }
    public void setVpmBase(Object p0) { this.vpmBase = p0; }
    public void update(String p0, double p1) { }
}
