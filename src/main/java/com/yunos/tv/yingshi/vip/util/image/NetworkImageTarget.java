/*
 * Loads resourceKey through the application-wide ImageLoader and acts as its own
 * ImageLoadListener. onImageReady stores and mutates the drawable, marks it loaded and notifies
 * through onSuccess. onLoadFail stores the error drawable, clears loaded and notifies through
 * onFailure.
 */
package com.yunos.tv.yingshi.vip.util.image;

import android.graphics.drawable.Drawable;

import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.config.BusinessConfig;

public class NetworkImageTarget extends ImageTarget implements ImageLoadListener {

    ImageLoadTicket request;

    @Override
    public boolean load() {
        request = ImageLoader.withApplication(BusinessConfig.getApplication())
                .load(resourceKey)
                .listener(this)
                .start();
        // Returns the current flag, which is false unless onImageReady has already run.
        return loaded;
    }

    public NetworkImageTarget(Drawable source, String resourceKey, TargetCallback listener) {
        super(source, resourceKey, listener);
    }

    public NetworkImageTarget(Drawable source, String resourceKey, TargetCallback listener, int width, int height) {
        super(source, resourceKey, listener);
    }


    @Override
    public void onImageReady(Drawable drawable) {
        this.drawable = drawable;
        // mutate gives this drawable its own state, so later changes to it do not affect other
        // drawables that share the same cached state.
        this.drawable.mutate();
        loaded = true;
        onSuccess(drawable);
    }

    @Override
    public void onLoadFail(Exception e, Drawable drawable) {
        this.drawable = drawable;
        loaded = false;
        onFailure(drawable);
    }
}
