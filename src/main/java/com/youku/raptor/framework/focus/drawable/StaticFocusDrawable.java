/*
 * Keeps the drawable given to the constructor and returns that same instance on every getDrawable
 * call; a null given there comes back as null.
 */
package com.youku.raptor.framework.focus.drawable;

import android.graphics.drawable.Drawable;

import com.youku.raptor.framework.focus.interfaces.IFocusDrawable;

/** The same drawable around every focused view. */
public class StaticFocusDrawable implements IFocusDrawable {

    private final Drawable drawable;

    public StaticFocusDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
