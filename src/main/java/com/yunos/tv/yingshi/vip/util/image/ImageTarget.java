package com.yunos.tv.yingshi.vip.util.image;

import android.graphics.drawable.Drawable;

/**
 * A target whose result is a drawable; the source drawable stands until it has loaded.
 */
public abstract class ImageTarget extends BaseImageTarget<Drawable> {

    public ImageTarget(Drawable source, String resourceKey) {
        super(source, resourceKey);
    }

    public ImageTarget(Drawable source, String resourceKey, TargetCallback listener) {
        super(source, resourceKey, listener);
    }

    /** The loaded drawable, else the source. */
    public Drawable getDrawable() {
        return drawable != null ? drawable : source;
    }
}
