/*
 * Implements the ad library's image loader interface by passing each request to the app's
 * ImageLoader. It uses one lazily created shared instance and a flag that can switch loading off.
 * When loading is on, each URL is loaded with animation support taken from CloudPlayerConfig, and
 * the drawable goes to the listener once ready.
 */
package com.yunos.tv.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalmefen.ad.listener.ImageLoadListener;
import com.yunos.tv.image.ImageLoadCallback;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

public class AdImageLoader implements com.zalmefen.ad.api.ImageLoader {

    private static AdImageLoader instance = null;

    /**
     * Starts true. While it is false, loadImageAsBitmap returns without loading anything or
     * calling the listener.
     */
    private boolean mNeedLoadAdBitmap = true;

    public static AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    @Override
    public void loadImageAsBitmap(Context context, String str, final ImageLoadListener imageLoadListener) {
        if (SLog.isEnable()) {
            SLog.i("AdImagerLoader", " need load ad bitmap: " + mNeedLoadAdBitmap);
        }
        if (mNeedLoadAdBitmap) {
            boolean adAnim = CloudPlayerConfig.getInstance().isSupportAdAnimation();
            // Animation support is read on each request, so a config change applies to later
            // loads.
            ImageLoader.with(context).supportAnimation(adAnim).load(str).into(new ImageLoadCallback() {
                @Override
                public void onImageReady(Drawable drawable) {
                    if (SLog.isEnable()) {
                        SLog.i("AdImageLoader", " ad load success");
                    }
                    imageLoadListener.onImageLoaded(drawable);
                }

                // On failure the listener is not called, so it only hears about images that
                // loaded.
                @Override
                public void onLoadFail(Exception e, Drawable drawable) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Applies to later calls only; loads already started still deliver their drawable.
     */
    public void needLoadAdBitmap(boolean need) {
        mNeedLoadAdBitmap = need;
    }
}
