package com.youku.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tips that take turns: its children are shown one at a time, each for SHOW_MILLIS, the next
 * sliding up from below while scrolling runs.
 */
public class VerticalTips extends FrameLayout {
    public static final long SHOW_MILLIS = 3000;

    private int current;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || getChildCount() < 2) {
                return;
            }
            View out = getChildAt(current);
            current = (current + 1) % getChildCount();
            View in = getChildAt(current);
            int height = getHeight();
            out.animate().translationY(-height).setDuration(300).start();
            in.setTranslationY(height);
            in.setVisibility(VISIBLE);
            in.animate().translationY(0).setDuration(300).start();
            postDelayed(this, SHOW_MILLIS);
        }
    };

    public VerticalTips(Context context) {
        super(context);
    }

    public VerticalTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the first tip and turns to the next every SHOW_MILLIS. */
    public void startScrolling() {
        removeCallbacks(next);
        current = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(0);
            getChildAt(i).setVisibility(i == 0 ? VISIBLE : INVISIBLE);
        }
        scrolling = true;
        postDelayed(next, SHOW_MILLIS);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Stops the turns and drops the tips. */
    public void release() {
        scrolling = false;
        removeCallbacks(next);
        removeAllViews();
    }
}
