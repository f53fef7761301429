package com.yunos.tv.player.data;


public class VideoProgress {
    public int getCurrentTime() { return 0; }
    public int getDuration() { return 0; }
    public int getRemainTime() { return 0; }
    public void updateProgress(int p0, int p1) { }
    public static int VIDEO_TIME_NOT_READY;
}
