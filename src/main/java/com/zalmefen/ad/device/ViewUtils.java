package com.zalmefen.ad.device;

import android.view.View;

/**
 * View helpers of the ad overlays.
 */
public class ViewUtils {
    /** Nothing to prepare: the helpers keep no state. */
    public static void init() {
    }

    /** Sets the visibility of a view that may be missing from the layout. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
