/*
 * An abstract view group that adds nothing to FocusEffectViewGroup, so subclasses must still
 * supply whatever that superclass leaves abstract.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectViewGroup;

/**
 * TV模块 - ViewGroup
 *
 * @see android.view.ViewGroup
 */
public abstract class ViewGroup extends FocusEffectViewGroup {

    public ViewGroup(Context context) {
        // Chains through null attributes and then a default style of 0, so only the three-argument
        // constructor calls the superclass.
        this(context, null);
    }

    public ViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
