package com.youku.tv.home.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The status bar's low remote-control battery icon; the bar shows it on the remote's battery
 * broadcast.
 */
public class RemoterPower extends ImageView {

    public RemoterPower(Context context) {
        super(context);
    }

    public RemoterPower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoterPower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
