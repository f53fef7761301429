package com.youku.tv.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The group that holds the page's video controls over the small window; dismiss takes it off the
 * page.
 */
public class DetailVideoGroup extends FrameLayout {

    public DetailVideoGroup(Context context) {
        super(context);
    }

    public DetailVideoGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dismiss() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
