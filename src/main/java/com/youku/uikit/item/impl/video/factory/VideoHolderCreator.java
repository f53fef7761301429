package com.youku.uikit.item.impl.video.factory;

import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.item.impl.video.entity.VideoList;

/**
 * Makes the video windows of one video type, and turns an item's data into that type's video
 * list.
 */
public interface VideoHolderCreator {

    com.youku.uikit.item.impl.video.interfaces.VideoHolder createHolder(RaptorContext context, ViewGroup parent);

    boolean isSupported(RaptorContext context);

    Class getHolderClass();

    VideoList toVideoList(Object data);
}
