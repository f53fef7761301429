package com.youku.raptor.framework.focus.selector;

import android.graphics.drawable.Drawable;

/** The static selector under the name the screens give a selector made of a drawable. */
public class DrawableSelector extends StaticSelector {

    public DrawableSelector(Drawable drawable) {
        super(drawable);
    }
}
