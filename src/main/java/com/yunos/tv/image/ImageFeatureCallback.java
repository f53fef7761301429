package com.yunos.tv.image;

/**
 * Tells the image loader what the device allows: whether bitmaps are decoded as RGB_565.
 */
public interface ImageFeatureCallback {

    boolean useRgb565();
}
