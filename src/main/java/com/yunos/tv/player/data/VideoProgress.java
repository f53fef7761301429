package com.yunos.tv.player.data;

/** How far a video (an ad) has played: the play time and the duration in ms, and what remains. */
public class VideoProgress {
    /** The progress of a video whose duration isn't known yet (-1 for both times). */
    public static final VideoProgress VIDEO_TIME_NOT_READY = new VideoProgress(-1, -1);

    private int mCurrentTime;
    private int mDuration;

    public VideoProgress() {
    }

    public VideoProgress(int currentTime, int duration) {
        mCurrentTime = currentTime;
        mDuration = duration;
    }

    public void updateProgress(int currentTime, int duration) {
        mCurrentTime = currentTime;
        mDuration = duration;
    }

    public int getCurrentTime() {
        return mCurrentTime;
    }

    public int getDuration() {
        return mDuration;
    }

    /** The seconds left to play, a started second counting whole (29.5 s left give 30). */
    public int getRemainTime() {
        int remain = mDuration - mCurrentTime;
        return remain <= 0 ? 0 : (remain + 999) / 1000;
    }
}
