package com.zalmefen.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a floating ad's view: tells its listener when its size changes, so the ad can
 * lay itself out again.
 */
public class AdReleativeLayout extends RelativeLayout {
    private OnSizeChangeListener onSizeChangeListener;

    public AdReleativeLayout(Context context) {
        super(context);
    }

    public AdReleativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.onSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h);
    }
}
