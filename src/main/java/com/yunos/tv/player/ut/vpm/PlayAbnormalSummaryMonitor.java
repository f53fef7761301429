package com.yunos.tv.player.ut.vpm;


public class PlayAbnormalSummaryMonitor {
    public String getDetail() { return null; }
    public PlayAbnormalSummary getInfo() { return null; }
}
