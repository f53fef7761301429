/*
 * Eagerly created singleton that forwards image loads to a host-supplied ImageLoader.
 */
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.listener.ImageLoadListener;

public class ImageLoaderProxy {

    private static final ImageLoaderProxy instance = new ImageLoaderProxy();
    public ImageLoader imageLoader;

    public static ImageLoaderProxy getInstance() {
        return instance;
    }

    private ImageLoaderProxy() {
    }

    /**
     * A later call replaces the earlier loader, and passing null turns loading off.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }


    public void loadImage(final Context context, final String url, ImageLoadListener imageLoadListener) {
        // With no loader set, the request is dropped and imageLoadListener is never called.
        if (imageLoader != null) {
            imageLoader.loadImageAsBitmap(context, url, imageLoadListener);
        }
    }


}
