/*
 * A text view with no behaviour of its own: each constructor forwards its arguments unchanged to
 * FocusEffectTextView, so all behaviour comes from that superclass.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectTextView;

/**
 * TV模块 - TextView
 *
 * @see android.widget.TextView
 */
public class TextView extends FocusEffectTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
