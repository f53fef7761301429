package com.youku.raptor.framework.focus.selector;

import android.graphics.drawable.Drawable;

import com.youku.raptor.framework.focus.params.FocusParams;

/** A selector that draws one fixed drawable around the focused view. */
public class StaticSelector extends FocusParams {

    public StaticSelector(Drawable drawable) {
        super(drawable);
    }
}
