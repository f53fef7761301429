package com.youku.uikit.item.impl.video.interfaces;

/** A screen that hands its items their video windows, one per video type. */
public interface VideoHolderProvider {

    VideoHolder getVideoHolder(int videoType, String uniqueId);

    int getActivityState();
}
