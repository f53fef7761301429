package com.yunos.tv.image;

/**
 * Hears, before onImageReady, whether the image missed the memory cache (1) or was in it (0).
 */
public interface ImageMissListener {

    void onMiss(int miss);
}
