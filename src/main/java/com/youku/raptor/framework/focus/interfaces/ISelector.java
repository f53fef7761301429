package com.youku.raptor.framework.focus.interfaces;

import android.graphics.drawable.Drawable;

/** Draws around the focused view: the drawable the root layout paints over it. */
public interface ISelector {
    Drawable getDrawable();
}
