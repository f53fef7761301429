package com.youku.cloudview.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** The app's resources for views drawn in code. */
public class ResourceUtil {

    /** The drawable of the resource, or null without a context or when it can't be had. */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            return null;
        }
    }
}
