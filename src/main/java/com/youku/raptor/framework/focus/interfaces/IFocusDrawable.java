package com.youku.raptor.framework.focus.interfaces;

import android.graphics.drawable.Drawable;

/** What a focus root draws around the focused view, in place of the views' own selectors. */
public interface IFocusDrawable {
    Drawable getDrawable();
}
