package com.youku.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The marquee text as the screens that start it themselves name it. */
public class NormalMarqueeTextView extends MarqueeTextView {

    public NormalMarqueeTextView(Context context) {
        this(context, null);
    }

    public NormalMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
