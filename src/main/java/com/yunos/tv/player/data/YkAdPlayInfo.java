package com.yunos.tv.player.data;


public class YkAdPlayInfo {
    private int ykAdPlayNotifyState;
    public int getYoukuMonitorAdPlayingTime() { return youkuMonitorAdPlayingTime; }
    public int getmCurrenAdPlayTime() { return mCurrenAdPlayTime; }
    public void resetYkAdPlayInfo() { }
    public void setYkAdPlayNotifyState(int p0) { this.ykAdPlayNotifyState = p0; }
    public void setYoukuMonitorAdPlayingTime(int p0) { this.youkuMonitorAdPlayingTime = p0; }
    public void setmCurrenAdPlayTime(int p0) { this.mCurrenAdPlayTime = p0; }
}
