package com.yunos.tv.playvideo.rate;

import android.view.View;

/**
 * Sets a view's visibility or alpha only when it changes (and the view exists), so no needless
 * layout pass is asked for.
 */
public class ViewVisibilityUtils {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null && view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }
}
