/*
 * Reads the context's display metrics on each call, with no caching, so values follow the
 * resources' current configuration.
 */
package com.yunos.tv.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, and sizes in dp as pixels.
 */
public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 1 dp gives 2.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
