package com.youku.tv.detail.video;

/**
 * The small player's tip line (trial time, next episode...): told when its text changes.
 */
public class VideoTipManager {
    public interface OnTipChangedListener {
        void onTipChanged(String tip);
    }
}
