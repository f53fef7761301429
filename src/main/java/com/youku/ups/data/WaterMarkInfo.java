package com.youku.ups.data;

/**
 * A water mark to show over the video.
 */
public class WaterMarkInfo {

    public String url;
}
