package com.youku.uikit.utils;

import android.view.View;

/** View changes that skip a view not found. */
public class ViewUtil {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
