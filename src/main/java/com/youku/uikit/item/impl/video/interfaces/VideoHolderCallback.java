package com.youku.uikit.item.impl.video.interfaces;

import java.util.concurrent.ConcurrentHashMap;

/** Gives a video window the statistics properties of the item that shows it. */
public interface VideoHolderCallback {

    ConcurrentHashMap<String, String> getExtraInfo();
}
