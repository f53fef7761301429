/*
 * An image view with no behaviour of its own: each constructor forwards its arguments unchanged to
 * FocusEffectImageView, so all behaviour comes from that superclass.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.tv.view.FocusEffectImageView;

/**
 * TV模块 - ImageView
 *
 * @see android.widget.ImageView
 */
public class ImageView extends FocusEffectImageView {

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
