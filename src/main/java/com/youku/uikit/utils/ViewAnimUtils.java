package com.youku.uikit.utils;

import android.view.View;

/** A view sliding in from above its place, or out upwards, in the given time (ms). */
public class ViewAnimUtils {

    public static void slideIn(View view, int duration) {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0).setDuration(duration).start();
    }

    public static void slideOut(View view, int duration) {
        view.animate().cancel();
        view.animate().translationY(-view.getHeight()).setDuration(duration).start();
    }

    /** Hides the view after the given time (ms). */
    public static void hideDelayed(final View view, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, delay);
    }
}
