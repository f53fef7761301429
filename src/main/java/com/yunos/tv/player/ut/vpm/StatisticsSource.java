package com.yunos.tv.player.ut.vpm;


public class StatisticsSource {
    public int getAdPlayDurationValue() { return 0; }
    public String getAdPrepare() { return null; }
    public String getAdUrt() { return null; }
    public int getAkFrameSize() { return 0; }
    public double getBLatency() { return 0; }
    public String getBitRate() { return null; }
    public int getCacheSize() { return 0; }
    public String getCdnUrlReqd() { return null; }
    public String getDegree() { return null; }
    public int getDuration() { return 0; }
    public int getFfDuration() { return 0; }
    public String getFrameRate() { return null; }
    public int getImDuration() { return 0; }
    public String getImFrequency() { return null; }
    public String getPlayerPrepare() { return null; }
    public int getSeekCount() { return 0; }
    public int getSeekDurationValue() { return 0; }
    public int getUrlReqTime() { return 0; }
    public int getVideoPlayDuration() { return 0; }
}
