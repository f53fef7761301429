/*
 * Fades views in or out with a single alpha animation, by default over TIME_FADE milliseconds with
 * an accelerate-decelerate curve. fadeIn makes the view VISIBLE and animates alpha from 0 to 1;
 * fadeOut sets it INVISIBLE and animates alpha from 1 to 0. Null targets are ignored.
 */
package com.yunos.tv.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 淡入淡出动画相关
 * 将一些淡入淡出的动画操作统一
 *
 */
@SuppressLint("NewApi")
public class FadeAnimationUtils {

    /**
     * Default duration in milliseconds, passed to setDuration.
     */
    public static final int TIME_FADE = 300;

    /**
     * 淡入
     */
    public static final void fadeIn(View target) {
        fadeIn(target,TIME_FADE);
    }
    
    public static final void fadeIn(View target,int time){

        if (target != null) {
            AlphaAnimation ani = new AlphaAnimation(0f, 1f);
            ani.setDuration(time);
            ani.setInterpolator(new AccelerateDecelerateInterpolator());
            ani.setRepeatMode(Animation.INFINITE);
            // Visibility is set before the animation starts, so the view is drawn while its alpha
            // rises from 0.
            target.setVisibility(View.VISIBLE);

            target.startAnimation(ani);
        }

    }

    /**
     * 淡出
     */
    public static final void fadeOut(View target) {
        fadeOut(target,TIME_FADE);
    }
    
    public static final void fadeOut(View target,int time){

        if (target != null) {

            AlphaAnimation ani = new AlphaAnimation(1f, 0f);
            ani.setDuration(time);
            target.setVisibility(View.INVISIBLE);
            ani.setRepeatMode(Animation.INFINITE);
            ani.setInterpolator(new AccelerateDecelerateInterpolator());

            target.startAnimation(ani);
        }
    }

}
