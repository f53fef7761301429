/*
 * Swaps an image view's picture with a cross-fade, using a two-layer TransitionDrawable from the
 * shown picture to the new one over the given time.
 */
package com.youku.uikit.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/** Changes an image view's picture with a cross-fade from the one it shows. */
public class ImageSwitchUtil {

    public static void switchImage(ImageView view, Drawable drawable, int durationMillis) {
        Drawable old = view.getDrawable();
        // A fade already in place ends on its top layer, so that layer becomes the start, which
        // keeps layers from nesting on repeated switches.
        if (old instanceof TransitionDrawable && ((TransitionDrawable) old).getNumberOfLayers() > 0) {
            TransitionDrawable previous = (TransitionDrawable) old;
            old = previous.getDrawable(previous.getNumberOfLayers() - 1);
        }
        // With no old picture, a cleared one, or the same drawable, the new one is set at once,
        // without a fade.
        if (old == null || drawable == null || old == drawable) {
            view.setImageDrawable(drawable);
            return;
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{old, drawable});
        transition.setCrossFadeEnabled(true);
        view.setImageDrawable(transition);
        transition.startTransition(durationMillis);
    }
}
