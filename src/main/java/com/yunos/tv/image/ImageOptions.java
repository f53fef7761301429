package com.yunos.tv.image;

/**
 * The settings of a request given at once (ImageRequestBuilder.setOptions): the size to decode at,
 * whether to fade the image in and whether to skip the memory cache.
 */
public class ImageOptions {
    public int width;
    public int height;
    public boolean fadeIn = true;
    public boolean skipMemoryCache;
}
