/*
 * A plain FrameLayout with the three standard view constructors, each only passing its arguments
 * to FrameLayout; it adds no behavior of its own.
 */
package com.youku.tv.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of the player menu's recommendation form. */
public class PlayerRecFormFrameLayout extends FrameLayout {

    public PlayerRecFormFrameLayout(Context context) {
        super(context);
    }

    public PlayerRecFormFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerRecFormFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
