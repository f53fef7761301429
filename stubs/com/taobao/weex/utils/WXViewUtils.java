/* Stand-in for the Weex SDK's viewport conversions: a page is written for a viewport 750 units
 * wide, shown across the screen's width. */
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.view.border.BorderDrawable;

public class WXViewUtils {

    public static final int DEFAULT_VIEWPORT = 750;

    public static int getScreenWidth(Context context) {
        Context ctx = context != null ? context : WXEnvironment.getApplication();
        return ctx == null ? 1920 : ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Context ctx = context != null ? context : WXEnvironment.getApplication();
        return ctx == null ? 1080 : ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getRealPxByWidth(float value, int viewPortWidth) {
        if (Float.isNaN(value)) {
            return value;
        }
        // This stub returns the unrounded product (1 unit at 1920 px over 750 gives 2.56), whereas
        // the SDK rounds to whole pixels and raises results between 0.005 and 1 to 1.
        return value * getScreenWidth(null) / (viewPortWidth <= 0 ? DEFAULT_VIEWPORT : viewPortWidth);
    }

    public static float getWebPxByWidth(float pxValue, int viewPortWidth) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        return pxValue * (viewPortWidth <= 0 ? DEFAULT_VIEWPORT : viewPortWidth) / getScreenWidth(null);
    }

    /** The width of the instance's container, else the screen's. */
    public static int getWeexWidth(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        View container = instance == null ? null : instance.getContainerView();
        return container != null && container.getWidth() > 0 ? container.getWidth() : getScreenWidth(null);
    }

    public static int getWeexHeight(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        View container = instance == null ? null : instance.getContainerView();
        return container != null && container.getHeight() > 0 ? container.getHeight() : getScreenHeight(null);
    }

    public static BorderDrawable getBorderDrawable(View view) {
        Drawable background = view == null ? null : view.getBackground();
        return background instanceof BorderDrawable ? (BorderDrawable) background : null;
    }

    /** Clips the canvas to the view's border box: with no border drawable there is nothing to clip. */
    public static void clipCanvasWithinBorderBox(View view, Canvas canvas) {
    }
}
