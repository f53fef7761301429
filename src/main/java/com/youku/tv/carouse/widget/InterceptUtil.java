package com.youku.tv.carouse.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells, for a view inside a pager, whether a touch is the pager's swipe: a move that goes farther
 * sideways than the touch slop and than it goes up or down.
 */
public class InterceptUtil {
    private View view;
    private int touchSlop;
    private float downX;
    private float downY;

    public void attach(View view) {
        this.view = view;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public boolean interceptTouch(MotionEvent ev) {
        if (view == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return false;
    }

    public void release() {
        view = null;
    }
}
