package com.yunos.tv.player.ut.vpm;

import com.yunos.tv.player.media.ad.VideoViewImpl;

public class PlayAbnormalMonitor {
    public PlayAbnormalDetail getDetail() { return null; }
    public PlayAbnormalInfo getInfo() { return null; }
    public static PlayAbnormalMonitor getInstance() { return null; }
    public void onPlayStop(VideoViewImpl p0, boolean p1) { }
}
