package com.youku.uikit.item.impl.video.interfaces;

import com.youku.uikit.item.impl.video.entity.EVideo;

/** Told by a video window of its current video, its player state and the window's focus. */
public interface VideoHolderEventListener {

    void onVideoChanged(EVideo video);

    void onVideoInfoUpdated(EVideo video);

    void onVideoStateChanged(int state);

    void onActivityWindowFocusChanged(boolean hasFocus);
}
