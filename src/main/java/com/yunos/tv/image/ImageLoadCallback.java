package com.yunos.tv.image;

import android.graphics.drawable.Drawable;

/**
 * A listener that may hear only whether the image loaded: onSuccess and onFail, called from
 * onImageReady and onLoadFail unless those are overridden.
 */
public abstract class ImageLoadCallback implements ImageLoadListener {

    @Override
    public void onImageReady(Drawable drawable) {
        onSuccess();
    }

    @Override
    public void onLoadFail(Exception e, Drawable drawable) {
        onFail(e);
    }

    public void onSuccess() {
    }

    public void onFail(Exception e) {
    }
}
