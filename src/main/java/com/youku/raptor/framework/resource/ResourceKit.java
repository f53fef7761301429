package com.youku.raptor.framework.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.LruCache;

/**
 * The resources of one RaptorContext: dp to pixels, strings, colours and drawables by id that
 * answer a missing id with 0 or null instead of throwing, and a small cache of loaded images.
 */
public class ResourceKit {

    private final Context context;
    private final LruCache<String, Drawable> drawableCache = new LruCache<>(32);

    public ResourceKit(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int dpToPixel(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The UI scale's name for dpToPixel. */
    public int toPixel(float dp) {
        return dpToPixel(dp);
    }

    public String getString(int resId) {
        try {
            return context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public String getString(int resId, Object... args) {
        try {
            return context.getResources().getString(resId, args);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public int getColor(int resId) {
        try {
            return context.getResources().getColor(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public Drawable getDrawable(int resId) {
        try {
            return context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Drawable loadDrawable(int resId) {
        return getDrawable(resId);
    }

    /** The drawable of the resource; with useCache, one copy is kept and handed out again. */
    public Drawable loadDrawable(int resId, boolean useCache) {
        if (!useCache) {
            return getDrawable(resId);
        }
        String key = "res:" + resId;
        Drawable drawable = getCachedDrawable(key);
        if (drawable == null) {
            drawable = getDrawable(resId);
            if (drawable != null) {
                putCachedDrawable(key, drawable);
            }
        }
        return drawable;
    }

    /** A rounded rectangle of one colour. */
    public Drawable getGradientDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A gradient between two colours with each corner's radius (px); transparent when asked. */
    public Drawable getGradientDrawable(String startColor, String endColor, android.graphics.drawable.GradientDrawable.Orientation orientation,
            float tl, float tr, float br, float bl, boolean transparent) {
        if (transparent) {
            return new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);
        }
        return com.youku.uikit.utils.DrawableUtil.getGradientDrawable(startColor, endColor, orientation, tl, tr, br, bl);
    }

    public Drawable getCachedDrawable(String key) {
        return key == null ? null : drawableCache.get(key);
    }

    public void putCachedDrawable(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            drawableCache.put(key, drawable);
        }
    }

    public void release() {
        drawableCache.evictAll();
    }
}
