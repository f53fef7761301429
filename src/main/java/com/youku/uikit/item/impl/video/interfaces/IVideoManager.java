package com.youku.uikit.item.impl.video.interfaces;

import com.youku.uikit.item.impl.video.carousel.CarouselVideoView;

/**
 * A video manager of an item's video: what its item and menu ask of it.
 */
public interface IVideoManager extends CarouselVideoView {

    int getCurrentDefinition();

    void setDefinition(int definition);

    boolean isPlaying();

    void pausePlay();

    void resumePlay();

    void stopPlay();

    void setDuration(int duration);

    int getPlayIndex();

    void setVideoId(String id);

    String getVideoId();

    void onShow();

    void onHide();

    void onInfo(int what, String message);
}
