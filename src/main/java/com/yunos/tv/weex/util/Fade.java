/*
 * Shows or hides a view while playing a slide-fade animation picked by one of four direction
 * constants. Each method changes visibility first, then loads the matching animation resource
 * through the view's context and starts it on the view.
 */
package com.yunos.tv.weex.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.yunos.tv.yingshi.boutique.R;


public class Fade {

    /**
     * The values serve only as switch keys, so callers pass these constants rather than raw
     * numbers.
     */
    public static final int DIRECTION_LEFT = 1;

    public static final int DIRECTION_RIGHT = 2;

    public static final int DIRECTION_TOP = 3;

    public static final int DIRECTION_BOTTOM = 4;

    public static void fadeIn(View view, int direction) {
        view.setVisibility(View.VISIBLE);
        // Zero means no resource; any direction other than the four constants leaves it zero, so
        // only the visibility changes.
        int fadeAnimRes = 0;
        switch (direction) {
            case DIRECTION_LEFT:
                fadeAnimRes = R.anim.fade_in_left;
                break;
            case DIRECTION_RIGHT:
                fadeAnimRes = R.anim.fade_in_right;
                break;
            case DIRECTION_TOP:
                fadeAnimRes = R.anim.fade_in_top;
                break;
            case DIRECTION_BOTTOM:
                fadeAnimRes = R.anim.fade_in_bottom;
                break;
            default:
        }
        if (fadeAnimRes != 0) {
            Animation fadeAnim = AnimationUtils.loadAnimation(view.getContext(), fadeAnimRes);
            view.startAnimation(fadeAnim);
        }
    }

    public static void fadeOut(View view, int direction) {
        // The view becomes GONE before the out animation is started on it.
        view.setVisibility(View.GONE);
        int fadeAnimRes = 0;
        switch (direction) {
            case DIRECTION_LEFT:
                fadeAnimRes = R.anim.fade_out_left;
                break;
            case DIRECTION_RIGHT:
                fadeAnimRes = R.anim.fade_out_right;
                break;
            case DIRECTION_TOP:
                fadeAnimRes = R.anim.fade_out_top;
                break;
            case DIRECTION_BOTTOM:
                fadeAnimRes = R.anim.fade_out_bottom;
                break;
            default:
        }
        // As in fadeIn, an unknown direction skips the animation and only hides the view.
        if (fadeAnimRes != 0) {
            Animation fadeAnim = AnimationUtils.loadAnimation(view.getContext(), fadeAnimRes);
            view.startAnimation(fadeAnim);
        }
    }
}
