/*
 * A linear layout with no behaviour of its own that gives FocusEffectLinearLayout a name in this
 * widget package.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectLinearLayout;

/**
 * TV模块 - LinearLayout
 *
 * @see android.widget.LinearLayout
 */
public class LinearLayout extends FocusEffectLinearLayout {

    public LinearLayout(Context context) {
        // The shorter constructors chain through null attributes and then a default style of 0, so
        // only the three-argument form reaches the superclass.
        this(context, null);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
