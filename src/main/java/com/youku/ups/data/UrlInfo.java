package com.youku.ups.data;

/**
 * One stream of the video: its type (definition), size, codec and play url.
 */
public class UrlInfo {

    public String streamType;
    public int width;
    public int height;
    public long size;
    public String codec;
    public String url;

    public String getStreamType() {
        return streamType;
    }
}
