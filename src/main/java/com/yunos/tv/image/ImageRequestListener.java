package com.yunos.tv.image;

import android.graphics.drawable.Drawable;

/**
 * Hears how an image request ends: the drawable it loaded, or the failure and the drawable shown
 * instead (the error art, or null).
 */
public interface ImageRequestListener {

    void onImageReady(Drawable drawable);

    void onLoadFail(Exception e, Drawable drawable);
}
