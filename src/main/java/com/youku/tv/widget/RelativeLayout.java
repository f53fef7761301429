/*
 * A relative layout with no behaviour of its own that gives FocusEffectRelativeLayout a name in
 * this widget package.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectRelativeLayout;

/**
 * TV模块 - RelativeLayout
 *
 * @see android.widget.RelativeLayout
 */
public class RelativeLayout extends FocusEffectRelativeLayout {

    public RelativeLayout(Context context) {
        // Passes null attributes, and the next constructor passes a default style of 0, so only
        // the three-argument form calls the superclass.
        this(context, null);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
