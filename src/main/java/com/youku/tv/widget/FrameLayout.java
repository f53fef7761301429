/*
 * Thin subclass of FocusEffectFrameLayout that exposes the three standard View constructors, so it
 * can be inflated from XML under the FrameLayout name.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectFrameLayout;

public class FrameLayout extends FocusEffectFrameLayout {
    public FrameLayout(Context context) {
        this(context, null);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
