package com.youku.ups.data;

/**
 * The pay info of the video.
 */
public class LiveInfo {

    public boolean paid;
    public boolean canPlay;
}
