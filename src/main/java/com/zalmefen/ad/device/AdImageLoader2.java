/*
 * Starts an image load through ImageLoaderProxy as soon as it is constructed and hands the
 * resulting Drawable to the caller's DrawableCallback. The callback is kept in a field rather than
 * captured, so clearListener can stop a result that arrives later from being delivered.
 */
package com.zalmefen.ad.device;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmefen.ad.api.ImageLoaderProxy;
import com.zalmefen.ad.listener.ImageLoadListener;

/**
 * Description: 图片加载并转成Drawable对象
 */

public class AdImageLoader2 {

    private DrawableCallback listener;

    public AdImageLoader2(Context context, String url, DrawableCallback callback) {
        listener = callback;

        ImageLoaderProxy.getInstance().loadImage(context, url, new ImageLoadListener() {
            private boolean cleared = false;
            private boolean loaded = false;

            @Override
            public void onImageLoaded(Drawable drawable) {
                if (!cleared) {
                    loaded = true;
                    if (listener != null) {
                        listener.onDrawableLoaded(drawable);
                    }
                }
            }
        });
    }

    /**
     * Call this when the result is no longer wanted; a pending load still completes, but its
     * drawable is dropped.
     */
    public void clearListener() {
        listener = null;
    }

    public interface DrawableCallback {
        void onDrawableLoaded(Drawable drawable);
    }
}
