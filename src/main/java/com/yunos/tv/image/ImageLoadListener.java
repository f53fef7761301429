package com.yunos.tv.image;

/**
 * The listener that ImageRequestBuilder's into, listener and callback take.
 */
public interface ImageLoadListener extends ImageRequestListener {
}
