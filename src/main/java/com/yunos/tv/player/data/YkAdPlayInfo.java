package com.yunos.tv.player.data;

/**
 * How far the current ad play has got: its last state told to the ad SDK, the seconds played as
 * the player reported them and the seconds the play monitor counted.
 */
public class YkAdPlayInfo {
    private AdPlayNotifyState ykAdPlayNotifyState;
    private int youkuMonitorAdPlayingTime;
    private int mCurrenAdPlayTime;

    public AdPlayNotifyState getYkAdPlayNotifyState() {
        return ykAdPlayNotifyState;
    }

    public void setYkAdPlayNotifyState(AdPlayNotifyState state) {
        this.ykAdPlayNotifyState = state;
    }

    public int getYoukuMonitorAdPlayingTime() {
        return youkuMonitorAdPlayingTime;
    }

    public void setYoukuMonitorAdPlayingTime(int seconds) {
        this.youkuMonitorAdPlayingTime = seconds;
    }

    public int getmCurrenAdPlayTime() {
        return mCurrenAdPlayTime;
    }

    public void setmCurrenAdPlayTime(int seconds) {
        this.mCurrenAdPlayTime = seconds;
    }

    /** Back to the start of an ad play. */
    public void resetYkAdPlayInfo() {
        ykAdPlayNotifyState = null;
        youkuMonitorAdPlayingTime = 0;
        mCurrenAdPlayTime = 0;
    }
}
