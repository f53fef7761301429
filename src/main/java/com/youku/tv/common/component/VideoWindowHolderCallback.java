package com.youku.tv.common.component;

import com.youku.uikit.item.impl.video.interfaces.VideoHolder;

/** Told of each video window that a page's holder manager makes, before an item plays in it. */
public interface VideoWindowHolderCallback {
    void onHolderCreated(VideoHolder holder);
}
