package com.youku.uikit.item.impl.video.interfaces;

/** Told by a video window of its playback: first frame, start, stop, error, ad and end. */
public interface VideoHolderStateListener {

    void onFirstFrame();

    void onVideoStart(boolean isReStart, int errCode);

    void onVideoStop(boolean needRecord, int from);

    void onVideoError(int what, String extra);

    void onAdCountDown(int countDown);

    /** True when the listener took the completion; else the window plays the next video. */
    boolean onVideoComplete();
}
