/*
 * Reaches the app's resources without a caller-held Context: getResources takes the app context
 * from BusinessConfig, or the system resources before it exists. The many one-line aliases all
 * funnel into getResources, dp2px or getDimensionPixelSize, so a change there reaches every
 * caller.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tv.config.BusinessConfig;

/**
 * The app's resources without a context at hand: strings, colours, sizes, drawables and dp.
 */
public class ResUtil {
    public static Resources getResources() {
        Context context = BusinessConfig.getAppContext();
        // The system resources hold only the framework's own resources, so an app resource id
        // looked up before the app context exists is not found there.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // A null context falls back to getResources, which is how the one-argument aliases work.
        Resources res = context != null ? context.getResources() : getResources();
        // For dp, applyDimension multiplies by the display density, and Math.round takes the
        // nearest pixel: 10dp at density 1.5 gives 15, and 3dp gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPixel(float dp) {
        return dp2px(null, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(null, dp);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getFormatString(int id, Object... args) {
        return getResources().getString(id, args);
    }

    public static String formatString(int id, Object... args) {
        return getFormatString(id, args);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getDimensionPixelSize(int id) {
        // Rounds the dimension to whole pixels, and a nonzero size never ends up as 0 pixels.
        return getResources().getDimensionPixelSize(id);
    }

    public static int getDimension(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimen(int id) {
        return getDimensionPixelSize(id);
    }

    public static int getDimensionPixels(int id) {
        return getDimensionPixelSize(id);
    }

    public static View inflate(int layout, ViewGroup parent, boolean attach) {
        // Inflates with the application context, so the views take the application's theme, not an
        // activity's.
        return LayoutInflater.from(BusinessConfig.getAppContext()).inflate(layout, parent, attach);
    }

    public static View inflate(int layout, ViewGroup parent) {
        // The two-argument inflate attaches the view to the parent whenever the parent is not
        // null.
        return LayoutInflater.from(BusinessConfig.getAppContext()).inflate(layout, parent);
    }
}
