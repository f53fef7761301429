/*
 * Callback-style contract for loading an image URL as a bitmap.
 */
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.listener.ImageLoadListener;

public interface ImageLoader {
    public void loadImageAsBitmap(Context context, String url, ImageLoadListener imageLoadListener);
}
