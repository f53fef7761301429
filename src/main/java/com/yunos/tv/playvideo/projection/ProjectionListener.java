package com.yunos.tv.playvideo.projection;

import com.yunos.tv.playvideo.VideoManager;

import java.lang.ref.WeakReference;

/**
 * Told by the video manager of the projected video's seeks and state changes.
 */
public interface ProjectionListener {

    void onSeekTo(int position);

    void onVideoStateChange(int state);

    void setProjectVideoManager(WeakReference<VideoManager> videoManager);
}
