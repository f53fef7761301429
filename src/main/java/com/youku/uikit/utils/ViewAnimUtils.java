/*
 * Slides a view in or out vertically and hides it after a delay. A per-view counter, held weakly
 * so views can still be collected, lets slideIn cancel a pending hide: hideDelayed records the
 * count when posted and does nothing if it has changed by then.
 */
package com.youku.uikit.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** A view sliding in from above its place, or out upwards, in the given time (ms). */
public class ViewAnimUtils {

    private static final Map<View, Integer> HIDE_GENERATIONS = new WeakHashMap<View, Integer>();

    private static int hideGeneration(View view) {
        Integer gen = HIDE_GENERATIONS.get(view);
        return gen == null ? 0 : gen;
    }

    public static void slideIn(View view, int duration) {
        HIDE_GENERATIONS.put(view, hideGeneration(view) + 1);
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
        final int gen = hideGeneration(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: posted at count 2, then slideIn makes it 3; the task sees 3, not 2, and
                // leaves the view shown.
                if (hideGeneration(view) != gen) {
                    return;
                }
                view.setVisibility(View.GONE);
            }
        }, delay);
    }
}
